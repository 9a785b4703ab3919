/*
 * Handles the settings button of the full-screen notification dialog: it raises the stored ask
 * count under the permission's "_voip_settings_view" key, then opens the system page where
 * full-screen intents can be allowed for this app.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.permissions.PermissionsHandler;

/** "Go to settings" of the full-screen notification dialog: opens the system setting; counts as one ask. */
public final class FullScreenSettingsListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String key = PermissionsHandler.EvrizoPermissions.FullScreenNotification + "_voip_settings_view";
        PermissionsHandler handler = PermissionsHandler.getInstance();
        // A count not yet stored reads as 0, so the first press stores 1.
        handler.getPreferences().edit().putInt(key, handler.getPreferences().getInt(key, 0) + 1).apply();
        Context context = EvrizoApplication.Companion.getInstance();
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, Uri.parse("package:" + context.getPackageName()));
        // The application context is not an activity, and starting an activity from such a context
        // needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
