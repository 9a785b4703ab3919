/*
 * A create-or-edit form for a single event. When the arguments carry "event_object" it edits that
 * event; otherwise it fills in defaults. It also resolves a time zone, sets start and end
 * calendars on the view model, wires the input listeners and snapshots the event into
 * originalEvent. updateDoneMenuState turns the toolbar done item on only when the start,
 * recurrence end, title, participants and a change from that snapshot all check out.
 * collectEventFields copies form state back into the bound event before saving, or before deciding
 * whether to ask about discarding changes. The view model's zoneInfo and calendars must be set
 * before either method runs.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.chip.Chip;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.rx.services.events.model.Event;
import com.evrizo.mobile.android.rx.services.events.model.EventParticipant;
import com.evrizo.mobile.android.rx.services.events.model.RecurringType;
import com.evrizo.mobile.android.evrizo.R;


import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.TimeZone;

import org.dmfs.rfc5545.DateTime;
import org.dmfs.rfc5545.recur.InvalidRecurrenceRuleException;
import org.dmfs.rfc5545.recur.RecurrenceRule;
import org.dmfs.rfc5545.recur.RecurrenceRuleIterator;

/**
 * Implements DialogInterface.OnKeyListener so the back key on this fragment's dialog reaches
 * onKey; the listener is registered near the end of onCreateView, and only when a dialog exists.
 */
public class CreateEventFragment extends BaseFragment2 implements DialogInterface.OnKeyListener {
    public static final String TAG = "CreateEventFragment";
    /**
     * Set in onCreateView; every other method reads the form and the bound event through it.
     */
    public BaseBindingImpl binding;
    public CreateEventViewModel viewModel;
    /**
     * Becomes true only when the arguments contain "event_object"; it picks the update call over
     * the create call, and it skips moving the start to the first recurrence occurrence.
     */
    public boolean isEditing;
    public String timeZoneId;
    public boolean isOngoingMeet;
    /**
     * Replaced by the parcelable argument when editing; for a new event it is this
     * constructor-made instance with defaults filled in.
     */
    public Event event;
    /**
     * Snapshot taken once the form is set up; comparing against it decides whether done is enabled
     * and whether leaving asks to discard.
     */
    public Event originalEvent;
    public ZoneInfo zoneInfo;

    /**
     * Keyed by participant display name, so a second participant with the same name replaces the
     * first; the linked map keeps insertion order for the list handed to the picker and saved with
     * the event.
     */
    public final LinkedHashMap<String, EventParticipant> participantMap;

    public CreateEventFragment() {
        isOngoingMeet = false;
        event = new Event();
        originalEvent = new Event();
        participantMap = new LinkedHashMap<>();
        isEditing = false;
    }

