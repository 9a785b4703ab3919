/*
 * Immutable holder for the arguments of a contact's scheduled-presence calendar: the contact entry
 * id, four access rights and a display name, all set once by the constructor.
 */
package unnamed;

import com.evrizo.mobile.android.ContactsManager;

/** The arguments of a contact's scheduled-presence calendar: whose it is and what the user may change. */
public final class SchedulePresenceArgs {
    public final String contactEntryId;
    /**
     * Four access rights, for future presence, activity, role and note. Three of them are adjacent
     * constructor parameters of the same type, so a swapped order still compiles.
     */
    public final ContactsManager.PresenceAccessRight futurePresenceRights;
    public final ContactsManager.PresenceAccessRight activityRights;
    public final ContactsManager.PresenceAccessRight roleRights;
    public final ContactsManager.PresenceAccessRight noteRights;
    public final String displayName;

    public SchedulePresenceArgs(String contactEntryId, ContactsManager.PresenceAccessRight futurePresenceRights,
                                ContactsManager.PresenceAccessRight activityRights, ContactsManager.PresenceAccessRight roleRights,
                                ContactsManager.PresenceAccessRight noteRights, String displayName) {
        this.contactEntryId = contactEntryId;
        this.futurePresenceRights = futurePresenceRights;
        this.activityRights = activityRights;
        this.roleRights = roleRights;
        this.noteRights = noteRights;
        this.displayName = displayName;
    }
}
