package unnamed;

import androidx.activity.result.ActivityResultCallback;

import com.evrizo.mobile.android.ui.fragments.SettingsDetailFragment;

import java.util.Map;

/** The result of asking for several permissions at once: all granted counts as granted. */
public final class MultiPermissionResultCallback implements ActivityResultCallback<Map<String, Boolean>> {
    public final SettingsDetailFragment fragment;

    public MultiPermissionResultCallback(SettingsDetailFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Map<String, Boolean> results) {
        // An empty map with no answers counts as denied, as does any single false. Granted needs
        // at least one answer, and every answer must be true.
        if (!results.isEmpty() && !results.containsValue(false)) {
            fragment.permissionCallback.onPermissionGranted();
        } else {
            fragment.permissionCallback.onPermissionDenied();
        }
    }
}