    /**
     * Returns early when the toolbar menu or the done item is missing. Otherwise it enables done
     * only if all five checks pass: valid start, recurrence end not before start, non-empty title,
     * at least one participant, and an event that differs from the snapshot. With startCalendar
     * null, the start check stays false, so done is disabled.
     */
    public final void updateDoneMenuState() {
        Menu menu = binding.toolbar.getMenu();
        if (menu == null) return;

        MenuItem item = menu.findItem(R.id.rp_picker_done_item);
        if (item == null) return;

        boolean isStartInFuture = false;
        boolean isEndValid = false;
        if ((viewModel.startCalendar != null)) {
            // The start is moved from the event's zone into the device default zone before being
            // compared with the current clock.
            java.util.Date startTime = CursorUtils.convertTimeZone(viewModel.startCalendar.getTime(), TimeZone.getTimeZone(viewModel.zoneInfo.id), TimeZone.getDefault());
            // When editing, the cutoff is the earlier of the original start and now, so an
            // already-started event can keep its start. With original 09:00 and now 10:00, a start
            // of 09:00 passes and 08:59 fails.
            if ((viewModel.originalStartDate != null)) {
                java.util.Date now = new java.util.Date();
                // Use the earlier of now and the original start as the cutoff
                java.util.Date cutoff = viewModel.originalStartDate.before(now) ? viewModel.originalStartDate : now;
                // Compare at full (ms) granularity
                isStartInFuture = startTime.equals(cutoff) || startTime.after(cutoff);

            } else {
                // Compare at full (ms) granularity
                isStartInFuture = startTime.getTime() > System.currentTimeMillis();
            }
            // With no recurrence end date there is nothing to check, so the end counts as valid.
            isEndValid = true;
        // Both dates pass through CursorUtils.normalize before comparing. An end on the same point
        // as the start is valid; only an end after-the-fact (start later than end) fails.
        if (! TextUtils.isEmpty(viewModel.binding.event.getRecurrenceEndDate())) {
            java.util.Calendar startCalendar = CursorUtils.toCalendar(viewModel.binding.event.getStartDate(), viewModel.zoneInfo.id);
            CursorUtils.normalize(startCalendar);
            java.util.Calendar endCalendar = CursorUtils.toCalendar(viewModel.binding.event.getRecurrenceEndDate(), viewModel.zoneInfo.id);
            CursorUtils.normalize(endCalendar);
            isEndValid = !startCalendar.after(endCalendar);
        }
            // The repeat-end error label shows only while the end check fails.
            viewModel.binding.repeatEndError.setVisibility(isEndValid ? View.GONE : View.VISIBLE);
        }
        boolean shouldEnable = isStartInFuture && isEndValid;
        boolean hasTitle = (binding.titleInput.getText().length() > 0);
        boolean hasParticipants = ! participantMap.isEmpty();
        // Relies on Event.equals; opening an event for editing and changing nothing leaves done
        // disabled.
        boolean areDifferent = !  binding.event.equals(originalEvent);
            shouldEnable = hasTitle && shouldEnable && hasParticipants && areDifferent;

        // A disabled done icon is drawn at half opacity (128 of 255).
        int alpha = shouldEnable ? 255 : 128;
        item.getIcon().setAlpha(alpha);
        item.setEnabled(shouldEnable);
    }

    /**
     * Loads the event's existing participants into the participant map
     */

    public final void loadExistingParticipants() {
        // Builds a new EventParticipant from each of the event's participants and renames it to
        // its display name. Each one is stored under that name, so running this twice, as
        // onCreateView does when editing, overwrites entries instead of duplicating them.
        for (EventParticipant ep : binding.event.getParticipants()) {
            EventParticipant newEp = new EventParticipant(ep);
            String name = EventParticipant.getDisplayName(newEp);
            newEp.setName(name);
            Logger2.log(Log.DEBUG, TAG, newEp.getName() + " adding  participant into map " + "loadExistingParticipantIntoMap");
            participantMap.put(newEp.getName(), newEp);
        }
    }


    /**
     * Used for populating chip views for participants
     */
    public final void populateParticipantsChips(ArrayList<EventParticipant> participants) {
        Chip chip;
        Logger2.log(Log.DEBUG, TAG, "participant !!!!populateParticipantsChips");
        // The "add participants" hint shows for a null or empty list.
        if (participants == null || participants.isEmpty()) {
            binding.addParticipantsHint.setVisibility(View.VISIBLE);
        } else {
            binding.addParticipantsHint.setVisibility(View.GONE);
        }


        // Old chips are removed so every call rebuilds the group from scratch.
        if (binding.participantChipGroup.getChildCount() > 0)
            binding.participantChipGroup.removeAllViews();
        // At most five participant chips plus one "+N" chip
        int count = participants != null ? (participants.size() > 5 ? 6 : participants.size()) : 0;
        Logger2.log(Log.DEBUG, TAG, "participant !!!!populateParticipantsChips  list size " + count);

        // Without a context no chips are added, but the hint and done state are still updated.
        if (getContext() != null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                for (int i = 0; i < count; i++) {
                    chip = (Chip) layoutInflater.inflate(R.layout.chips, null);
                    ((Chip) chip).setCloseIconVisible(false);
                    ((Chip) chip).setClickable(false);
                    ((Chip) chip).setCheckable(false);
                    // With 8 participants, count is 6. Chips 0 to 4 show names and carry the
                    // participant as their tag, and chip 5 shows "+3". With exactly 5 there is no
                    // "+" chip.
                    if (i < 5) {
                        ((Chip) chip).setTag(participants.get(i));
                        ((Chip) chip).setText(participants.get(i).getName());
                    } else if (i == 5) {
                        int moreCount = participants.size() - 5;
                        ((Chip) chip).setText("+" + moreCount);
                    }
                    Logger2.log(Log.DEBUG, TAG, chip.getText() + "adding chip on to view");
                    binding.participantChipGroup.addView(chip);
                }
            }
        }
        updateDoneMenuState();

    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        binding = (BaseBindingImpl) DataBindingUtil.inflate(inflater, R.layout.create_event_fragment, container, false);
        // The view model is scoped to this fragment, so it outlives view recreation.
        viewModel = new ViewModelProvider(this).get(CreateEventViewModel.class);
        binding.setPresenter(viewModel);

