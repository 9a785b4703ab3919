/*
 * Feeds a RecyclerView from a list of EventView rows, each either a date header or a meeting.
 * getItemViewType picks the row type from isEvent and onCreateViewHolder inflates the matching
 * layout. onBindViewHolder then fills the row: a header gets its title text, and a meeting gets
 * its binding's event and the shared view model.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.adapter.EventView;

import java.util.ArrayList;

/**
 * The meetings list: a date header (an EventView without an event, only its title) or a meeting
 * row (event_item) bound to the event and the list's view model.
 */
public final class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final EventsViewModel viewModel;
    public final ArrayList<EventView> events;

    public EventAdapter(EventsViewModel viewModel, ArrayList<EventView> events) {
        this.viewModel = viewModel;
        this.events = events;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a header and 1 a meeting; onCreateViewHolder treats every type other than 0 as
        // a meeting.
        return events.get(position).isEvent() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.section_header_layout, parent, false)) { };
        }
        EventItemBinding binding = new EventItemBinding(null, inflater.inflate(R.layout.event_item, parent, false));
        return new RecyclerView.ViewHolder(binding.getRoot()) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EventView event = events.get(position);
        if (!event.isEvent()) {
            ((TextView) holder.itemView).setText(event.getTitle());
            return;
        }
        // The meeting row's binding is read back from the view's dataBinding tag, not kept in the
        // holder.
        EventItemBinding binding = (EventItemBinding) holder.itemView.getTag(R.id.dataBinding);
        binding.setEvent(event);
        binding.setViewModel(viewModel);
        binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return events.size();
    }
}
