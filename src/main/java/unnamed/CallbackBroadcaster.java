/*
 * Broadcasts the outcome of a callback request as a "CALLBACK_SUCCESS" intent limited to this
 * app's own package. The intent carries the success flag and, only on failure, the throwable under
 * "reson"; the static instance and fields hold the request details next to it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.evrizo.mobile.android.EvrizoApplication;

public final class CallbackBroadcaster {
    public static CallbackBroadcaster instance;

    public String errorMessage;

    // The number the callback was requested for (formatting stripped).
    public String number;

    public static void sendCallbackBroadcast(Throwable throwable, boolean isSuccess) {
        EvrizoApplication.Companion appHelper = EvrizoApplication.Companion;
        Context context = appHelper.getInstance();
        Intent intent = new Intent("CALLBACK_SUCCESS");
        intent.setPackage(context.getPackageName());
        intent.putExtra("state", isSuccess);
        if (!isSuccess) {
            intent.putExtra("reson", throwable);
        }

        appHelper.getInstance().sendBroadcast(intent);
    }
}