        // Editing path: the event, the ongoing-meet flag and the event's own time zone come from
        // the arguments.
        if ((getArguments() != null) && getArguments().containsKey("event_object")) {
            event = getArguments().getParcelable("event_object");
            isOngoingMeet = getArguments().getBoolean("isOnGoingMeet");
            isEditing = true;
            timeZoneId = event.getTimeZone();
            binding.toolbar.setTitle(R.string.update_conference);
            // Looks the zone id up in ZoneLookup; if the id is not found, timeZoneId is cleared so
            // the fallback below takes the device zone.
            if (!TextUtils.isEmpty(timeZoneId)) {
                ZoneLookup zoneLookup = new ZoneLookup(EvrizoApplication.Companion.getInstance(), timeZoneId, 0L);
                final int idx = zoneLookup.indexOf(timeZoneId);
                if (idx > -1) {
                    zoneInfo = zoneLookup.get(idx);
                } else {
                    timeZoneId = null;
                }
            }
        } else {
            // New event: it gets whatever timeZoneId holds (replaced below if empty), no
            // recurrence, and 15 for both reminders.
            event.setTimeZone(timeZoneId);
            event.setRecurringType(RecurringType.NONE);
            event.setFirstReminder(15);
            event.setSecondReminder(15);
        }
        // Fallback to the device's default zone, looked up at the current time and written back to
        // the event.
        if (TextUtils.isEmpty(timeZoneId)) {
            timeZoneId = new GregorianCalendar().getTimeZone().getID();
            Logger2.logMessage("TIMEZONE", timeZoneId);
            ZoneLookup zoneLookup = new ZoneLookup(EvrizoApplication.Companion.getInstance(), timeZoneId,
                    System.currentTimeMillis());
            final int idx = zoneLookup.indexOf(timeZoneId);
            zoneInfo = zoneLookup.get(idx);
            event.setTimeZone(timeZoneId);
        }
        binding.setEvent(event);
        binding.setFragmentViewModel(this);

        // originalStartDate is set only when editing; updateDoneMenuState uses it to allow a start
        // in the past.
        viewModel.originalStartDate = isEditing ? CursorUtils.parseDate(binding.event.getStartDate()) : null;
        // The view model gets the zone, activity, fragment manager, fragment and binding before
        // anything below reads them.
        viewModel.zoneInfo = zoneInfo;
        viewModel.activity = getActivity();
        viewModel.fragmentManager = requireActivity().getSupportFragmentManager();
        viewModel.fragment = this;
        viewModel.binding = binding;
        // An existing start is read in the event's zone; otherwise the default start is rounded up
        // to a half hour.
        if (viewModel.binding.event.getStartDate() != null) {
            viewModel.startCalendar = CursorUtils.toCalendar(viewModel.binding.event.getStartDate(), viewModel.zoneInfo.id);
        } else {//round the default start up to the next half hour
            // Minute 17 adds 13 to land on :30; minute 30 adds 30 to land on the next hour; minute
            // 0 also adds 30.
            viewModel.startCalendar.add(Calendar.MINUTE, 30 - viewModel.startCalendar.get(Calendar.MINUTE) % 30);
            viewModel.startCalendar.set(Calendar.SECOND, 0);
            viewModel.binding.event.setStartDate(CursorUtils.formatLocal(viewModel.startCalendar.getTime()));
        }

        if (viewModel.binding.event.getEndDate() != null) {
            viewModel.endCalendar = CursorUtils.toCalendar(viewModel.binding.event.getEndDate(), viewModel.zoneInfo.id);
        } else {//set default end time stamp one hour after above selected
            // The default end is one hour after the start; for example 10:30 gives 11:30.
            viewModel.endCalendar.setTimeInMillis(viewModel.startCalendar.getTimeInMillis() + DateUtils.HOUR_IN_MILLIS);
            viewModel.binding.event.setEndDate(CursorUtils.formatLocal(viewModel.endCalendar.getTime()));
        }

