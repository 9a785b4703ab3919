/*
 * Gson model of a presence list plus the calendar sync status and end date; presence starts empty,
 * so a missing key leaves an empty list.
 */
package com.evrizo.mobile.android.rx.services.contacts.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class PresenceEventsDTO {

	@SerializedName("calendar-sync-end-date")
	private String calendarSyncEndDate;
	@SerializedName("calendar-sync-status")
	private String calendarSyncStatus;
	@SerializedName("presence")
	private List<PresenceEventDTO> presence = new ArrayList<PresenceEventDTO>();
}
