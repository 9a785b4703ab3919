/*
 * Keeps the views found by the meeting form's binding in final fields, each set once in the
 * constructor. The three layout variables have abstract setters that a subclass implements.
 * setVariable maps a numeric variable id to the matching setter, which is how data binding passes
 * a value set by id.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.evrizo.mobile.android.rx.services.events.model.Event;
import com.evrizo.mobile.android.ui.ExpandingTextView;
import com.evrizo.mobile.android.ui.components.DstnyDropdown;

/**
 * The views and variables of create_event_fragment (the meeting form): the event, the form's
 * fragment and its view model (the presenter).
 */
public abstract class BaseBindingImpl extends ViewDataBinding {
    /**
     * The layout's root view, which is also handed to the base binding.
     */
    public final View root;
    public final ChipGroup participantChipGroup;
    public final DstnyDropdown firstReminderInput;
    public final TextInputEditText titleInput;
    public final TextInputEditText endDateInput;
    public final TextInputEditText endTimeInput;
    public final TextInputEditText startDateInput;
    public final TextInputEditText startTimeInput;
    public final MaterialCardView participantsButton;
    public final TextView addParticipantsHint;
    public final ExpandingTextView repeatEndError;
    public final DstnyDropdown repeatInput;
    public final DstnyDropdown secondReminderInput;
    public final MaterialToolbar toolbar;
    public final TextInputEditText subtitleInput;
    public final TextInputEditText timeZoneInput;
    /**
     * These start as null, and nothing in this class assigns them.
     */
    public Event event;
    public CreateEventFragment fragment;
    public CreateEventViewModel presenter;

    protected BaseBindingImpl(DataBindingComponent component, View root, ChipGroup participantChipGroup,
            DstnyDropdown firstReminderInput, TextInputEditText titleInput, TextInputEditText endDateInput,
            TextInputEditText endTimeInput, TextInputEditText startDateInput, TextInputEditText startTimeInput,
            MaterialCardView participantsButton, TextView addParticipantsHint, ExpandingTextView repeatEndError,
            DstnyDropdown repeatInput, DstnyDropdown secondReminderInput, MaterialToolbar toolbar,
            TextInputEditText subtitleInput, TextInputEditText timeZoneInput) {
        // The 0 tells the base binding that this layout tracks no observable fields of its own.
        super(component, root, 0);
        this.root = root;
        this.participantChipGroup = participantChipGroup;
        this.firstReminderInput = firstReminderInput;
        this.titleInput = titleInput;
        this.endDateInput = endDateInput;
        this.endTimeInput = endTimeInput;
        this.startDateInput = startDateInput;
        this.startTimeInput = startTimeInput;
        this.participantsButton = participantsButton;
        this.addParticipantsHint = addParticipantsHint;
        this.repeatEndError = repeatEndError;
        this.repeatInput = repeatInput;
        this.secondReminderInput = secondReminderInput;
        this.toolbar = toolbar;
        this.subtitleInput = subtitleInput;
        this.timeZoneInput = timeZoneInput;
    }

    public abstract void setEvent(Event event);

    /**
     * Receives the form fragment and is called by setVariable for id 19.
     */
    public abstract void setFragmentViewModel(CreateEventFragment fragment);

    public abstract void setPresenter(CreateEventViewModel presenter);

    /** The layout's variables by their BR ids: 18 event, 19 fragment, 32 presenter. */
    @Override
    public boolean setVariable(int variableId, Object value) {
        // For example, setVariable(19, fragment) casts the value to CreateEventFragment and calls
        // setFragmentViewModel. A value of another type throws ClassCastException, while null
        // passes the cast.
        if (variableId == 18) {
            setEvent((Event) value);
        } else if (variableId == 19) {
            setFragmentViewModel((CreateEventFragment) value);
        } else if (variableId == 32) {
            setPresenter((CreateEventViewModel) value);
        } else {
            // An unknown id returns false and changes nothing, which tells the caller that this
            // binding has no such variable.
            return false;
        }
        return true;
    }
}
