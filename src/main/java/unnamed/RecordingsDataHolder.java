package unnamed;

import androidx.fragment.app.FragmentActivity;

import com.evrizo.mobile.android.rx.services.calls.model.CallRecordingDTO;

import java.util.List;

/** The call recordings screen's data: its activity and the recordings last loaded. */
public final class RecordingsDataHolder {
    public FragmentActivity context;
    public List<CallRecordingDTO> recordings;
}
