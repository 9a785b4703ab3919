/*
 * Holds one calendar entry for display, built either from plain title and date values or around an
 * Event. Most detail getters pass through to the wrapped Event, and fall back to null, false or
 * RecurringType.NONE when there is none, so isEvent tells callers which kind they hold. The
 * formatting methods read locale settings and resources through the application instance and
 * return single strings for the UI. The view moves between components as a Parcelable, and equals
 * compares both its own fields and the fields read through the Event.
 */
package com.evrizo.mobile.android.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.rx.services.events.model.Event;
import com.evrizo.mobile.android.rx.services.events.model.EventParticipant;
import com.evrizo.mobile.android.rx.services.events.model.RecurringType;
import com.evrizo.mobile.android.evrizo.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class EventView implements Parcelable {

	private String formattedRecurrenceText;
	private Date startDate;
	private Date endDate;
	/**
	 * Set only from the Event's end-date string in the Event constructor, separately from endDate,
	 * which only the plain constructor and setEndDate fill.
	 */
	private Date eventEndDate;
	private String title;
	private Event eventObject;

	public EventView(String title, Date startDate, Date endDate, Date eventEndDate,String formattedRecurrenceText) {
		this.title = title;
		this.startDate = startDate;
		this.endDate = endDate;
		this.eventEndDate = eventEndDate;
		this.formattedRecurrenceText = formattedRecurrenceText;
	}

	public EventView() {
	}
	
	/**
	 * Leaves startDate and endDate null, so callers must call setStartDate and setEndDate before
	 * the time formatters run or before equals can match.
	 */
	public EventView(Event eventObject) {
		this.eventObject = eventObject;
		this.title = eventObject.getTitle();
		// A null or empty end-date string leaves eventEndDate null, and a null eventEndDate keeps
		// equals from ever returning true for this view.
		if(!TextUtils.isEmpty(eventObject.getEventEndDate())) {
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.setTime(CursorUtils.parseDate(eventObject.getEventEndDate()));
			this.eventEndDate = calendar.getTime();
		}
	}
	
	public String getEventId(){
		if(eventObject!=null){
			return String.valueOf(eventObject.getId());
		}
		return null;
	}
	
	public String getTitle() {
		return title;
	}
	
	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public String getFormattedRecurrenceText() {
		return formattedRecurrenceText;
	}

	public void setFormattedRecurrenceText(String formattedRecurrenceText) {
		this.formattedRecurrenceText = formattedRecurrenceText;
	}

	public Date getEventEndDate() {
		return eventEndDate;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	
	/**
	 * Expects the wrapped Event to have an organiser; only a missing Event is handled here.
	 */
	public String getOrganiser() {
		if(eventObject!=null){
			return eventObject.getOrganiser().getName();
		}
		return null;
	}
	
	public boolean isWebMeetAllowed() {
		if(eventObject!=null){
			return eventObject.isWebMeetAllowed();
		}
		return false;
	}
	
	public String getDialInNumbers() {
		if(eventObject!=null){
			return eventObject.getDialInNumbers();
		}
		return null;
	}
	
	public String getPinCode() {
		if(eventObject!=null){
			return eventObject.getPinCode();
		}
		return null;
	}
	
	public String getOrganiserId(){
		if(eventObject!=null){
			return eventObject.getOrganiser().getId();
		}
		return null;
	}
	
	public Event getEventObject() {
		return eventObject;
	}

	public boolean isEvent(){
		return eventObject!=null;
	}
	
	public boolean isRecurrence(){
		// Counts any recurring type except NONE, including every monthly and yearly variant.
		return eventObject!=null && eventObject.getRecurringType()!=RecurringType.NONE;
	}
	
	public RecurringType getRecurringType(){
		if(eventObject!=null){
			return eventObject.getRecurringType();
		}
		return RecurringType.NONE;
	}
	
	public List<EventParticipant> getEventParticipants() {
		if(eventObject!=null){
			return eventObject.getEventParticipants();
		}
		return null;
	}
	
	public String getBelrazoBinderId() {
		if(eventObject!=null){
			return eventObject.getBelrazoBinderId();
		}
		return null;
	}
	
	public String getNotes() {
		if(eventObject!=null){
			return eventObject.getNotes();
		}
		return null;
	}
	
	public String getFormattedDialInNumbers() {
		StringBuilder sb = new StringBuilder();
		// Dial-in numbers are one comma-separated string, and each piece goes on its own line,
		// e.g. "111,222" becomes "111\n222". Needs a wrapped Event whose numbers are non-null.
		String[] contactNumbers = getDialInNumbers().split(",");
		int i = 0;
		for(String contactNumber: contactNumbers) {
			i++;
			sb.append(contactNumber);
			// The counter skips the newline after the last number, so the text does not end with a
			// line break.
			if(i < contactNumbers.length) {
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	public String getFormattedTime() {
		Context context = EvrizoApplication.Companion.getInstance();
		String date = android.text.format.DateFormat.getDateFormat(context).format(startDate);
		String time = "";
		// The pattern follows the device's 12/24-hour setting and is used for both times. Only
		// startDate supplies the date, so an end on a later day shows just its time.
		if (DateFormat.is24HourFormat(context)) {
			time = "kk:mm";
		} else {
			time = "h:mm aa";
		}
		return date + " " + DateFormat.format(time, startDate).toString()
				+ " - " + DateFormat.format(time, endDate).toString();
	}
	
	public String getFormattedRecurringType() {
		Resources res = EvrizoApplication.Companion.getInstance().getResources();
		// Entries are picked by fixed position: 1 daily, 2 weekly, 4 monthly and 5 yearly. The
		// array therefore needs at least six entries in that order; entries 0 and 3 are not read
		// here.
		String[] recurranceArray = res.getStringArray(R.array.enhance_meeting_recurrance);
		switch (getRecurringType()) {
		case NONE:
			String none = EvrizoApplication.Companion.getInstance().getString(R.string.none);
			return EvrizoApplication.Companion.getInstance().getString(R.string.none);
		case DAILY:
			return recurranceArray[1];
		case WEEKLY:
			return recurranceArray[2];
		case YEARLY:
		case YEARLY_ABSOLUTE:
		case YEARLY_RELATIVE:
			return recurranceArray[5];
		case MONTHLY:
		case MONTHLY_RELATIVE:
		case MONTHLY_ABSOLUTE:
			return recurranceArray[4];
		}
		// Returned for any recurring type not named in the switch.
		return "";
	}
    
	/**
	 * Fields are written in the same order the Parcel constructor reads them, and changing one
	 * order without the other swaps values between fields. Each Date goes through writeValue as a
	 * Serializable, and eventObject must be a type writeValue accepts, or writing throws.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeValue(title);
		out.writeValue(startDate);
		out.writeValue(endDate);
		out.writeValue(eventEndDate);
		out.writeValue(formattedRecurrenceText);
		out.writeValue(eventObject);
	}

	public static final Parcelable.Creator<EventView> CREATOR = new Parcelable.Creator<EventView>() {
		public EventView createFromParcel(Parcel in) {
			return new EventView(in);
		}

		public EventView[] newArray(int size) {
			return new EventView[size];
		}
	};

	
	/**
	 * Reads values back in exactly the order writeToParcel wrote them. Null fields come back as
	 * null because writeValue records null values.
	 */
	public EventView(Parcel in) {
		this.title = (String) in.readValue(String.class.getClassLoader());
		this.startDate = (Date) in.readValue(Date.class.getClassLoader());
		this.endDate = (Date) in.readValue(Date.class.getClassLoader());
		this.eventEndDate = (Date) in.readValue(Date.class.getClassLoader());
		this.formattedRecurrenceText = (String) in.readValue(String.class.getClassLoader());
		this.eventObject = (Event) in.readValue(Event.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		// A view equals itself. Between two views the result depends on the clock, so they can be
		// equal now and unequal later.
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		final EventView that = (EventView) o;

		// The identity fields are checked first. Each getter returns null for a view without an
		// Event, so two plain views pass these checks when their titles match.
		if(this.isEvent() != that.isEvent()) {
			return false;
		}
		
		if(!TextUtils.equals(this.getTitle(), that.getTitle())) {
			return false;
		}

		if(!TextUtils.equals(this.getEventId(), that.getEventId())) {
			return false;
		}

		if(!TextUtils.equals(this.getOrganiser(), that.getOrganiser())) {
			return false;
		}

		if(!TextUtils.equals(this.getPinCode(), that.getPinCode())) {
			return false;
		}

		if(!TextUtils.equals(this.getOrganiserId(), that.getOrganiserId())) {
			return false;
		}

		// Two views can be equal only when they start more than ten minutes from now
		if(this.getStartDate()!=null && that.getStartDate()!=null
				&& this.getStartDate().equals(that.getStartDate())
				&& this.getStartDate().getTime() - 10 * 60 * 1000 > System.currentTimeMillis()) {
			if(this.getEndDate()!=null && that.getEndDate()!=null
					&& this.getEndDate().equals(that.getEndDate())) {
				
				if(this.isRecurrence() != that.isRecurrence()) {
					return false;
				}
				
				if(this.isWebMeetAllowed() != that.isWebMeetAllowed()) {
					return false;
				}
				
				if(!TextUtils.equals(this.getDialInNumbers(), that.getDialInNumbers())) {
					return false;
				}
				
				if(this.getRecurringType() != that.getRecurringType()) {
					return false;
				}
				
				// isEvent already matches on both sides here, so if this view has an Event the
				// other has one too. Only the participant counts are compared, not the
				// participants themselves.
				if(this.isEvent() && this.getEventParticipants().size() != that.getEventParticipants().size()) {
					return false;
				}
				
				if(!TextUtils.equals(this.getBelrazoBinderId(), that.getBelrazoBinderId())) {
					return false;
				}
				
				// Both event end dates must be present and equal. If either is null the method
				// falls through to false, so a view without an event end date never equals another
				// view.
				if(this.getEventEndDate()!=null && that.getEventEndDate()!=null
						&& this.getEventEndDate().equals(that.getEventEndDate())) {

					if(!TextUtils.equals(this.getNotes(), that.getNotes())) {
						return false;
					}
					
					if(!TextUtils.equals(this.getFormattedRecurrenceText(), that.getFormattedRecurrenceText())) {
						return false;
					}
					
					return true;
				}

			}
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the title, both display dates and the wrapped Event.
		return Objects.hash(title, startDate, endDate, eventObject);
	}

	@Override
	public String toString() {
		// Calls the pass-through getters, so the event details print as null (or false/NONE) when
		// no Event is wrapped.
		return "EventView{" +
				"eventId='" + getEventId() + '\'' +
				", title='" + title + '\'' +
				", organiser='" + getOrganiser() + '\'' +
				", pinCode='" + getPinCode() + '\'' +
				", organiserId='" + getOrganiserId() + '\'' +
				", startDate=" + startDate +
				", endDate=" + endDate +
				", isRecurrence=" + isRecurrence() +
				", isEvent=" + isEvent() +
				", webMeetAllowed=" + isWebMeetAllowed() +
				", dialInNumbers='" + getDialInNumbers() + '\'' +
				", recurringType=" + getRecurringType() +
				", eventParticipants=" + getEventParticipants() +
				", belrazoBinderId=" + getBelrazoBinderId() +
				", eventEndDate=" + eventEndDate +
				", notes=" + getNotes() +
				", formattedRecurrenceText=" + formattedRecurrenceText +
				'}';
	}

	/**
	 * Puts one participant per line: the name, then a space and the display name when that is
	 * non-empty. For example, ("ann", "Ann") and ("bob", "") give "ann Ann\nbob". Needs a wrapped
	 * Event with a participant list.
	 */
	public String getFormattedParticipants() {


		StringBuilder sb = new StringBuilder();
		int i = 0;
		for(EventParticipant eventParticipant: getEventParticipants()) {
			i++;
			String displayName = TextUtils.isEmpty(eventParticipant.getDisplayName()) ? "" : " " + eventParticipant.getDisplayName();
			sb.append(eventParticipant.getName()).append(displayName);
			if(i < getEventParticipants().size()) {
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	public String getDisplayStartTime() {
		Context context = EvrizoApplication.Companion.getInstance();
		// The time format is left to CursorUtils.formatTime with the application context.
		return CursorUtils.formatTime(startDate, context);
	}

	public String getDisplayEndTime() {
		Context context = EvrizoApplication.Companion.getInstance();
		return CursorUtils.formatTime(endDate, context);

	}

	/**
	 * Joins the two CursorUtils-formatted times with " - " and no date, unlike getFormattedTime.
	 */
	public String getDisplayTime(){
		return getDisplayStartTime() + " - " + getDisplayEndTime();
	}
}
