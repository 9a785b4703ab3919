/*
 * Data binding for the create-event form: it fills the title, notes and four date/time inputs and
 * routes taps on the date, time and time-zone inputs to pickers. Setters record what changed as
 * bits in dirtyFlags and request a rebind. executeBindings then snapshots those bits and updates
 * only the affected views. Bit 1 is the fragment, 2 the event, 4 the presenter, and 8 the setup
 * pass queued by invalidateAll. Five ClickCallback objects call back into handleCallback with ids
 * 1–5, and that method opens a picker through the presenter or the fragment, whichever is needed.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.evrizo.mobile.android.rx.services.events.model.Event;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.ExpandingTextView;
import com.evrizo.mobile.android.ui.components.DstnyDropdown;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class CreateEventBindingImpl extends BaseBindingImpl implements ClickCallback.ClickHandler {
    /**
     * Maps view ids to slots of the array that mapBindings fills. Slots 0–7 hold the root layout
     * and the inputs whose tags the constructor clears; slots 8–25 hold the views listed here.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Pending-change bits: 1 fragment, 2 event, 4 presenter, 8 setup pass; bits 16–128 are set
     * only inside executeBindings.
     */
    public long dirtyFlags;
    /**
     * Each callback forwards to handleCallback with its own id; executeBindings decides which
     * input gets which callback.
     */
    public final ClickCallback listener2;
    public final ClickCallback listener4;
    public final ClickCallback listener3;
    public final ClickCallback listener5;
    public final ClickCallback listener1;

    static {
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.create_event_scrollview, 9);
        sViewsWithIds.put(R.id.create_event_content, 10);
        sViewsWithIds.put(R.id.title_input_layout, 11);
        sViewsWithIds.put(R.id.ll_participant, 12);
        sViewsWithIds.put(R.id.chipGroup, 13);
        sViewsWithIds.put(R.id.participants_progress_bar, 14);
        sViewsWithIds.put(R.id.participant_hint, 15);
        sViewsWithIds.put(R.id.start_date_input_layout, 16);
        sViewsWithIds.put(R.id.start_time_input_layout, 17);
        sViewsWithIds.put(R.id.end_date_input_layout, 18);
        sViewsWithIds.put(R.id.end_time_input_layout, 19);
        sViewsWithIds.put(R.id.timezone_input_layout, 20);
        sViewsWithIds.put(R.id.recurrence_error, 21);
        sViewsWithIds.put(R.id.rl_repeat, 22);
        sViewsWithIds.put(R.id.note_input_layout, 23);
        sViewsWithIds.put(R.id.email_reminder_input_layout, 24);
        sViewsWithIds.put(R.id.sms_reminder_input_layout, 25);
    }

    public CreateEventBindingImpl(DataBindingComponent component, View root) {
        // 26 is the size of the slot array, indexes 0 to 25.
        this(component, root, mapBindings(component, root, 26, null, sViewsWithIds));
    }

    private CreateEventBindingImpl(DataBindingComponent component, View root, Object[] objects) {
        // The casts must match the view types at those slots of the layout, or construction fails
        // with a ClassCastException.
        super(component, root, (ChipGroup) objects[13], (DstnyDropdown) objects[24], (TextInputEditText) objects[1], (TextInputEditText) objects[4], (TextInputEditText) objects[5], (TextInputEditText) objects[2], (TextInputEditText) objects[3], (MaterialCardView) objects[12], (TextView) objects[15], (ExpandingTextView) objects[21], (DstnyDropdown) objects[22], (DstnyDropdown) objects[25], (MaterialToolbar) objects[8], (TextInputEditText) objects[7], (TextInputEditText) objects[6]);
        // -1 sets every bit, but invalidateAll at the end of the constructor replaces the value
        // with 8.
        this.dirtyFlags = -1L;
        // Clearing the binding tags marks these views as handled; the root instead stores this
        // binding under R.id.dataBinding so it can be found from the view.
        this.titleInput.setTag(null);
        this.startDateInput.setTag(null);
        this.startTimeInput.setTag(null);
        this.endDateInput.setTag(null);
        this.endTimeInput.setTag(null);
        ((LinearLayout) objects[0]).setTag(null);
        this.subtitleInput.setTag(null);
        this.timeZoneInput.setTag(null);
        root.setTag(R.id.dataBinding, this);
        this.listener2 = new ClickCallback(this, 2);
        this.listener4 = new ClickCallback(this, 4);
        this.listener3 = new ClickCallback(this, 3);
        this.listener5 = new ClickCallback(this, 5);
        this.listener1 = new ClickCallback(this, 1);
        // Queues the first bind with only the setup bit set.
        invalidateAll();
    }

    /**
     * Dispatch by callback id: 1 opens the end-date picker, 2 the end-time picker, 3 the
     * start-date picker, 4 the start-time picker (true means start), and 5 the time-zone picker.
     * Each branch does nothing while its presenter or fragment is still null.
     */
    @Override
    public final void handleCallback(int clickableFlag) {
        if (clickableFlag != 1) {
            if (clickableFlag != 2) {
                if (clickableFlag != 3) {
                    if (clickableFlag != 4) {
                        if (clickableFlag == 5) {
                            CreateEventFragment fragment = this.fragment;
                            if (fragment != null) {
                                TimeZonePicker timezonePicker = new TimeZonePicker();
                                Bundle args = new Bundle();
                                // TimeZone.getTimeZone falls back to GMT for an unknown ID, so the
                                // picker always gets a valid zone ID.
                                TimeZone eventTimezone = TimeZone.getTimeZone(fragment.timeZoneId);
                                // A GregorianCalendar built from a zone holds the current instant,
                                // so the millis put under bundle_event_start_time are the time of
                                // the tap.
                                GregorianCalendar eventTimeCalendar = new GregorianCalendar(eventTimezone);
                                long eventStartTime = eventTimeCalendar.getTimeInMillis();
                                String timezoneId = eventTimeCalendar.getTimeZone().getID();
                                String searchBoxHint = fragment.getResources().getString(R.string.timezone_search);
                                args.putLong("bundle_event_start_time", eventStartTime);
                                args.putString("bundle_event_time_zone", timezoneId);
                                args.putString("searchBoxHint", searchBoxHint);
                                timezonePicker.setArguments(args);
                                timezonePicker.setOnTimeZoneSelectedListener(new TimeZoneSelectedListener(fragment));
                                timezonePicker.show(fragment.getActivity());
                                return;
                            }
                        }
                    } else {
                        CreateEventViewModel viewModel = this.presenter;
                        if (viewModel != null) {
                            viewModel.showTimePicker(true);
                            return;
                        }
                    }
                } else {
                    CreateEventViewModel viewModel = this.presenter;
                    if (viewModel != null) {
                        viewModel.showDatePicker(true);
                        return;
                    }
                }
            } else {
                CreateEventViewModel viewModel = this.presenter;
                if (viewModel != null) {
                    viewModel.showTimePicker(false);
                    return;
                }
            }
        } else {
            CreateEventViewModel viewModel = this.presenter;
            if (viewModel != null) {
                viewModel.showDatePicker(false);
                return;
            }
            return;
        }
    }

    @Override
    public final void executeBindings() {
        String endTime;
        String startDate;
        String startTime;
        String endDate;
        long dirtyFlags;
        String title = null;
        String subtitle = null;
        // The flags are read and cleared under the lock, so a setter that runs during the bind
        // marks fresh work instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        Event event = this.event;
        CreateEventViewModel viewModel = this.presenter;
        // Mask 10 covers bits 2 and 8: title and notes are refreshed after setEvent or on the
        // setup pass.
        long dirtyFlags2 = dirtyFlags & 10;
        boolean hasSubtitle2 = false;
        boolean hasTitle2 = false;
        if (dirtyFlags2 != 0) {
            if (event != null) {
                title = event.getTitle();
                subtitle = event.getNotes();
            }
            boolean titleNullOrEmpty = TextUtils.isEmpty(title);
            boolean subtitleNullOrEmpty = TextUtils.isEmpty(subtitle);
            if (dirtyFlags2 != 0) {
                // Bits 16/32 and 64/128 record whether the title and notes, respectively, were
                // empty or non-empty.
                dirtyFlags |= titleNullOrEmpty ? 16L : 32L;
            }
            if ((dirtyFlags & 10) != 0) {
                dirtyFlags |= subtitleNullOrEmpty ? 64L : 128L;
            }
            hasTitle2 = !titleNullOrEmpty;
            hasSubtitle2 = !subtitleNullOrEmpty;
        }
        // Mask 12 covers bits 4 and 8: the four date/time texts are reformatted. If the presenter
        // is null they are set to null.
        long dirtyFlags3 = dirtyFlags & 12;
        if ((dirtyFlags3 != 0) && (viewModel != null)) {
            startDate = viewModel.formatDate(true);
            startTime = viewModel.formatTime(true);
            endDate = viewModel.formatDate(false);
            endTime = viewModel.formatTime(false);
        } else {
            endTime = null;
            startDate = null;
            startTime = null;
            endDate = null;
        }
        long dirtyFlags4 = dirtyFlags & 10;
        if (dirtyFlags4 != 0) {
            // A null or empty title or note is written as "", so a new event with no notes still
            // clears the old text; with a null event both become "".
            if (!hasTitle2) {
                title = "";
            }
            if (!hasSubtitle2) {
                subtitle = "";
            }
        } else {
            subtitle = null;
            title = null;
        }
        if (dirtyFlags4 != 0) {
            BindingAdapters.setText(this.titleInput, title);
            BindingAdapters.setText(this.subtitleInput, subtitle);
        }
        // Click listeners are attached only on the setup pass: ids 3 and 4 go to the start date
        // and time, 1 and 2 to the end date and time, and 5 to the time zone, matching
        // handleCallback.
        if ((dirtyFlags & 8) != 0) {
            this.startDateInput.setOnClickListener(this.listener3);
            this.startTimeInput.setOnClickListener(this.listener4);
            this.endDateInput.setOnClickListener(this.listener1);
            this.endTimeInput.setOnClickListener(this.listener2);
            this.timeZoneInput.setOnClickListener(this.listener5);
        }
        if (dirtyFlags3 != 0) {
            BindingAdapters.setText(this.startDateInput, startDate);
            BindingAdapters.setText(this.startTimeInput, startTime);
            BindingAdapters.setText(this.endDateInput, endDate);
            BindingAdapters.setText(this.endTimeInput, endTime);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigning 8 discards other pending bits. This pass still refreshes the text and the
            // dates, because bit 8 is in both masks.
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes never cause a rebind.
        return false;
    }

    @Override
    public final void setEvent(Event event) {
        this.event = event;
        synchronized (this) {
            // Bit 2 makes the next bind refresh only the title and notes.
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(18);
        requestRebind();
    }

    @Override
    public final void setFragmentViewModel(CreateEventFragment fragment) {
        this.fragment = fragment;
        synchronized (this) {
            // handleCallback reads the fragment at tap time, so bit 1 causes no view update in
            // executeBindings.
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(19);
        requestRebind();
    }

    @Override
    public final void setPresenter(CreateEventViewModel presenter) {
        this.presenter = presenter;
        synchronized (this) {
            // Bit 4 makes the next bind reformat the four date/time inputs.
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(32);
        requestRebind();
    }
}
