/*
 * Looks up a recording row's name, duration and status views once by id and keeps the recording
 * bound to the row, so adapter and holder share one place for both.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;

import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.rx.services.calls.model.CallRecordingDTO;

/** The views of one call recording row (layout call_recording_item) and the recording it shows. */
public final class RecordingItemBinding {
    public final View root;
    public final TextView nameText;
    public final Chronometer durationChronometer;
    public final TextView statusText;
    /**
     * Set by the adapter on each bind, since recycled rows show other recordings.
     */
    public CallRecordingDTO recording;

    public RecordingItemBinding(View root) {
        this.root = root;
        this.nameText = root.findViewById(R.id.recording_name);
        this.durationChronometer = root.findViewById(R.id.duration_chronometer);
        this.statusText = root.findViewById(R.id.status_text);
    }

    public static RecordingItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot false: RecyclerView adds the row itself, while parent still supplies layout
        // params.
        return new RecordingItemBinding(inflater.inflate(R.layout.call_recording_item, parent, false));
    }
}
