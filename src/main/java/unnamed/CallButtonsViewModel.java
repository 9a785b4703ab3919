package unnamed;

import androidx.databinding.BaseObservable;

import com.evrizo.engine.sdk.Call;

/** What the in-call hold and resume controls read: the call on hold, if any, and whether it can be resumed. */
public final class CallButtonsViewModel extends BaseObservable {

    public static boolean hasHeldCall() {
        return CallStateManager.getHeldCall() != null;
    }

    public static String getHeldCallId() {
        Call held = CallStateManager.getHeldCall();
        return held != null ? held.getUniqueId() : null;
    }

    public static boolean isResumeEnabled() {
        Call held = CallStateManager.getHeldCall();
        return held != null && held.canResume();
    }
}
