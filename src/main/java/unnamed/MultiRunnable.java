/*
 * A single Runnable whose run chooses its work by type, with first and second holding the objects
 * that work needs. Both are cast on every run, so they must match the type or the casts throw
 * ClassCastException.
 */
package unnamed;

import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

public final class MultiRunnable implements Runnable {
    public final int type;
    public final Object first;
    public final Object second;

    public MultiRunnable(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            // Type 0 hands second to the crash reporting controller's applySettings.
            case 0:
                ((CrashReportingController) this.first).applySettings(
                        (com.google.firebase.crashlytics.internal.settings.a) this.second);
                return;
            // Type 1 runs the wrapped runnable and passes any Exception to the task's owner
            // through onTaskFailed instead of letting it escape; Errors are not caught.
            case 1:
                {
                    Runnable runnable = (Runnable) this.first;
                    SafeTaskRunner.Task task = (SafeTaskRunner.Task) this.second;
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        task.this$0.onTaskFailed(e);
                    }
                    return;
                }
            // Any type other than 0 and 1 runs the runnable first. Only when P is non-null is it
            // applied as the button's layout params, after which P is cleared and M reset;
            // requestLayout runs either way.
            default:
                {
                    MaterialButton materialButton = (MaterialButton) this.first;
                    Runnable runnable = (Runnable) this.second;
                    int[] checkableStates = MaterialButton.d0;
                    runnable.run();
                    LinearLayout.LayoutParams layoutParams = materialButton.P;
                    if (layoutParams != null) {
                        materialButton.setLayoutParams(layoutParams);
                        materialButton.P = null;
                        materialButton.M = -2.14748365E9f;
                    }
                    materialButton.requestLayout();
                    return;
                }
        }
    }
}
