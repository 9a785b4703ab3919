/*
 * Adapter over one list where items with id "header" render as section headers and the rest as
 * recording rows. A bound row gets its text from RecordingViewHolder and posts the holder's timer
 * task. A click runs save, which sends SAVE_REC through CallRecordingFetcher and reloads via
 * recordingsView when it completes.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.rx.services.calls.model.CallRecordingDTO;
import com.evrizo.mobile.android.rx.services.cti.model.CallActionDTO;
import com.evrizo.mobile.android.ui.fragments.CallRecordingsFragment;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.List;

/**
 * The rows of the call recordings screen: a header, then one row a recording. Pressing a row whose
 * recording may be saved asks the server to save it, then the list is loaded again.
 */
public final class RecordingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public int mode;
    public LayoutInflater inflater;
    public RecordingsDataHolder dataHolder;
    public RecordingsView recordingsView;
    public List<CallRecordingDTO> items;

    @Override
    public int getItemCount() {
        // items must be set before the adapter is used; the header counts as a row.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a header, 1 a recording row.
        return "header".equals(items.get(position).getId()) ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            TextView header = (TextView) inflater.inflate(R.layout.section_header_layout, parent, false);
            header.setText(R.string.menu_calls);
            return new RecordingViewHolder(header);
        }
        // recordingsView must be a CallRecordingsFragment, as it is cast here.
        return new RecordingViewHolder(RecordingItemBinding.inflate(inflater, parent), dataHolder, (CallRecordingsFragment) recordingsView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Header rows keep their fixed title; nothing is bound.
        if (getItemViewType(position) == 0) {
            return;
        }
        RecordingViewHolder holder = (RecordingViewHolder) viewHolder;
        // The recording goes on the binding first, so the holder and a later click read the
        // current item after recycling.
        holder.binding.recording = items.get(position);
        holder.binding.nameText.setText(holder.getDisplayName());
        holder.binding.statusText.setText(holder.buildStatusText());
        holder.handler.post(holder.timerTask);
        // Replaced on every bind, so a recycled row saves its current recording.
        holder.itemView.setOnClickListener(v -> save(holder));
    }

    /** Sends the save of the row's recording unless it is saved already or the server offers no save. */
    public void save(RecordingViewHolder holder) {
        CallRecordingDTO recording = holder.binding.recording;
        List<String> allowed = recording.getAllowedActions();
        // Example: allowed actions [SAVE] on an unsaved recording proceed; an already saved one, a
        // null list or a list without SAVE returns.
        if (recording.isSaved() || allowed == null || !allowed.contains(CallRecordingDTO.CallReordingActions.SAVE.toString())) {
            return;
        }
        holder.resetStatus();
        holder.disposables.add(Observable.create(new CallRecordingFetcher(CallRecordingManager.getInstance(dataHolder.context),
                        CallActionDTO.Action.SAVE_REC.getApiValue(), recording.getCallId()))
                .subscribe(Functions.emptyConsumer(), error -> {
                    // Only errors set the row's status here; completion reloads the whole list
                    // instead.
                    holder.pendingStatus = holder.itemView.getContext().getString(R.string.call_recording_error);
                    holder.showPendingStatus();
                }, recordingsView::loadRecordings));
    }
}
