package unnamed;

/** Arguments of the legacy chat screen (ChatFragment): the contact's id and display name. */
public final class ChatArgs {
    public final String contactId;
    public final String displayName;

    public ChatArgs(String contactId, String displayName) {
        this.contactId = contactId;
        this.displayName = displayName;
    }
}
