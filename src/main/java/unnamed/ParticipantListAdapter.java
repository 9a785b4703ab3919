/*
 * Array adapter that shows participant rows through data-bound item views and supplies a
 * ParticipantFilter for search. The filter swaps the participants list directly, so getCount and
 * getView read the latest filtered list.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.evrizo.mobile.android.evrizo.R;

import java.util.ArrayList;
import java.util.List;

public final class ParticipantListAdapter extends ArrayAdapter implements Filterable {

    /**
     * Replaced as a whole by the filter, and may become null after an empty query.
     */
    public List<ParticipantModel> participants = new ArrayList<>();
    /**
     * Holds only the binding of the row inflated most recently; each row's own binding lives in
     * its view holder.
     */
    public ParticipantItemBinding itemBinding;
    public final HostFragment hostFragment;

    public ParticipantListAdapter(final HostFragment hostFragment, final ArrayList list) {
        super(hostFragment.getContext(), R.layout.participant_list_item, list);
        LayoutInflater.from(hostFragment.getContext());
        participants = list;
        this.hostFragment = hostFragment;
    }

    @Override
    public final Object getItem(final int pos) {
        return participants.get(pos);
    }

    @Override
    public final int getCount() {
        return participants != null ? participants.size() : 0;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;

        // New rows inflate a binding and store a view holder in the view's tag. Recycled rows take
        // the holder back from the tag and rebind it to the participant at this position.
        if (view == null) {
            itemBinding = (ParticipantItemBinding) BindingInflater.inflate(LayoutInflater.from(parent.getContext()),
                    R.layout.participant_list_item, parent, false, null);
            ParticipantViewHolder holder = new ParticipantViewHolder(itemBinding, hostFragment);
            ParticipantModel participant = participants.get(position);
            ParticipantItemBinding binding = holder.binding;
            binding.setParticipant(participant);
            // executePendingBindings applies the new participant at once rather than waiting for
            // the next frame.
            binding.executePendingBindings();
            view = itemBinding.root;
            view.setTag(holder);
        } else {
            ParticipantViewHolder holder = (ParticipantViewHolder) view.getTag();
            ParticipantModel participant = participants.get(position);
            ParticipantItemBinding binding = holder.binding;
            binding.setParticipant(participant);
            binding.executePendingBindings();
        }

        return view;
    }

    @Override
    public final Filter getFilter() {
        // Creates a new filter on every call.
        return new ParticipantFilter(this);
    }
}
