package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.permissions.PermissionsHandler;

/** "Cancel" of the full-screen notification dialog; counts as one ask (after three the dialog is no longer shown). */
public final class FullScreenCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String key = PermissionsHandler.EvrizoPermissions.FullScreenNotification + "_voip_settings_view";
        PermissionsHandler handler = PermissionsHandler.getInstance();
        handler.getPreferences().edit().putInt(key, handler.getPreferences().getInt(key, 0) + 1).apply();

    }
}
