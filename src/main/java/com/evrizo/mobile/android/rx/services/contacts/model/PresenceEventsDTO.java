package com.evrizo.mobile.android.rx.services.contacts.model;

import java.util.ArrayList;
import java.util.List;

import unnamed.i66;

public class PresenceEventsDTO {

	@i66("calendar-sync-end-date")
	private String calendarSyncEndDate;
	@i66("calendar-sync-status")
	private String calendarSyncStatus;
	/**
	 * The list starts empty rather than null.
	 */
	@i66("presence")
	private List<PresenceEventDTO> presence = new ArrayList<PresenceEventDTO>();
}
