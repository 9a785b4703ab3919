/*
 * Data binding for an event list item. It fills the title, organiser, start and end time and
 * recurrence text and icon from an EventView, shows the recent layout when the view model rates
 * the start date as recent, and wires two click callbacks. Setters record a dirty bit and request
 * a rebind; executeBindings takes and clears the bits under lock and writes only the views whose
 * inputs changed. Clicks come back through handleCallback with the source id each ClickCallback
 * was built with.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.adapter.EventView;

import java.util.Date;

public final class EventItemBinding extends EventItemBindingBase implements ClickCallback.ClickHandler {
  /**
   * These two layouts are found by id rather than by binding tag; 9 and 10 are their slots in the
   * 11-entry bindings array.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.schedule_time_layout, 9);
    sViewsWithIds.put(R.id.conference_info_layout, 10);
  }
  // dirty flags: 0x1 event, 0x2 view model, 0x4 listeners and all bindings
  public long mDirtyFlags = -1L;
  // listeners
  public final ClickCallback sessionClickListener;
  /**
   * Source id 1 opens event details and id 2, used by sessionClickListener, opens the event
   * through EventOpener; both are attached only when bit 0x4 is dirty.
   */
  public final ClickCallback detailClickListener;

  public EventItemBinding(DataBindingComponent bindingComponent, View root) {
    // mapBindings fills 11 slots: tagged views at indexes 0 to 8 and the two id-mapped layouts at
    // 9 and 10.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
  }
  private EventItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root
        , (TextView) bindings[6]
        , (TextView) bindings[4]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        , (LinearLayout) bindings[0]
        , (FloatingActionButton) bindings[8]
        , (ImageView) bindings[5]
        , (LinearLayout) bindings[7]
        , (TextView) bindings[1]
        );
    this.recurrenceView.setTag(null);
    this.organiserView.setTag(null);
    this.titleView.setTag(null);
    this.endTimeView.setTag(null);
    this.eventLayout.setTag(null);
    this.sessionView.setTag(null);
    this.recurrenceIcon.setTag(null);
    this.recentLayout.setTag(null);
    this.startTimeView.setTag(null);
    // The root carries this binding under R.id.dataBinding so the binding can be reached from the
    // view.
    root.setTag(R.id.dataBinding, this);
    // listeners
    sessionClickListener = new ClickCallback(this, 2);
    detailClickListener = new ClickCallback(this, 1);
    // Starting fully dirty makes the first executeBindings write every view and attach both
    // listeners.
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
      // Setting only 0x4 still rebinds everything, because every check in executeBindings masks
      // with 0x4, 0x5 or 0x7, all of which include that bit.
      mDirtyFlags = 4L;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      // True from any setter or invalidateAll until the next executeBindings clears the flags.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final void setEvent(EventView Event) {
    this.mEvent = Event;
    synchronized(this) {
      // Bit 0x1 marks the event as changed; setViewModel uses 0x2 the same way.
      mDirtyFlags |= 1L;
    }
    notifyPropertyChanged(18);
    super.requestRebind();
  }

  @Override
  public final void setViewModel(EventsViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 2L;
    }
    notifyPropertyChanged(31);
    super.requestRebind();
  }

  @Override
  protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public final void handleCallback(int sourceId) {
    // In both cases a null view model drops the click, while the event is passed on even when it
    // is null.
    switch(sourceId) {
      case 2: {
        // localize variables for thread safety
        EventsViewModel viewModel = mViewModel;
        EventView event = mEvent;
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          // lazily created shared opener
          if (EventOpener.instance == null) {
            // The opener is created on the first session click with no listener and reused for
            // every later click.
            EventOpener opener = new EventOpener();
            opener.listener = null;
            EventOpener.instance = opener;
          }
          EventOpener.instance.openEvent(viewModel.activity, event);
        }
        break;
      }
      case 1: {
        // localize variables for thread safety
        EventsViewModel viewModel = mViewModel;
        EventView event = mEvent;
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.navigateToEventDetails(event);
        }
        break;
      }
    }
  }

  @Override
  public final void executeBindings() {
    // Flags are copied and cleared under the lock, so a setter that runs during binding leaves its
    // bit for a fresh rebind instead of losing it.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
      EventView event = mEvent;
      EventsViewModel viewModel = mViewModel;
      Date eventStartDate = null;
      String formattedRecurringType = null;
      int recurrenceViewVisibility;
      int recurrenceIconVisibility;
      String displayEndTime;
      String organiser;
      String title;
      int recentLayoutVisibility;
      String displayStartTime;

      // Texts and recurrence visibility need bit 0x1 or 0x4 (mask 0x5); recent visibility needs
      // mask 0x7 because it depends on both the event's start date and the view model.
      if ((dirtyFlags & 0x7L) != 0) {
        if ((dirtyFlags & 0x5L) != 0) {
          boolean recurrence;
          if (event != null) {
              recurrence = event.isRecurrence();
              formattedRecurringType = event.getFormattedRecurringType();
              displayEndTime = event.getDisplayEndTime();
              organiser = event.getOrganiser();
              displayStartTime = event.getDisplayStartTime();
              title = event.getTitle();
          }
          else {
              formattedRecurringType = null;
              displayEndTime = null;
              organiser = null;
              displayStartTime = null;
              title = null;
              recurrence = false;
          }

          if((dirtyFlags & 0x5L) != 0) {
            if(recurrence) {
                dirtyFlags |= 0x140L;
            }
            else {
                dirtyFlags |= 0xa0L;
            }
          }
          // A recurring event shows icon and text; otherwise the icon is GONE but the text only
          // INVISIBLE, so the text keeps its space in the row.
          recurrenceIconVisibility = recurrence ? View.VISIBLE : View.GONE;
          recurrenceViewVisibility = recurrence ? View.VISIBLE : View.INVISIBLE;
        }
        else {
          formattedRecurringType = null;
          displayEndTime = null;
          organiser = null;
          displayStartTime = null;
          title = null;
          recurrenceIconVisibility = 0;
          recurrenceViewVisibility = 0;
        }

        // The start date stays null when there is no event, and isRecent is then called with null.
        if (event != null) {
            eventStartDate = event.getStartDate();
        }
        boolean recent;
        // Without a view model the item is never treated as recent and the recent layout is
        // hidden.
        if (viewModel != null) {
          recent = viewModel.isRecent(eventStartDate);
        }
        else {
          recent = false;
        }

        if((dirtyFlags & 0x7L) != 0) {
          if(recent) {
              dirtyFlags |= 0x10L;
          }
          else {
              dirtyFlags |= 0x8L;
          }
        }

        recentLayoutVisibility = !recent ? View.GONE : View.VISIBLE;
      }
      else {
        organiser = null;
        title = null;
        displayEndTime = null;
        recentLayoutVisibility = 0;
        recurrenceIconVisibility = 0;
        recurrenceViewVisibility = 0;
        displayStartTime = null;
      }
      // Example: after only setViewModel the flags are 0x2, so texts and listeners keep their old
      // values and only the recent layout visibility is rewritten.
      if ((dirtyFlags & 0x5L) != 0) {
          this.recurrenceView.setText(formattedRecurringType);
          this.recurrenceView.setVisibility(recurrenceViewVisibility);
          this.organiserView.setText(organiser);
          this.titleView.setText(title);
          this.endTimeView.setText(displayEndTime);
          this.recurrenceIcon.setVisibility(recurrenceIconVisibility);
          this.startTimeView.setText(displayStartTime);
      }
      if ((dirtyFlags & 0x4L) != 0) {
          this.eventLayout.setOnClickListener(detailClickListener);
          this.sessionView.setOnClickListener(sessionClickListener);
      }
      if ((dirtyFlags & 0x7L) != 0) {
          this.recentLayout.setVisibility(recentLayoutVisibility);
      }
  }
}
