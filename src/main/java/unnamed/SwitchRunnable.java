/*
 * Runs one of several actions on its two arguments, chosen by kind. Kinds 0, 2 and 3 pass both
 * arguments to a static method of ComponentActivity, EglRenderer or TimelineEventDecryptor. Kind 1
 * runs a wrapped runnable and reports failures to its worker's owner. Any other kind stamps or
 * clears tags on an array of views, using two tag ids read from the first argument.
 */
package unnamed;

import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;

import java.util.concurrent.CountDownLatch;

import org.gallarel.android.sdk.internal.session.room.timeline.TimelineEventDecryptor;
import org.webrtc.EglRenderer;

public final class SwitchRunnable implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;

    public SwitchRunnable(int action, Object argument1, Object argument2) {
        this.kind = action;
        this.first = argument1;
        this.second = argument2;
    }

    @Override
    public final void run() {
        int action = this.kind;
        Object argument2 = this.second;
        Object argument1 = this.first;
        switch (action) {
            case 0: {
                ComponentActivity.e((ComponentActivity) argument1, (OnBackPressedDispatcher) argument2);
                return;
            }
            case 1: {
                Runnable runnable = (Runnable) argument1;
                TaskExecutor.Worker owner = (TaskExecutor.Worker) argument2;
                try {
                    runnable.run();
                    return;
                } catch (Exception exception) {
                    // The failure is reported and then rethrown, so the running thread still sees
                    // it. The rethrow compiles inside run() because the try block can only throw
                    // unchecked exceptions, which precise rethrow keeps as the thrown type.
                    owner.outer.onTaskFailed(exception);
                    throw exception;
                }
            }
            case 2: {
                EglRenderer.d((EglRenderer) argument1, (CountDownLatch) argument2);
                return;
            }
            case 3: {
                TimelineEventDecryptor.c((TimelineEventDecryptor) argument1, (TimelineEventDecryptor.DecryptionRequest) argument2);
                return;
            }
            default: {
                androidx.constraintlayout.motion.widget.c motionLayout = (androidx.constraintlayout.motion.widget.c) argument1;
                View[] views = (View[]) argument2;
                int startTag = motionLayout.p;
                // A tag id of -1 means that tag is skipped. Otherwise every view gets the current
                // System.nanoTime() under the first id, while the second id is set to null on
                // every view.
                if (startTag != -1) {
                    for (View view : views) {
                        view.setTag(startTag, System.nanoTime());
                    }
                }
                int stopTag = motionLayout.q;
                if (stopTag != -1) {
                    for (View view : views) {
                        view.setTag(stopTag, null);
                    }
                }
                return;
            }
        }
    }
}
