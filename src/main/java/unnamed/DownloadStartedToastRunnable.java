/*
 * Shows a short toast with the download-started text, taking both the context and the string from
 * the application context, so running it needs no activity.
 */
package unnamed;

import android.widget.Toast;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.evrizo.R;

public final class DownloadStartedToastRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        Toast.makeText(EvrizoApplication.Companion.getAppContext(),
                EvrizoApplication.Companion.getAppContext().getString(R.string.download_started), 0).show();
    }
}
