package unnamed;

/** ComHistListFragment's argument: whether it is the voicemail tab (true) or the recents tab. */
public final class VoicemailArgs {
    public final boolean voicemail;

    public VoicemailArgs(boolean voicemail) {
        this.voicemail = voicemail;
    }
}
