package unnamed;

import com.evrizo.mobile.android.providers.CommunicationHistoryProvider;

/**
 * One row of the communication history as the call-log list shows it, read from
 * CommunicationHistoryProvider by CallLogViewModel. ComHistListFragment rebuilds it from the
 * extras of a row's context-menu intent.
 */
public final class LogEntry {
    public String id;
    public CommunicationHistoryProvider.LOG_TYPES type;
    public String callItemId;
    public String click2CallUri;
    public String contactId;
    public String name;
    public String number;
    public String presenceActId;
    public String startTime;
    /** The media URL (data4) of a voicemail or recording. */
    public String url;
    public String lookup;
    public boolean seen;
    public boolean isPlayed;
    public Boolean inCall;
    public Boolean isPresenceAvailable;
    public boolean capChat;
    public boolean capSms;
    public boolean capCollaboration;
    public boolean capPartialCollaboration;
    public boolean licenseCollaboration;
}
