/*
 * Shows a freshly loaded recordings list on the screen: it switches the empty view, puts one
 * header entry in front of a non-empty list, and moves the adapter to the new list through a
 * DiffUtil diff so only changed rows are redrawn.
 */
package unnamed;

import android.view.View;
import androidx.recyclerview.widget.DiffUtil;

import com.evrizo.mobile.android.rx.services.calls.model.CallRecordingDTO;
import com.evrizo.mobile.android.ui.fragments.CallRecordingsFragment;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

/** Shows a loaded list of call recordings on the recordings screen. */
public final class RecordingsListConsumer implements Consumer<List<CallRecordingDTO>> {
    public final CallRecordingsFragment target;

    public RecordingsListConsumer(CallRecordingsFragment target) {
        this.target = target;
    }

    @Override
    public void accept(List<CallRecordingDTO> list) {
        CallRecordingsFragment callRecordingsFragment = this.target;
        if (list.size() > 0) {
            callRecordingsFragment.mEmptyView.setVisibility(View.GONE);
            CallRecordingDTO callRecordingDTO2 = new CallRecordingDTO();
            callRecordingDTO2.setHeaderId();
            // The header goes at index 0 only when the list holds no equal entry; this changes the
            // caller's list in place.
            if (!list.contains(callRecordingDTO2)) {
                list.add(0, callRecordingDTO2);
            }
        } else {
            // An empty list gets no header, and the diff still clears the old rows.
            callRecordingsFragment.mEmptyView.setVisibility(View.VISIBLE);
        }
        RecordingsAdapter callRecordingAdapter = callRecordingsFragment.mAdapter;
        List<CallRecordingDTO> list2 = callRecordingAdapter.items;
        ListDiffCallback listDiffCallback = new ListDiffCallback();
        listDiffCallback.oldList = list2;
        listDiffCallback.newList = list;
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(listDiffCallback);
        // The diff is computed from the old items first; the items are swapped before dispatch so
        // the rebinding rows read the new list.
        callRecordingAdapter.items = list;
        diffResult.dispatchUpdatesTo(callRecordingAdapter);
    }
}
