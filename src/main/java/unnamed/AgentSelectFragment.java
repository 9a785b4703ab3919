/*
 * Shows a searchable list of group members and lets the user pick one as the new assignee.
 * onCreateView loads the members and the current selection from the arguments, fills AgentAdapter,
 * and wires the toolbar: typing filters the list, tapping a row only updates the binding's
 * selected agent, and the done item publishes that selection as a fragment result before
 * dismissing. AgentAdapter keeps its rows in a SortedAgentList ordered by name, merging new items
 * into the sorted array and telling the RecyclerView about each insert, removal or change through
 * a SortedList callback.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.evrizo.mobile.android.groups.GroupInfo;
import com.evrizo.mobile.android.evrizo.R;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class AgentSelectFragment extends BaseFragment2 implements SearchView.OnQueryTextListener {
    /**
     * Full unfiltered member list; every filter pass starts again from this list, not from what
     * the adapter currently shows.
     */
    public ArrayList<GroupInfo.GroupMember> agents=new ArrayList<>();
    public AgentSelectDialogBinding binding;
    public AgentAdapter adapter;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

     binding=AgentSelectDialogBinding.inflate(LayoutInflater.from(getActivity()), null);
adapter=new AgentAdapter(getActivity());
binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
binding.recyclerView.setAdapter(adapter);
// When the key is absent, agents stays the empty list from the field initializer, so the list
// opens empty.
if (getArguments().containsKey("agent_arraylist"))
{
  agents = getArguments().getParcelableArrayList("agent_arraylist");
}
if (getArguments().containsKey("selected_agent"))
{

  binding.setSelectedAgent(getArguments().getParcelable("selected_agent"));
}
// The adapter starts empty, so this takes the direct-assignment path in addItems; it returns false
// only when a merge is already in progress, and then no view is returned.
if (!adapter.addItems(agents))
{
  return null;
}
      binding.toolbar.inflateMenu(R.menu.agent_select_menu);
      binding.toolbar.setTitle(R.string.change_assignee);
      Menu menu = binding.toolbar.getMenu();
      if (menu != null) {
        MenuItem mi = menu.findItem(R.id.action_search);
        if (mi != null) {
            SearchView view = (SearchView) mi.getActionView();
            view.setOnQueryTextListener(this);
            view.setQueryHint(getString(R.string.abc_search_hint));
        }
      }
