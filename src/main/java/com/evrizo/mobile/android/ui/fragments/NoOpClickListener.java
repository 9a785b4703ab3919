/*
 * Dialog button listener with an empty body; pressing an AlertDialog button closes the dialog by
 * itself.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        
    }
}
