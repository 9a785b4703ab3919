package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/** Closes a call screen from a timer, on the main thread. */
public final class DismissTask extends TimerTask {
    public final BaseCallFragment fragment;

    public DismissTask(BaseCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(() -> fragment.dismissDialog(false, true));
    }
}
