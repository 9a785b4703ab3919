package unnamed;

/** A contact screen told of call state changes and of the connection coming back. */
public interface ContactEventListener extends CallStateObserver, ConnectionStateListener {
}