        // The view model's format methods take true for the start calendar and false for the end.
        viewModel.binding.startDateInput.setText(viewModel.formatDate(true));
        viewModel.binding.endDateInput.setText(viewModel.formatDate(false));
        viewModel.binding.startTimeInput.setText(viewModel.formatTime(true));
        viewModel.binding.endTimeInput.setText(viewModel.formatTime(false));

        Logger2.log(Log.DEBUG, "CreateEventViewModel", CursorUtils.describe(viewModel.startCalendar) + " , " + viewModel.zoneInfo.id);
        // This conversion is used only for the debug log on the next line.
        java.util.Date startTime = CursorUtils.convertTimeZone(viewModel.startCalendar.getTime(), TimeZone.getTimeZone(viewModel.zoneInfo.id), TimeZone.getDefault());
        Logger2.log(Log.DEBUG, "CreateEventViewModel", "After conversion " + CursorUtils.formatDate(startTime));

        binding.repeatInput.setText(viewModel.getRecurrenceText());
        binding.timeZoneInput.setText(zoneInfo.name + ", " + zoneInfo.getOffsetText(EvrizoApplication.Companion.getInstance()));
        binding.firstReminderInput.setText(viewModel.getReminderText(binding.event.getFirstReminder()));
        binding.secondReminderInput.setText(viewModel.getReminderText(binding.event.getSecondReminder()));

        // When editing, the chips and the participant map are filled from the event's
        // participants. A new event instead shows entry 3 of reminder_time for both reminders,
        // which matches 15 at index 3 of the minute table below.
        if (isEditing) {
            binding.addParticipantsHint.setVisibility(View.GONE);
            populateParticipantsChips((ArrayList<EventParticipant>)binding.event.getParticipants());
            loadExistingParticipants();
        } else {
            binding.firstReminderInput.setText(viewModel.activity.getResources().getStringArray(R.array.reminder_time)[3]);
            binding.event.setFirstReminder(15);
            binding.secondReminderInput.setText(viewModel.activity.getResources().getStringArray(R.array.reminder_time)[3]);
            binding.event.setSecondReminder(15);
            binding.addParticipantsHint.setVisibility(View.VISIBLE);
            updateDoneMenuState();
        }

        // Two repeat choices, each used as both label and value.
        final String[] modeNameArray = new String[]{
                getString(R.string.presence_activity_never_ends),
                getString(R.string.repeat),
        };

        final ChoiceAdapter repeatAdapter = new ChoiceAdapter(
                requireContext(),
                modeNameArray,
                modeNameArray);
        binding.repeatInput.getAutoCompleteTextView().setAdapter(repeatAdapter);
        binding.repeatInput.getAutoCompleteTextView().setOnItemClickListener(new RepeatItemClickListener(this));
        final String[] reminderNames = viewModel.activity.getResources().getStringArray(R.array.reminder_time);
        // Minute values match reminder_time by index (index 3 is 15); the click listeners use this
        // table to map a picked label to its minutes.
        final int[] repeatTextFormatString = new int[]{0, 5, 10, 15, 20, 25, 30};

