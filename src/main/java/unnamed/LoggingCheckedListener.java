/*
 * The switch's new state is stored in MobileConfig first. Then FileLoggerListener is enabled or
 * disabled to match, and last the share button's visibility is set from the same flag.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.fragments.SettingsDetailFragment;

/** The logging switch: stores the choice, starts or stops the log files and shows the share button while on. */
public final class LoggingCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsDetailFragment fragment;

    public LoggingCheckedListener(SettingsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean on) {
        MobileConfig.getInstance().setBoolean(MobileConfig.Keys.EngineLoggingEnabled, on);
        if (on) {
            FileLoggerListener.getInstance().enable();
        } else {
            FileLoggerListener.getInstance().disable();
        }
        // GONE rather than INVISIBLE, so the hidden button takes no layout space;
        // fragment.rootview must hold share_collected_logs_button.
        fragment.rootview.findViewById(R.id.share_collected_logs_button).setVisibility(on ? View.VISIBLE : View.GONE);
    }
}
