/*
 * Shows, enables and fills in the outbound caller id row of a fragment's screen. The feature flag
 * and network connectivity decide the row's state: updateVisibility shows or hides the container
 * and applies online or offline styling. loadCallerIds fetches caller ids asynchronously, and its
 * callbacks drive updateCallerIdText. The fields containerView, callerIdView, loadingIndicator and
 * fragment are assigned from outside. fragment must be set before either public entry method runs,
 * because both call getActivity on it.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.evrizo.mobile.android.AppUtils;
import com.evrizo.mobile.android.CallerId;
import com.evrizo.mobile.android.CallerIdsManager;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.evrizo.R;

import java.util.ArrayList;

public final class CallerIdViewController {
    public View containerView;
    public View callerIdView = null;
    /**
     * Set to the first fetched caller id; while it is null, the text falls back to the manager's
     * lastCallerId.
     */
    public CallerId selectedCallerId = null;
    public ProgressBar loadingIndicator = null;
    public Fragment fragment = null;
    public final FragmentManager fragmentManager;

    public CallerIdViewController(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public final void updateVisibility() {
        // MobileConfig's shared instance is created lazily here and again in loadCallerIds, so
        // either method can run first.
        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        MobileConfig config = MobileConfig.instance;
        boolean featureEnabled = config.getBoolean(MobileConfig.Keys.FeatureOutboundCallerId, false);
        View container = containerView;
        // With the feature off, the container is hidden and the row itself is left untouched.
        if (!featureEnabled) {
            if (container != null) {
                container.setVisibility(View.GONE);
            }
            return;
        }
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
        // A missing activity skips the connectivity check and counts as online.
        if (fragment.getActivity() != null && !AppUtils.isConnected(fragment.getActivity())) {
            updateCallerIdText(true);
            setCallerIdEnabled(false);
            return;
        }
        updateCallerIdText(false);
        setCallerIdEnabled(true);
    }

    public final void loadCallerIds() {
        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        MobileConfig config = MobileConfig.instance;
        // Unlike updateVisibility, a disabled feature or a detached fragment leaves everything
        // unchanged, including the container.
        if (config.getBoolean(MobileConfig.Keys.FeatureOutboundCallerId, false) && fragment.getActivity() != null) {
            if (AppUtils.isConnected(fragment.getActivity())) {
                setCallerIdEnabled(true);
                View indicator = this.loadingIndicator;
                if (indicator != null) {
                    indicator.setVisibility(View.VISIBLE);
                }
                // The callbacks reach back through CallerIdViewController.this, so they use the
                // row and indicator fields as they are when the callback runs, not as they were
                // when the fetch started.
                CallerIdsManager.getInstance().fetchCallerIds(new CallerIdsManager.CallerIdsListener() {
                    @Override
                    public final void onError() {
                        CallerIdViewController controller = CallerIdViewController.this;
                        View indicator = controller.loadingIndicator;
                        if (indicator != null) {
                            indicator.setVisibility(View.GONE);
                        }
                        controller.updateCallerIdText(true);
                    }

                    @Override
                    public final void onCallerIds(ArrayList<CallerId> list) {
                        CallerIdViewController controller = CallerIdViewController.this;
                        View indicator = controller.loadingIndicator;
                        if (indicator != null) {
                            indicator.setVisibility(View.GONE);
                        }
                        if (list != null && list.size() > 0) {
                            controller.selectedCallerId = list.get(0);
                        }
                        // No warning even on an empty list; the text then falls back to
                        // lastCallerId.
                        controller.updateCallerIdText(false);
                    }
                });
                return;
            }
            // When offline, the row shows the warning form and is dimmed instead of fetching.
            updateCallerIdText(true);
            setCallerIdEnabled(false);
        }
    }

    public final void updateCallerIdText(boolean showWarning) {
        View callerIdView = this.callerIdView;
        if (showWarning) {
            if (callerIdView != null) {
                // In the warning form the last known caller id is preferred over the error
                // message, so an offline user still sees that id, marked with a warning icon.
                CallerId current = CallerIdsManager.getInstance().lastCallerId;
                TextView view = (TextView) this.callerIdView.findViewById(R.id.caller_id_text);
                if (current != null) {
                    FragmentActivity activity = fragment.getActivity();
                    view.setText(CallerIdsManager.getDisplayText(current, activity));
                } else {
                    view.setText(R.string.could_not_load_caller_ids);
                }
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_s_content_warning, 0, 0, 0);
                // The padding is in pixels, which is the unit setCompoundDrawablePadding takes.
                view.setCompoundDrawablePadding(10);
                return;
            }
        } else if (callerIdView != null) {
            TextView view = (TextView) callerIdView.findViewById(R.id.caller_id_text);
            CallerId selected = selectedCallerId;
            CallerId shown = selected == null ? CallerIdsManager.getInstance().lastCallerId : selected;
            FragmentActivity activity = fragment.getActivity();
            view.setText(CallerIdsManager.getDisplayText(shown, activity));
            // Clears any warning icon left from an earlier warning call.
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    public final void setCallerIdEnabled(boolean enabled) {
        View callerIdView = this.callerIdView;
        if (callerIdView != null) {
            // Only the text is dimmed, to half opacity, while clickability is toggled on the whole
            // row.
            View view = (TextView) callerIdView.findViewById(R.id.caller_id_text);
            if (enabled) {
                view.setAlpha(1.0F);
                this.callerIdView.setClickable(true);
                return;
            }
            view.setAlpha(0.5F);
            this.callerIdView.setClickable(false);
        }
    }
}
