package unnamed;

/**
 * Runs once VoIP has been switched off: the minimized-call overlay goes away with the calls (the
 * ongoing-call notification already went with the last call).
 */
public final class VoipShutdownListener implements EngineManager.CompletionListener {

    public final EngineManager voipManager;

    public VoipShutdownListener(EngineManager voipManager) {
        this.voipManager = voipManager;
    }

    @Override
    public void onComplete() {
        if (voipManager.callOverlay != null) {
            voipManager.callOverlay.remove();
            voipManager.callOverlay.call = null;
        }
    }
}
