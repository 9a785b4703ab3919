/*
 * DiffUtil callback for call recording lists. There is no constructor, so both lists are public
 * fields that must be assigned before the diff runs.
 */
package unnamed;

import androidx.core.util.ObjectsCompat;
import androidx.recyclerview.widget.DiffUtil;

import com.evrizo.mobile.android.rx.services.calls.model.CallRecordingDTO;

import java.util.List;

/** Compares two lists of call recordings: the same recording by id, unchanged when what its row shows is equal. */
public final class ListDiffCallback extends DiffUtil.Callback {
    /**
     * Both lists must be non-null before DiffUtil asks for sizes; the size methods dereference
     * them directly.
     */
    public List<CallRecordingDTO> oldList;
    public List<CallRecordingDTO> newList;

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        // Item identity is whatever CallRecordingDTO.equals compares, not a separate id lookup.
        return oldList.get(oldPosition).equals(newList.get(newPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        CallRecordingDTO a = oldList.get(oldPosition), b = newList.get(newPosition);
        // ObjectsCompat.equals compares display name and allowed actions null-safely. A change in
        // any field not listed keeps the row unchanged.
        return a.isPaused() == b.isPaused() && a.isSaved() == b.isSaved() && a.getRecordDuration() == b.getRecordDuration()
                && ObjectsCompat.equals(a.getDisplayName(), b.getDisplayName()) && ObjectsCompat.equals(a.getAllowedActions(), b.getAllowedActions());
    }
}
