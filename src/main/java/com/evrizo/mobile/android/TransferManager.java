package com.evrizo.mobile.android;

import com.evrizo.engine.sdk.Transfer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Follows the HTTP call transfers the server has accepted, by transfer id, and tells the
 * listeners registered for an id when it starts, moves on and ends.
 */
public final class TransferManager {

    private static TransferManager instance;

    private static final Map<String, Transfer> transfers = new HashMap<>();

    private static final Map<String, List<TransferListener>> listeners = new HashMap<>();

    public interface TransferListener {
        void onStarted();

        void onUpdated(Transfer transfer, Transfer.Progress progress);

        void onTerminated(Transfer transfer, boolean success, String errorCode, String errorReason);
    }

    public static TransferManager getInstance() {
        if (instance == null) {
            instance = new TransferManager();
        }
        return instance;
    }

    /** A listener added while its transfer is already running hears onStarted at once. */
    public static void addTransferListener(String transferId, TransferListener listener) {
        List<TransferListener> list = listeners.get(transferId);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(transferId, list);
        }
        list.add(listener);
        if (transfers.containsKey(transferId)) {
            listener.onStarted();
        }
    }

    /** The server accepted the transfer under this id. */
    public static void started(String transferId) {
        transfers.put(transferId, new Transfer(transferId));
        for (TransferListener l : listenersOf(transferId)) {
            l.onStarted();
        }
    }

    /** Every running transfer has ended; its listeners are told and dropped. */
    public static void finished(boolean success, String errorCode, String errorReason) {
        Transfer.Progress progress = success ? Transfer.Progress.Completed : Transfer.Progress.Failed;
        for (Transfer transfer : new ArrayList<>(transfers.values())) {
            transfer.setProgress(progress);
            for (TransferListener l : listenersOf(transfer.getId())) {
                l.onUpdated(transfer, progress);
                l.onTerminated(transfer, success, errorCode, errorReason);
            }
            transfers.remove(transfer.getId());
            listeners.remove(transfer.getId());
        }
    }

    private static List<TransferListener> listenersOf(String transferId) {
        List<TransferListener> list = listeners.get(transferId);
        return list == null ? new ArrayList<TransferListener>() : new ArrayList<>(list);
    }
}
