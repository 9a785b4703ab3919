package unnamed;

/** A screen that asks for the Bluetooth connect permission when a row switches the audio route. */
public interface PermissionCallbacks {
    void requestPermission();

    void requestPermissionAgain();
}