        final ReminderAdapter reminderAdapter = new ReminderAdapter(requireContext(), reminderNames,
                reminderNames);
        binding.firstReminderInput.getAutoCompleteTextView().setAdapter(reminderAdapter);
        // The second reminder input gets its own adapter instance rather than sharing the first
        // one's.
        binding.secondReminderInput.getAutoCompleteTextView().setAdapter(new ReminderAdapter(requireContext(), reminderNames,
                reminderNames));
        binding.firstReminderInput.getAutoCompleteTextView().setOnItemClickListener(new ReminderStartClickListener(this,
                repeatTextFormatString, reminderNames));
        binding.secondReminderInput.getAutoCompleteTextView().setOnItemClickListener(new ReminderEndClickListener(this,
                repeatTextFormatString, reminderNames));
        // Shows the participant picker. Arguments are attached only when the map is non-empty,
        // carrying the map's values in insertion order and the ongoing-meet flag. The picked
        // result returns through the "participants_req_code" listener set in onViewCreated.
        binding.participantsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HostFragment participants = new HostFragment();
                participants.show(requireActivity().getSupportFragmentManager(), "part");
                if ((participantMap != null) && !participantMap.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("listParam", new ArrayList<EventParticipant>(participantMap.values()));
                    bundle.putBoolean("isMeetStart", isOngoingMeet);
                    participants.setArguments(bundle);
                }
            }

        });

        // Runs for both new and edited events; keying by name makes a repeat load harmless. It
        // comes before the snapshot so the initial participants count as unchanged.
        loadExistingParticipants();
        // Create the copy, remember the initial state.
        if (event != null) originalEvent = (Event) EventCopier.copy(event);
        // Done shows a progress dialog and writes the form into the event. It then runs the create
        // or update call on the io scheduler and delivers the result on the main thread to
        // UpdateEventSubscriber, which receives the dialog.
        binding.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(@NonNull MenuItem item) {
                ProgressDialog progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.show();

                collectEventFields();

                if (!isEditing) {
                    new ObservableCreate<>(new CreateEventCall(RetryPolicyFactory.getInstance(EvrizoApplication.Companion.getInstance()), binding.event.toJson())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new UpdateEventSubscriber(CreateEventFragment.this, progressDialog));
                } else {
                    // The update call also sends the event id as a string.
                    new ObservableCreate<>(new UpdateEventCall(RetryPolicyFactory.getInstance(EvrizoApplication.Companion.getInstance()), String.valueOf(binding.event.getId()), binding.event.toJson())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new UpdateEventSubscriber(CreateEventFragment.this, progressDialog));
                }
                return false;
            }
        });

        // Navigation writes the form into the event first, so the comparison with the snapshot
        // sees the latest edits.
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                collectEventFields();
                // ask before discarding unsaved changes
                if (!event.equals(originalEvent)) {
                    showDiscardDialog();
                }
                else {
                    dismiss();
                }
            }
        });

        // Each keystroke copies the title into the event and rechecks the done state.
        binding.titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence str, int start, int count, int after) {
            }

            /**
             * when the text changes, update the state of the done icon
             */
            @Override
            public void onTextChanged(CharSequence str, int start, int before, int count) {

                binding.event.setTitle(binding.titleInput.getText().toString());
                updateDoneMenuState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same as the title watcher, but for the notes field.
        binding.subtitleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence str, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence str, int start, int before, int count) {

                binding.event.setNotes(binding.subtitleInput.getText().toString());
                updateDoneMenuState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        updateDoneMenuState();
        if (getDialog() != null)
            getDialog().setOnKeyListener(this);

        return binding.root;
    }

    public final void showDiscardDialog() {
        // The message differs for editing an existing event versus discarding a new one.
        String msg = getString(isEditing ? R.string.discard_meet_changes : R.string.discard_meet);
        Logger2.log(Log.DEBUG, TAG, "Object equals ? " + event.equals(originalEvent));

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setMessage(msg);
        // "Discard" closes both the alert and this fragment; "keep editing" closes only the alert.
        builder.setPositiveButton(getString(R.string.discard), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.keep_editing), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }



    /**
     * Copies the form fields into the bound event
     */

    public final void collectEventFields() {

        // An empty title is stored as null, not an empty string.
        binding.event.setTitle(binding.titleInput.getText().length() > 0 ? binding.titleInput.getText().toString() : null);
        final ArrayList<EventParticipant> participantList = new ArrayList<>(participantMap.values());
        binding.event.setParticipants(participantList);
        long startTime = viewModel.startCalendar.getTimeInMillis();
        long endTime = viewModel.endCalendar.getTimeInMillis();
        // The duration is taken from the calendars before the start and end strings are rewritten,
        // so it survives moving the start below.
        long eventDuration = endTime - startTime;
        // Both start and end are formatted in timeZoneId.
        final String startTimeUtcStr = CursorUtils.formatInZone(viewModel.startCalendar, timeZoneId);
        binding.event.setStartDate(startTimeUtcStr);
        final String endTimeUtcStr = CursorUtils.formatInZone(viewModel.endCalendar, timeZoneId);
        binding.event.setEndDate(endTimeUtcStr);
        viewModel.calculateEndDay(binding.event);
        // Only new recurring events have their start moved to the first occurrence produced by the
        // recurrence rule.
        if (!isEditing) {
            RecurringType recurringType = binding.event.getRecurringType();
            if (recurringType != RecurringType.NONE) {
                Date date = null;
                Event recurringEvent = binding.event;
                if (recurringEvent != null && !TextUtils.isEmpty(recurringEvent.getStartDate()) && !TextUtils.isEmpty(recurringEvent.getEndDate())) {
                    Logger2.log(Log.DEBUG, "EventsUtil", "getStartTimeOfRecurringEvent -> " + recurringEvent.getRecurringType() + " , EventObject : " + recurringEvent.toJson());
                    // Start of the first occurrence of the recurrence rule
                    Calendar firstOccurrence = null;
                    if (recurringEvent.getRecurringType() != RecurringType.NONE) {
                        // The shared MobileConfig is created on first use; the first day of the
                        // week defaults to "MO".
                        if (MobileConfig.instance == null) {
                            MobileConfig.instance = new MobileConfig();
                        }
                        String rule = EventsUtil.buildRecurrenceRule(recurringEvent, MobileConfig.instance.getString(MobileConfig.Keys.FirstDayOfWeek, "MO"));
                        try {
                            RecurrenceRule recurrenceRule = new RecurrenceRule(rule);
                            Calendar ruleStart = Calendar.getInstance();
                            String ruleStartText = recurringEvent.getStartDate();
                            Date ruleStartDate = null;
                            try {
                                ruleStartDate = CursorUtils.parseDate(ruleStartText);
                            } catch (Exception ignored) {
                            }
                            // A start that fails to parse is left as null here, because parse
                            // exceptions are swallowed.
                            ruleStart.setTime(ruleStartDate);
                            RecurrenceRuleIterator iterator = recurrenceRule.iterator(new DateTime(ruleStart.getTimeInMillis()));
                            if (iterator.hasNext()) {
                                DateTime nextTime = iterator.nextDateTime();
                                String startText = recurringEvent.getStartDate();
                                Date eventStartDate = null;
                                try {
                                    eventStartDate = CursorUtils.parseDate(startText);
                                } catch (Exception ignored) {
                                }
                                // The occurrence keeps the start's time of day and takes year,
                                // month and day from the iterator's first date. If that date is
                                // two days after the start day, the start moves two days later at
                                // the same clock time.
                                Calendar occurrence = Calendar.getInstance();
                                occurrence.clear();
                                occurrence.setTime(eventStartDate);
                                occurrence.set(nextTime.getYear(), nextTime.getMonth(), nextTime.getDayOfMonth());
                                firstOccurrence = occurrence;
                            }
                        } catch (InvalidRecurrenceRuleException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    if (firstOccurrence != null) {
                        date = firstOccurrence.getTime();
                    }
                }

                if (date != null) {
                    // The end keeps the original duration: a 10:00 to 11:30 event moved to start
                    // at 10:00 two days later ends 90 minutes after that.
                    Date endDateForCurrentInstance = new Date(date.getTime() + eventDuration);
                    binding.event.setStartDate(CursorUtils.formatDateTime(date));
                    binding.event.setEndDate(CursorUtils.formatDateTime(endDateForCurrentInstance));
                }
            }
        }
        // Runs on every path, after the recurrence adjustment.
        viewModel.alignEndTimeToStart(binding.event);
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Only the back key is handled. The decision runs on the non-DOWN action, so one press
        // acts once. The method returns true for both down and up, so the dialog's default back
        // handling never runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                collectEventFields();
                if (!this.event.equals(originalEvent)) {
                    showDiscardDialog();
                } else {
                    dismiss();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        // Both listeners sit on the activity's fragment manager, the same one the participant
        // picker is shown with, and are tied to the view lifecycle. One CrossProcessLockSubscriber
        // class serves both, told apart by the integer passed.
        fragmentManager.setFragmentResultListener("repeat_req_code", getViewLifecycleOwner(), new CrossProcessLockSubscriber(this, 1));
        fragmentManager.setFragmentResultListener("participants_req_code", getViewLifecycleOwner(), new CrossProcessLockSubscriber(this, 4));
    }
}
