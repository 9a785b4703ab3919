/*
 * Dialog for picking one group member as assignee from a list passed in the "agent_arraylist"
 * argument. An inner RecyclerView adapter keeps the members in a SortedList ordered by first name.
 * A SearchView in the toolbar refilters the full list on every keystroke and swaps the adapter
 * contents. Tapping a row stores that member as the binding's selectedAgent. OK returns that
 * member to the target fragment under "selected_agent", and Cancel returns RESULT_CANCELED.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.groups.GroupInfo;
import com.evrizo.mobile.android.databinding.AgentItemBinding;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import unnamed.AgentSelectDialogBinding;

public class AgentSelectDialog extends BaseDialogFragment implements SearchView.OnQueryTextListener {

    private ArrayList<GroupInfo.GroupMember> agents = new ArrayList<>();
    /**
     * Orders members by case-sensitive first name, so "alice" sorts after "Zoe".
     */
    private static final Comparator<GroupInfo.GroupMember> firstNameComparator = new Comparator<GroupInfo.GroupMember>() {
        @Override
        public int compare(final GroupInfo.GroupMember a, final GroupInfo.GroupMember b) {
            return a.getFirstName().compareTo(b.getFirstName());
        }
    };

    /**
     * Row holder; the whole row root is its click target.
     */
    public class AgentViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        /**
         * Set on every bind but not read within this dialog.
         */
        public int position;

        private final AgentItemBinding itemBinding;

        public AgentViewHolder(final AgentItemBinding itemBinding) {
            super(itemBinding.getRoot());
            this.itemBinding = itemBinding;
            this.itemBinding.getRoot().setOnClickListener(this);
        }

        public void bind(final GroupInfo.GroupMember cheese) {
            itemBinding.setAgent(cheese);
        }

        @Override
        public void onClick(final View view) {
            // Writes to the enclosing dialog's binding, so the selection survives filtering and is
            // what OK sends back.
            binding.setSelectedAgent(itemBinding.getAgent());
        }
    }

    public class AgentAdapter extends RecyclerView.Adapter<AgentViewHolder> {

        /**
         * The SortedList callback forwards every insert, remove, move and change to the matching
         * RecyclerView notification, so rows animate without a full reload.
         */
        private final SortedList<GroupInfo.GroupMember> sortedList = new SortedList<>(GroupInfo.GroupMember.class, new SortedList.Callback<GroupInfo.GroupMember>() {
            @Override
            public int compare(final GroupInfo.GroupMember a, final GroupInfo.GroupMember b) {
                return comparator.compare(a, b);
            }

            @Override
            public void onChanged(final int position, final int count) {
                notifyItemRangeChanged(position, count);
            }

            @Override
            public boolean areContentsTheSame(final GroupInfo.GroupMember oldItem, final GroupInfo.GroupMember newItem) {
                // Decides whether a row needs rebinding, using the member's own equals.
                return oldItem.equals(newItem);
            }

            @Override
            public boolean areItemsTheSame(final GroupInfo.GroupMember item1, final GroupInfo.GroupMember item2) {
                // Identity, not equals: two distinct objects with equal data count as different
                // items.
                return item1 == item2;
            }

            @Override
            public void onInserted(final int position, final int count) {
                notifyItemRangeInserted(position, count);
            }

            @Override
            public void onRemoved(final int position, final int count) {
                notifyItemRangeRemoved(position, count);
            }

            @Override
            public void onMoved(final int fromPosition, final int toPosition) {
                notifyItemMoved(fromPosition, toPosition);
            }
        });

        private final LayoutInflater inflater;
        private final Comparator<GroupInfo.GroupMember> comparator;

        public AgentAdapter(final Context context, final Comparator<GroupInfo.GroupMember> comparator) {
            inflater = LayoutInflater.from(context);
            this.comparator = comparator;
        }

        /**
         * Brings the list to exactly the given members inside one batch, so notifications are sent
         * together when the batch ends.
         */
        public void replaceAgents(List<GroupInfo.GroupMember> agents) {
            sortedList.beginBatchedUpdates();
            // Walks from the end so that removing index i never shifts entries not yet visited.
            for (int i = sortedList.size() - 1; i >= 0; i--) {
                final GroupInfo.GroupMember agent = sortedList.get(i);
                if (!agents.contains(agent)) {
                    sortedList.remove(agent);
                }
            }
            // Re-adds the kept members too; SortedList merges items it already holds instead of
            // duplicating them.
            sortedList.addAll(agents);
            sortedList.endBatchedUpdates();
        }

        @Override
        public int getItemCount() {
            return sortedList.size();
        }

        @Override
        public void onBindViewHolder(final AgentViewHolder holder, final int position) {
            holder.bind(sortedList.get(position));
            holder.position = position;
        }

        @Override
        public AgentViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return new AgentViewHolder(AgentItemBinding.inflate(inflater, parent, false));
        }

        public void addAgents(final List<GroupInfo.GroupMember> agents) {
            sortedList.addAll(agents);
        }
    }


    private AgentSelectDialogBinding binding;
    private AgentAdapter agentAdapter;

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters the original agents list, not the adapter contents, so deleting characters
        // brings back rows that a longer query removed. Scrolling to the top keeps the
        // best-ordered match in view.
        List<GroupInfo.GroupMember> result = filterAgents(agents, newText);
        agentAdapter.replaceAgents(result);
        binding.recyclerView.scrollToPosition(0);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit handling to the SearchView; filtering already happened on
        // each change.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = AgentSelectDialogBinding.inflate(LayoutInflater.from(getActivity()), null);

        agentAdapter = new AgentAdapter(getActivity(), firstNameComparator);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerView.setAdapter(agentAdapter);

        // Without "agent_arraylist" the field keeps its empty list and the dialog shows no rows.
        if (getArguments().containsKey("agent_arraylist"))
            agents = getArguments().getParcelableArrayList("agent_arraylist");
        if (getArguments().containsKey("selected_agent"))
            binding.setSelectedAgent((GroupInfo.GroupMember) getArguments().getParcelable("selected_agent"));

        agentAdapter.addAgents(agents);

        Toolbar toolbar = binding.toolbar;
        toolbar.removeAllViews();
        toolbar.setBackgroundResource(R.color.actionbar_color);

        toolbar.inflateMenu(R.menu.agent_select_menu);
        toolbar.setTitle(R.string.change_assignee);
        // Item 0 of agent_select_menu is assumed to be the search action whose view is a
        // SearchView.
        toolbar.getMenu().getItem(0).setIcon(R.drawable.ic_navbar_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().getItem(0));
        searchView.setOnQueryTextListener(this);


        binding.buttonBar.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
                dismiss();
            }
        });

        binding.buttonBar.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Uses the same key as the incoming argument, so the caller can reopen the dialog
                // with the returned member preselected. It may be null if nothing was selected or
                // passed in.
                bundle.putParcelable("selected_agent", binding.selectedAgent);
                intent.putExtras(bundle);
                dismiss();
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            }
        });
        return binding.root;
    }


    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() == null)
            return;

        getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade);
    }

    /**
     * A member matches when the lowercased first name starts with the query, or else the last name
     * does; the second test excludes first-name matches, so nobody is added twice. Example, query
     * "jo": "John Smith" matches by first name, "Ann Jones" by last name, "Joan Jolly" once. An
     * empty query matches everyone, since every string starts with "".
     */
    private static List<GroupInfo.GroupMember> filterAgents(List<GroupInfo.GroupMember> agents, String query) {
        query = query.toLowerCase();

        final List<GroupInfo.GroupMember> filteredModelList = new ArrayList<>();
        for (GroupInfo.GroupMember model : agents) {
            final String text = model.getFirstName().toLowerCase();
            if (text.startsWith(query)) {
                filteredModelList.add(model);
            }
            final String text2 = model.getLastName().toLowerCase();
            if (!text.startsWith(query) && text2.startsWith(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

}
