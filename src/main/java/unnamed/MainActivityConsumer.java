/*
 * Receives the MainFragmentActivity instance through a single attach call.
 */
package unnamed;

import com.evrizo.mobile.android.ui.MainFragmentActivity;

public interface MainActivityConsumer {
    void attach(MainFragmentActivity activity);
}
