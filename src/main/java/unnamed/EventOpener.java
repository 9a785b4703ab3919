package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.evrizo.mobile.android.ui.adapter.EventView;

/**
 * Joins a meeting from its row: dials the meeting's first dial-in number with its PIN code
 * (after a pause, then "#"). A meeting without a dial-in number is not joined.
 */
public final class EventOpener {
    public static EventOpener instance;
    public Object listener;

    public void openEvent(FragmentActivity activity, EventView event) {
        if (activity == null || event == null || TextUtils.isEmpty(event.getDialInNumbers())) {
            return;
        }
        String number = event.getDialInNumbers().split(",")[0].trim();
        if (!TextUtils.isEmpty(event.getPinCode())) {
            number = number + ",," + event.getPinCode() + "#";
        }
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)));
    }
}