binding.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
  @Override
  public boolean onMenuItemClick(MenuItem menuItem) {

    // Only the done item publishes a result: the chosen member goes under "selected_agent" in a
    // bundle sent with request key "req_code_agent_selector", which may be null if nothing was
    // preselected or tapped.
    if (menuItem.getItemId()==R.id.rp_picker_done_item)
    {
      Bundle result=new Bundle();
      result.putParcelable("selected_agent",binding.selectedAgent);
      getParentFragmentManager().setFragmentResult("req_code_agent_selector",result);
          dismiss();
    }

    return false;
  }
});
// Back navigation dismisses without setting a fragment result, so the caller receives nothing.
binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
  @Override
  public void onClick(View view) {

    dismiss();
  }
});
        return binding.root;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit handling to SearchView; filtering already happens on every
        // text change.
        return false;
    }

  @Override
  public boolean onQueryTextChange(String s) {


    final String lowerCaseQuery = s.toLowerCase();

    final List<GroupInfo.GroupMember> filteredModelList = new ArrayList<>();
    for (GroupInfo.GroupMember model : agents) {
      final String name = model.getName().toLowerCase();
      if (name.startsWith(lowerCaseQuery)) {
        filteredModelList.add(model);
      }
      final String email = model.getEmail().toLowerCase();
      if (email.startsWith(lowerCaseQuery)) {
        filteredModelList.add(model);
      }
    }
    // setItems fails only while a batch merge is in progress; the list is then left as it was.
    if (!adapter.setItems(filteredModelList)) {
      return false;
    }
    // Jumps to the top so the best-ordered matches are visible after the list changes.
    binding.recyclerView.scrollToPosition(0);
    return true;
  }
  /**
   * Reported through Errors.fail whenever oldData is non-null, which marks a merge in progress in
   * addItems.
   */
  private static final String MUTATION_ERROR = "Data cannot be mutated in the middle of a batch update operation such as addAll or replaceAll.";
  public static final Comparator<GroupInfo.GroupMember> AGENT_NAME_COMPARATOR = new Comparator<GroupInfo.GroupMember>() {
    @Override
    public int compare(GroupInfo.GroupMember o1, GroupInfo.GroupMember o2) {
      // Plain String.compareTo, so ordering is case-sensitive: "Zed" sorts before "amy" because
      // uppercase letters have lower code units.
      return o1.getName().compareTo(o2.getName());
    }
  };
  /**
   * Keeps the visible rows in a SortedAgentList and carries its own insert, merge and remove logic
   * on that list's fields. The RecyclerView learns of changes only through the callback built in
   * the constructor.
   */
  public final class AgentAdapter  extends RecyclerView.Adapter {
    public final SortedAgentList<GroupInfo.GroupMember> agentList;
    public final LayoutInflater inflater;
    public final Comparator<GroupInfo.GroupMember> comparator = AGENT_NAME_COMPARATOR;
    public AgentAdapter(FragmentActivity activity) {
      SortedList.Callback callback = new SortedList.Callback() {
        @Override
        public void onInserted(int position, int count) {
          notifyItemRangeInserted(position, count);
        }

        @Override
        public void onRemoved(int position, int count) {
          notifyItemRangeRemoved(position, count);
        }

        @Override
        public int compare(Object o1, Object o2) {
          return comparator.compare((GroupInfo.GroupMember) o1, (GroupInfo.GroupMember) o2);
        }

        @Override
        public void onChanged(int position, int count) {
          notifyItemRangeChanged(position, count);
        }

        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
          // Equal contents are judged by equals; when a same item's contents differ, the merge in
          // addItems reports onChanged.
          return ((GroupInfo.GroupMember) oldItem).equals((GroupInfo.GroupMember) newItem);
        }

        @Override
        public boolean areItemsTheSame(Object item1, Object item2) {
          // Identity means the same object reference; two members with equal data but different
          // objects count as different items.
          return (GroupInfo.GroupMember) item1 == (GroupInfo.GroupMember) item2;
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
          notifyItemMoved(fromPosition, toPosition);
        }
      };
      SortedAgentList<GroupInfo.GroupMember> list = new SortedAgentList<>();
      // Starts with room for 10 members and size 0; addItems replaces this array on its first
      // non-empty call.
      list.data = (Object[]) Array.newInstance(GroupInfo.GroupMember.class, 10);
      list.callback = callback;
      list.size = 0;
      agentList = list;
      inflater = LayoutInflater.from(activity);
    }

    // Removes the items missing from the new list and adds the rest in one batch.
    boolean setItems(List<GroupInfo.GroupMember> people) {
      SortedAgentList<GroupInfo.GroupMember> list = agentList;
      if (list.oldData != null) {
        Errors.fail(MUTATION_ERROR);
        return false;
      }
      SortedList.Callback callback = list.callback;
      // Removals and the later inserts go through the batched callback and are flushed together by
      // dispatchLastEvent at the end.
      if (!(callback instanceof SortedAgentList.BatchedCallback)) {
        if (list.batchedCallback == null) {
          list.batchedCallback = new SortedAgentList.BatchedCallback<>(callback);
        }
        list.callback = list.batchedCallback;
      }
      // Walks from the end so removing an item shifts only positions already visited.
      for (int i = list.size - 1; i >= 0; i--) {
        GroupInfo.GroupMember person = list.get(i);
        // Membership uses equals via List.contains, while indexOf finds the slot by reference
        // identity.
        if (!people.contains(person)) {
          if (list.oldData != null) {
            Errors.fail(MUTATION_ERROR);
            return false;
          }
          int index = indexOf(person);
          // Skips a member that no reference-equal entry matches in its name run.
          if (index == -1) {
            continue;
          }
          // Shifts the tail left by one over the removed slot; for size 5 and index 1, items 2 to
          // 4 move to 1 to 3.
          System.arraycopy(list.data, index + 1, list.data, index, list.size - index - 1);
          list.size--;
          // Clears the now-unused last slot so the array holds no stale reference past size.
          list.data[list.size] = null;
          list.callback.onRemoved(index, 1);
        }
      }
      if (!addItems(people)) {
        return false;
      }
      list.dispatchLastEvent();
      return true;
    }

    boolean addItems(Collection<GroupInfo.GroupMember> people) {
      SortedAgentList<GroupInfo.GroupMember> list = agentList;
      // Copies the input into an array of the member type, so the input collection itself is never
      // sorted or changed.
      Object[] newItems = people.toArray((Object[]) Array.newInstance(GroupInfo.GroupMember.class, people.size()));
      if (list.oldData != null) {
        Errors.fail(MUTATION_ERROR);
        return false;
      }
      // An empty input changes nothing and counts as success.
      if (newItems.length == 0) {
        return true;
      }
      int count = sortAndDedup(newItems);
      // On an empty list the sorted array is taken over as is; slots past count are ignored
      // because size is set to count.
      if (list.size == 0) {
        list.data = newItems;
        list.size = count;
        list.callback.onInserted(0, count);
        return true;
      }
      // merge the sorted new items into the current data
      SortedList.Callback callback = list.callback;
      // Records whether batching was already on, so that only a call that turned it on flushes the
      // events itself.
      boolean batched = callback instanceof SortedAgentList.BatchedCallback;
      if (!batched) {
        if (list.oldData != null) {
          Errors.fail(MUTATION_ERROR);
          return false;
        }
        if (list.batchedCallback == null) {
          list.batchedCallback = new SortedAgentList.BatchedCallback<>(callback);
        }
        list.callback = list.batchedCallback;
      }
      // Keeps the current array as the merge source; a non-null oldData is what the mutation
      // checks test for.
      list.oldData = list.data;
      list.oldDataStart = 0;
      list.oldDataSize = list.size;
      // Room for every old and new item plus 10 spare slots, so the merge never grows the array.
      list.data = (Object[]) Array.newInstance(GroupInfo.GroupMember.class, list.oldDataSize + count + 10);
      list.newDataStart = 0;
      int newIndex = 0;
      // Merges two sorted runs. Old [Ann, Cy] with new [Bob]: Ann is copied to 0; Cy compares
      // greater, so Bob goes to 1 with onInserted(1, 1); the new items are exhausted, so Cy is
      // copied to 2 and size becomes 3.
      while (list.oldDataStart < list.oldDataSize || newIndex < count) {
        if (list.oldDataStart == list.oldDataSize) {
          int remaining = count - newIndex;
          System.arraycopy(newItems, newIndex, list.data, list.newDataStart, remaining);
          list.newDataStart += remaining;
          list.size += remaining;
          list.callback.onInserted(list.newDataStart - remaining, remaining);
          break;
        }
        if (newIndex == count) {
          // These old items are already counted in size, so only the copy is needed.
          int remaining = list.oldDataSize - list.oldDataStart;
          System.arraycopy(list.oldData, list.oldDataStart, list.data, list.newDataStart, remaining);
          list.newDataStart += remaining;
          break;
        }
        Object oldItem = list.oldData[list.oldDataStart];
        Object newItem = newItems[newIndex];
        int compare = list.callback.compare(oldItem, newItem);
        // The old item sorts after the new one, so the new item goes first and counts as an
        // insert.
        if (compare > 0) {
          int position = list.newDataStart++;
          list.data[position] = newItem;
          list.size++;
          newIndex++;
          list.callback.onInserted(position, 1);
        } else if (compare == 0 && list.callback.areItemsTheSame(oldItem, newItem)) {
          list.data[list.newDataStart++] = newItem;
          newIndex++;
          list.oldDataStart++;
          if (!list.callback.areContentsTheSame(oldItem, newItem)) {
            SortedList.Callback current = list.callback;
            current.onChanged(list.newDataStart - 1, 1, current.getChangePayload(oldItem, newItem));
          }
        } else {
          // Also taken when names are equal but the objects differ; the old item goes first and
          // the new one is compared with the next old item.
          list.data[list.newDataStart++] = oldItem;
          list.oldDataStart++;
        }
      }
      // Clearing the marker allows later mutations.
      list.oldData = null;
      if (!batched) {
        list.dispatchLastEvent();
      }
      return true;
    }

    // Sorts the items and keeps only the last of those that are the same item; returns the new count.
    private int sortAndDedup(Object[] items) {
      if (items.length == 0) {
        return 0;
      }
      // The SortedList callback is a Comparator, so the sort uses name order; Arrays.sort on
      // objects is stable, keeping input order among equal names.
      Arrays.sort(items, agentList.callback);
      int rangeStart = 0;
      int rangeEnd = 1;
      // Example: [A1, A2, A1, B] with A1 and A2 same-named but different objects. A2 extends the
      // run, so rangeEnd becomes 2. The second A1 overwrites slot 0. B is written to slot 2, so
      // the method returns 3.
      for (int i = 1; i < items.length; i++) {
        Object current = items[i];
        if (agentList.callback.compare(items[rangeStart], current) == 0) {
          int sameIndex = -1;
          for (int j = rangeStart; j < rangeEnd; j++) {
            if (agentList.callback.areItemsTheSame(items[j], current)) {
              sameIndex = j;
              break;
            }
          }
          if (sameIndex != -1) {
            items[sameIndex] = current;
          } else {
            if (rangeEnd != i) {
              items[rangeEnd] = current;
            }
            rangeEnd++;
          }
        } else {
          if (rangeEnd != i) {
            items[rangeEnd] = current;
          }
          rangeStart = rangeEnd;
          rangeEnd++;
        }
      }
      // rangeEnd is the count of kept items; slots from rangeEnd on hold leftovers the caller
      // ignores.
      return rangeEnd;
    }

    // Binary search by order, then a linear search among the items that compare equal.
    private int indexOf(GroupInfo.GroupMember person) {
      Object[] data = agentList.data;
      int left = 0;
      int right = agentList.size;
      while (left < right) {
        // Searches only the first size slots, since the array usually has spare capacity.
        int middle = (left + right) / 2;
        Object current = data[middle];
        int compare = agentList.callback.compare(current, person);
        if (compare < 0) {
          left = middle + 1;
        } else if (compare == 0) {
          if (agentList.callback.areItemsTheSame(current, person)) {
            return middle;
          }
          // Equal names can sit on both sides of middle, so the scan goes left down to left, then
          // right up to right, stopping at the first different name.
          for (int i = middle - 1; i >= left; i--) {
            Object other = agentList.data[i];
            if (agentList.callback.compare(other, person) != 0) {
              break;
            }
            if (agentList.callback.areItemsTheSame(other, person)) {
              return i;
            }
          }
          for (int i = middle + 1; i < right; i++) {
            Object other = agentList.data[i];
            if (agentList.callback.compare(other, person) != 0) {
              break;
            }
            if (agentList.callback.areItemsTheSame(other, person)) {
              return i;
            }
          }
          // The name run holds no reference to this member.
          return -1;
        } else {
          right = middle;
        }
      }
      return -1;
    }

    @Override
    public int getItemCount() {
      return agentList.size;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      AgentViewHolder vh = (AgentViewHolder) holder;
      // Rows follow the sorted list's current order, so a position maps to the same item the
      // callbacks reported.
      GroupInfo.GroupMember person = agentList.get(position);
      vh.binding.setAgent(person);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new AgentViewHolder(AgentSelectItemBinding.inflate(inflater, parent));
    }
  }

  public final class AgentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final AgentSelectItemBinding binding;
    public AgentViewHolder(AgentSelectItemBinding binding) {
      super(binding.root);
      this.binding = binding;
      binding.root.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

      // Only updates the outer binding's selection; nothing leaves the screen until the done item
      // is tapped.
      AgentSelectFragment.this.binding.setSelectedAgent(binding.agent);

    }
  }
  @Override
  public void onStart() {
    super.onStart();
    // The window layout update runs only when the fragment has a dialog; without one it is
    // skipped.
    if (getDialog() == null) {
      return;
    }
    updateWindowLayout();
  }
}
