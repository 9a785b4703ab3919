package com.evrizo.mobile.android;

import android.content.Intent;

import unnamed.TransferAware;

/**
 * An older screen's listener of app events delivered as intents. It is registered with
 * CallTransferManager.addListener; a change of the transfer mode reaches it as
 * onTransferAvailabilityChanged.
 */
public interface IntentListener extends TransferAware {
    String ACTION_TRANSFER_AVAILABILITY = "com.evrizo.mobile.android.TRANSFER_AVAILABILITY";

    default void onTransferAvailabilityChanged(Intent intent) {
    }

    default void onTransferAvailabilityRefreshed(Intent intent) {
    }

    @Override
    default void onTransferModeChanged(boolean active) {
        onTransferAvailabilityChanged(new Intent(ACTION_TRANSFER_AVAILABILITY).putExtra("active", active));
    }
}
