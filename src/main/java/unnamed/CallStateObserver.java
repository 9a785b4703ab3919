package unnamed;

/**
 * Told whenever a VoIP or a cellular call changes state.
 */
public interface CallStateObserver {
    void onCallStateChanged();
}
