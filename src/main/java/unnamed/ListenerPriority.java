package unnamed;

/** Order in which the event channel hands a message to its listeners: HIGH first. */
public enum ListenerPriority {
    HIGH,
    DEFAULT,
    LOW
}
