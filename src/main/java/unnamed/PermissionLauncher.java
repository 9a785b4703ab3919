/*
 * Registers a multiple-permission request with the given result registry at construction and later
 * launches it for a fixed list, either at once or after an explanatory dialog. The public
 * constructor uses the VoIP permissions under the key "voip_permissions"; subclasses can pass
 * their own key and list. Each outcome is reported through the callback as granted or denied.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.permissions.PermissionsHandler;

import java.util.Map;

/** Asks for the VoIP permissions, directly or after a dialog that explains them, and tells the callback. */
public class PermissionLauncher {
    public final AppCompatActivity activity;
    public final PermissionCallback callback;
    public final String[] permissions;
    public final ActivityResultLauncher<String[]> launcher;
    public Dialog rationaleDialog;

    public PermissionLauncher(ActivityResultRegistry registry, AppCompatActivity activity, PermissionCallback callback, boolean register) {
        this(registry, activity, callback, "voip_permissions", PermissionsHandler.getInstance().voipPermissions);
    }

    protected PermissionLauncher(ActivityResultRegistry registry, AppCompatActivity activity, PermissionCallback callback, String key, String[] permissions) {
        this.activity = activity;
        this.callback = callback;
        this.permissions = permissions;
        // This register overload takes no lifecycle owner, so the launcher can be built at any
        // time. The registration stays until unregister is called on the returned launcher.
        this.launcher = registry.register(key, new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);
    }

    private void onResult(Map<String, Boolean> results) {
        // The answer map is not read; the whole list is checked again as it stands now. As a
        // result, permissions granted earlier also count toward granted.
        if (PermissionsHandler.hasPermissions(permissions)) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionDenied();
        }
    }

    public final void requestDirect() {
        // Launches the registered request. The answer arrives later in onResult.
        launcher.launch(permissions);
    }

    /** Explains the permissions first; "cancel" counts as a denial. */
    public final void requestWithDialog(Activity context, boolean cancelable) {
        // The dialog is kept in rationaleDialog. Allow launches the request, while the negative
        // button and, when cancelable, a back press or outside tap report a denial without asking.
        rationaleDialog = new AlertDialog.Builder(context)
                .setCancelable(cancelable)
                .setMessage(R.string.please_enable_permission_from_settings)
                .setPositiveButton(R.string.button_allow, (dialog, which) -> requestDirect())
                .setNegativeButton(R.string.button_cancel, (dialog, which) -> callback.onPermissionDenied())
                .setOnCancelListener(dialog -> callback.onPermissionDenied())
                .show();
    }
}
