package unnamed;

/** Asked to request a missing runtime permission, first or again after a denial. */
public interface PermissionRequestListener {
    void onPermissionRequired();

    void onPermissionRetry();
}
