/*
 * Places outgoing transfer calls. dial builds a tel URI with buildTelUri and starts an ACTION_CALL
 * activity. When the stored transfer setting is attended transfer, it also shows an app
 * notification. buildTelUri puts the configured transfer prefix and a mode digit in front of the
 * number and turns pause letters into dial pauses and waits. Both methods create the shared
 * MobileConfig instance on first use before reading it.
 */
package com.evrizo.mobile.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.evrizo.R;

public final class CallDialer {

    public static void dial(Context context, String number, MobileConfig.TransferTypes transferType) {
        // Nothing happens unless the number is non-empty, a context exists and the call
        // permissions are granted; no error is reported in any other case.
        if (!TextUtils.isEmpty(number) && context != null && PermissionsHandler.hasPermissions(
                PermissionsHandler.getInstance().callPermissions)) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(buildTelUri(number, transferType));
            context.startActivity(intent);
            if (MobileConfig.instance == null) {
                MobileConfig.instance = new MobileConfig();
            }
            // The notification depends on the stored FeatureTransfer setting, which defaults to
            // blind transfer when unset, and not on the transferType argument.
            if (MobileConfig.instance.getInt(MobileConfig.Keys.FeatureTransfer,
                    MobileConfig.TransferTypes.BLIND_TRANSFER.ordinal()) == MobileConfig.TransferTypes.ATTENDED_TRANSFER.ordinal()) {
                AppEvents.showNotification(9, context.getResources().getString(R.string.attended_transfer_notification_ticker), context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.attended_transfer_notification_text), System.currentTimeMillis(), null);
            }
        }
    }

    /**
     * Returns null for a null or empty number and builds no URI.
     */
    public static Uri buildTelUri(String number, MobileConfig.TransferTypes transferType) {
        Uri tel = null;
        if (!TextUtils.isEmpty(number)) {
            final String scheme = "tel";
            String transfNum;
            switch (transferType) {
                case ATTENDED_TRANSFER:
                    if (MobileConfig.instance == null) {
                        MobileConfig.instance = new MobileConfig();
                    }
                    // Every plus is replaced by 3; a number without a plus gets 2 in front
                    // instead. For example, an empty prefix with "+4930" gives "34930", and with
                    // "4930" gives "24930".
                    transfNum = MobileConfig.instance.getString(MobileConfig.Keys.TransferPrefix, "") + ((number.contains("+") ? number.replace('+','3') : ("2" + number)));
                    break;
                default:
                    if (MobileConfig.instance == null) {
                        MobileConfig.instance = new MobileConfig();
                    }
                    // Blind and all other types use 1 for a plus and 0 as the leading digit. For
                    // example, "123p45" becomes "0123p45" here and "0123,45#" after the steps
                    // below.
                    transfNum = MobileConfig.instance.getString(MobileConfig.Keys.TransferPrefix, "") + ((number.contains("+") ? number.replace('+','1') : ("0" + number)));
                    break;
            }

            // Pause characters become dial pauses (,) and waits (;)
            if (transfNum.contains("p")) {
                transfNum = transfNum.replace('p', ',');
            }
            if (transfNum.contains("P")) {
                transfNum = transfNum.replace('P', ',');
            }
            if (transfNum.contains("w")) {
                transfNum = transfNum.replace('w', ';');
            }
            if (transfNum.contains("W")) {
                transfNum = transfNum.replace('W', ';');
            }
            // A trailing # is added only when a pause or wait is present, so plain numbers are
            // dialed unchanged.
            if (transfNum.contains(",") || transfNum.contains(";")) {
                transfNum += "#";
            }
            tel = Uri.fromParts(scheme, transfNum, null);
        }
        return tel;
    }
}
