package unnamed;

/**
 * Told whenever an HTTP transfer starts or stops (see CallTransferManager.addListener).
 */
public interface TransferAware {
    void onTransferModeChanged(boolean active);
}
