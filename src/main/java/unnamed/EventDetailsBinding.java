/*
 * Binds the meeting details layout by hand. The constructor finds the four text views by tag, and
 * setEventView marks the binding dirty and requests a rebind. executeBindings then copies the
 * meeting's title, time, recurrence text and notes into those views.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.adapter.EventView;

/**
 * The binding of event_details_fragment: the meeting's title, time, recurrence and notes.
 */
public final class EventDetailsBinding extends ViewDataBinding {
    public final View root;
    public final TextView title;
    public final TextView time;
    public final TextView recurrence;
    public final TextView notes;
    public EventDetailsViewModel viewModel;
    public EventView eventView;
    private boolean dirty;

    public EventDetailsBinding(View root) {
        // No binding component and zero observed fields, which is why onFieldChange can always
        // return false.
        super(null, root, 0);
        this.root = root;
        // The layout must tag its views binding_1 to binding_4 in this order, or these fields stay
        // null.
        this.title = root.findViewWithTag("binding_1");
        this.time = root.findViewWithTag("binding_2");
        this.recurrence = root.findViewWithTag("binding_3");
        this.notes = root.findViewWithTag("binding_4");
    }

    public static EventDetailsBinding inflate(LayoutInflater inflater, ViewGroup container) {
        return new EventDetailsBinding(inflater.inflate(R.layout.event_details_fragment, container, false));
    }

    public void setViewModel(EventDetailsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void setEventView(EventView eventView) {
        this.eventView = eventView;
        // Stays true until executeBindings runs, so hasPendingBindings reports the new meeting as
        // pending.
        dirty = true;
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        // With no meeting set, this clears the dirty flag and leaves the text views unchanged.
        if (eventView == null) {
            return;
        }
        title.setText(eventView.getTitle());
        time.setText(eventView.getFormattedTime());
        recurrence.setText(eventView.getFormattedRecurrenceText());
        notes.setText(eventView.getNotes());
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // No variable ids are accepted here; the meeting and view model are set only through the
        // setters.
        return false;
    }
}
