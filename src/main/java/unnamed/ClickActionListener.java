/*
 * Handles a click in one of two ways chosen by kind, with first and second as the objects that
 * case expects. Kind 0 switches two radio buttons, then stores and applies the WifiAndMobile
 * network policy. Any other kind applies a picked time to an activity row, starts
 * PersonalPresenceService in the foreground with a presence intent and finishes the activity.
 */
package unnamed;

import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.RadioButton;

import com.evrizo.engine.sdk.NetworkService;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.PersonalPresenceService;
import com.evrizo.mobile.android.EvrizoApplication;
import com.google.android.material.timepicker.MaterialTimePicker;
import java.util.Calendar;

public final class ClickActionListener implements View.OnClickListener {

    public final int kind;
    public final Object first;
    public final Object second;

    public ClickActionListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            // Every kind other than 0 lands here, so first must be an ActivityViewHolder and
            // second a MaterialTimePicker.
            default: {
                final ActivityViewHolder holder = (ActivityViewHolder)this.first;
                final MaterialTimePicker picker = (MaterialTimePicker)this.second;
                final int v = picker.getHour();
                final int w = picker.getMinute();
                final ActivityItem item = holder.item;
                holder.calendar.set(Calendar.HOUR_OF_DAY, v);
                holder.calendar.set(Calendar.MINUTE, w);
                // Only hour, minute and second change, so the date already held in the calendar
                // stays as it was.
                holder.calendar.set(Calendar.SECOND, 0);
                String l;
                // A picked time in the future becomes the set_timed extra, and one not after now
                // sends null. For example, with the calendar on today, now 09:00 and a picked
                // 08:00 gives null.
                if (holder.calendar.getTimeInMillis() > System.currentTimeMillis()) {
                    l = CursorUtils.formatTime(holder.calendar.getTime());
                }
                else {
                    l = null;
                }
                final Intent setAction = IntentBuilder.forClass(holder.itemView.getContext(), PersonalPresenceService.class).intent.setAction("com.evrizo.mobile.android.widgets.setpresence");
                setAction.putExtra("set_act", item.getId());
                setAction.putExtra("set_timed", l);
                setAction.putExtra("set_availability", item.isAvailable());
                holder.itemView.getContext().startForegroundService(setAction);
                // In power save mode the finish is posted 700 ms later through FinishRunnable
                // instead of happening at once.
                if (((PowerManager)EvrizoApplication.AppHelper.getInstance().getSystemService("power")).isPowerSaveMode()) {
                    EvrizoApplication.AppHelper.runOnMainThreadDelayed((Runnable)new FinishRunnable(holder.activity, 4), 700);
                    break;
                }
                holder.activity.finish();
                break;
            }
            case 0:
                final RadioButton radioButton = (RadioButton)this.first;
                final RadioButton radioButton2 = (RadioButton)this.second;
                radioButton.setChecked(false);
                radioButton2.setChecked(true);
                // MobileConfig.instance is created on demand before each use, so it is non-null
                // for both the set and the flush.
                if (MobileConfig.instance == null) {
                    MobileConfig.instance = new MobileConfig();
                }
                MobileConfig.instance.set_string(MobileConfig.Keys.VoipNetworkProfile, NetworkService.NetworkPolicy.WifiAndMobile.name());
                if (MobileConfig.instance == null) {
                    MobileConfig.instance = new MobileConfig();
                }
                MobileConfig.instance.flush();
                // The policy is written and flushed to the config before the engine receives it.
                EvrizoApplication.AppHelper.getInstance().getEngineManager().setNetworkPolicy(NetworkService.NetworkPolicy.WifiAndMobile);
                break;
        }
    }
}
