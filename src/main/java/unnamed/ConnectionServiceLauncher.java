/*
 * Passes a fixed key and PermissionsHandler's connection-service permission list to
 * PermissionLauncher.
 */
package unnamed;

import androidx.activity.result.ActivityResultRegistry;
import androidx.appcompat.app.AppCompatActivity;

import com.evrizo.mobile.android.permissions.PermissionsHandler;

/** Asks for the permissions of the self-managed connection service. */
public final class ConnectionServiceLauncher extends PermissionLauncher {
    public ConnectionServiceLauncher(ActivityResultRegistry registry, AppCompatActivity activity, PermissionCallback callback, boolean register, boolean withRationale) {
        // The permission list is read from PermissionsHandler once, when the launcher is built.
        super(registry, activity, callback, "connection_service_permissions", PermissionsHandler.getInstance().connectionServicePermissions);
    }
}
