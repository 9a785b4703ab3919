/*
 * Runs one of three deferred tasks chosen by kind, with target, arg and arg2 cast to the types
 * that branch expects. Kind 0 sets a crash-report custom key from a string pair. Kind 1 passes a
 * latch and a render listener to a static EglRenderer helper. Any other kind replaces the caller
 * id entry in a menu view model's UI state.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.navigation.viewmodel.MenuTabViewModel;

import java.util.concurrent.CountDownLatch;

import kotlinx.coroutines.flow.StateFlowImpl;

import org.webrtc.EglRenderer;

/** Runnable whose work is selected by {@code kind}; the remaining fields are its arguments. */
public final class DeferredAction implements Runnable {
  /**
   * Must match the argument types given to the constructor; a mismatch surfaces as a
   * ClassCastException only when run executes.
   */
  public final int kind;
  public final Object target;
  public final Object arg;
  public final Object arg2;

  /**
   * @param target the object the action works on
   * @param kind see {@link #run()}
   * @param arg the first argument of the action
   * @param arg2 the second argument of the action
   */
  public DeferredAction(Object target, int kind, Object arg, Object arg2) {
    this.kind = kind;
    this.target = target;
    this.arg = arg;
    this.arg2 = arg2;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        {
          // Sets a Crashlytics custom key
          CrashReportingController core = (CrashReportingController) this.target;
          String key = (String) this.arg;
          String value = (String) this.arg2;
          com.google.firebase.crashlytics.internal.common.a controller = core.controller;
          try {
            controller.d.d.a(key, value);
          } catch (IllegalArgumentException e) {
            // Any IllegalArgumentException from the setter lands here. When there is no context,
            // or the debuggable flag is not set, the exception is logged and the call returns
            // normally.
            Context context = controller.a_4;
            // Rethrow on debuggable builds
            if (context != null && (context.getApplicationInfo().flags & 2) != 0) {
              throw e;
            }
            Log.e("FirebaseCrashlytics", "Attempting to set custom attribute with null key, ignoring.",
                null);
          }
          return;
        }
      case 1:
        EglRenderer.b((EglRenderer) this.target,
            (CountDownLatch) this.arg,
            (EglRenderer.RenderListener) this.arg2);
        return;
      // Every kind other than 0 and 1 lands here, so kind 2 and any unknown value both update the
      // menu state.
      default:
        {
          // Replaces the caller id entry of the menu state
          MenuTabViewModel vm = (MenuTabViewModel) this.target;
          String firstName = (String) this.arg;
          String lastName = (String) this.arg2;
          StateFlowImpl msf = vm.uiState;
          MenuTabState current = (MenuTabState) msf.getValue();
          // Only the caller id entry changes: its label becomes R.string.caller_id and its names
          // come from arg and arg2. Its detail, enabled, visible and checked values are carried
          // over from the previous entry.
          CalleeInfo previous = ((MenuTabState) msf.getValue()).callerIdInfo;
          String detail = previous.detail;
          boolean enabled = previous.enabled;
          boolean visible = previous.visible;
          boolean checked = previous.checked;
          msf.l(null,
              MenuTabState.copy(
                  current,
                  null,
                  null,
                  null,
                  null,
                  null,
                  null,
                  null,
                  false,
                  null,
                  null,
                  new CalleeInfo(R.string.caller_id, firstName, lastName, detail, enabled, visible, checked),
                  false,
                  false,
                  false,
                  null,
                  null,
                  null,
                  false,
                  false,
                  false,
                  false,
                  false,
                  null,
                  16776191));
          return;
        }
    }
  }
}
