package com.evrizo.mobile.android;

import android.content.Context;
import android.content.Intent;

import com.evrizo.mobile.android.ui.MainFragmentActivity;

/**
 * Runs a few seconds after a cellular call was placed from the app: while the call can be
 * transferred, the app comes back to the front on its transfer screen.
 */
public final class TransferPopupTask implements Runnable {
    public final Context context;

    public TransferPopupTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (CallTransferManager.isTransferAvailable()) {
            Intent intent = new Intent(context, MainFragmentActivity.class);
            intent.setAction("transfer");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }
    }
}
