package unnamed;

import androidx.recyclerview.widget.SortedList;

/**
 * The sorted storage of AgentSelectFragment's adapter, which sorts, merges and removes in place:
 * the items (data[0, size)), the merge state while a batch runs (oldData...), and the callback that
 * reports changes, batched while a batch runs.
 */
public final class SortedAgentList<T> {
    public Object[] data;
    public int size;
    public SortedList.Callback callback;
    public BatchedCallback batchedCallback;
    public Object[] oldData;
    public int oldDataStart;
    public int oldDataSize;
    public int newDataStart;

    /** A batching callback that keeps the callback it batches for, to return to it afterwards. */
    public static final class BatchedCallback<T> extends SortedList.BatchedCallback<T> {
        final SortedList.Callback<T> wrapped;

        public BatchedCallback(SortedList.Callback<T> wrapped) {
            super(wrapped);
            this.wrapped = wrapped;
        }
    }

    public T get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Asked to get item at " + index + " but size is " + size);
        }
        return (T) data[index];
    }

    /** Ends a batch: reports its pending change and reports directly again. */
    public void dispatchLastEvent() {
        if (callback instanceof BatchedCallback) {
            BatchedCallback batched = (BatchedCallback) callback;
            batched.dispatchLastEvent();
            callback = batched.wrapped;
        }
    }
}
