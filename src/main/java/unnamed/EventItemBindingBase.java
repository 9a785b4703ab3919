/*
 * Holds the nine views of a meetings-list row, which a subclass passes in. setVariable routes the
 * layout's variables by id to the abstract setEvent and setViewModel, which subclasses implement
 * to store and bind the values.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evrizo.mobile.android.ui.adapter.EventView;

/**
 * The views and variables of the event_item layout (a row of the meetings list): the event and
 * the list's view model.
 */
public abstract class EventItemBindingBase extends ViewDataBinding {
    public final TextView recurrenceView;
    public final TextView organiserView;
    public final TextView titleView;
    public final TextView endTimeView;
    public final LinearLayout eventLayout;
    public final FloatingActionButton sessionView;
    public final ImageView recurrenceIcon;
    public final LinearLayout recentLayout;
    public final TextView startTimeView;
    public EventView mEvent;
    public EventsViewModel mViewModel;

    protected EventItemBindingBase(DataBindingComponent component, View root, TextView recurrenceView,
            TextView organiserView, TextView titleView, TextView endTimeView, LinearLayout eventLayout,
            FloatingActionButton sessionView, ImageView recurrenceIcon, LinearLayout recentLayout, TextView startTimeView) {
        // The last argument is the count of observable fields, here zero.
        super(component, root, 0);
        this.recurrenceView = recurrenceView;
        this.organiserView = organiserView;
        this.titleView = titleView;
        this.endTimeView = endTimeView;
        this.eventLayout = eventLayout;
        this.sessionView = sessionView;
        this.recurrenceIcon = recurrenceIcon;
        this.recentLayout = recentLayout;
        this.startTimeView = startTimeView;
    }

    public abstract void setEvent(EventView event);

    public abstract void setViewModel(EventsViewModel viewModel);

    /** The layout's variables by their BR ids: 18 event, 31 viewModel. */
    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId == 18) {
            // The cast throws ClassCastException if a value of another type arrives under id 18;
            // the same holds for id 31 below.
            setEvent((EventView) value);
        } else if (variableId == 31) {
            setViewModel((EventsViewModel) value);
        } else {
            // Unknown ids report false, telling the data binding caller that this layout has no
            // such variable. For example, setVariable(31, model) calls setViewModel and returns
            // true, while setVariable(5, model) changes nothing and returns false.
            return false;
        }
        return true;
    }
}
