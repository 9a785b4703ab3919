/*
 * Reacts to a new presence cursor by updating the fragment's PresenceFragmentController. It reads
 * the first row of type 5 for the selected activity id and online flag, copies an optional data3
 * value into timedUntil, then rebuilds the activity spinner from the user configuration and
 * selects the matching entry.
 */
package unnamed;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.ui.fragments.PresenceFragmentController;
import com.evrizo.mobile.android.ui.fragments.PresenceFragmentNew;

import java.util.ArrayList;

public final class PresenceObserver implements Observer<Object>
{
    public final PresenceFragmentNew fragment;

    public PresenceObserver(PresenceFragmentNew f) {
        this.fragment = f;
    }

    @Override
    public final void onChanged(Object t) {
        Cursor presenceCursor = (Cursor)t;
        PresenceFragmentController controller = this.fragment.activityController;
        String responseId = null;
        // A null or empty cursor skips all reads, leaving responseId null and the controller's
        // online state and timedUntil unchanged.
        if (presenceCursor != null && presenceCursor.moveToFirst()) {
            readRow: {
                if (!presenceCursor.isClosed()) {
                    // Move to the first row of type 5; if there is none, no row is read
                    if (!Integer.toString(5).equals(CursorUtils.getString(presenceCursor, "type"))) {
                        do {
                            if (!presenceCursor.moveToNext()) {
                                break readRow;
                            }
                        } while (!Integer.toString(5).equals(CursorUtils.getString(presenceCursor, "type")));
                    }
                    responseId = CursorUtils.getString(presenceCursor, "data1");
                    int anInt = CursorUtils.getInt(presenceCursor, "data2");
                    // Values other than 0 and 1 leave isOnline as it was.
                    if (anInt == 0) {
                        controller.isOnline = false;
                    }
                    else if (anInt == 1) {
                        controller.isOnline = true;
                    }
                }
            }
            // This read uses the cursor's current row; when no type-5 row was found the cursor is
            // past the last row, and a CursorIndexOutOfBoundsException from the read is ignored so
            // timedUntil keeps its old value.
            if (presenceCursor.getColumnIndex("data3") > -1 && presenceCursor.getColumnIndex("data3") < presenceCursor.getColumnCount()) {
                try {
                    controller.timedUntil = CursorUtils.getString(presenceCursor, "data3");
                }
                catch (CursorIndexOutOfBoundsException cursorIndexOutOfBoundsException) {}
            }
        }
        controller.selectedActivity = null;
        // Creates the shared UserConfigManager on first use.
        if (UserConfigManager.instance == null) {
            UserConfigManager.instance = new UserConfigManager();
        }
        final UserConfigManager instance = UserConfigManager.instance;
        ArrayList<ActivityItem> activities = instance.getActivities();
        // The adapter gets its own copy of the activity list.
        ArrayList<ActivityItem> personalActivityItems = new ArrayList<ActivityItem>(activities);
        int spinnerPosition = 0;
        for (int i = 0; i < personalActivityItems.size(); ++i) {
            final ActivityItem activityItem = personalActivityItems.get(i);
            // The loop does not stop at a match, so the last item with that id wins;
            // TextUtils.equals also matches an item with a null id when responseId is null.
            if (TextUtils.equals(activityItem.getId(), responseId)) {
                controller.selectedActivity = activityItem;
                spinnerPosition = i;
            }
        }
        // The spinner is rebuilt only while the fragment is attached and the spinner exists;
        // selectedActivity is updated either way.
        if (controller.currentFragment.getActivity() != null) {
            final FragmentActivity activity = controller.currentFragment.getActivity();
            ArrayAdapter dataAdapter = controller.new ActivitySpinnerAdapter(activity, personalActivityItems);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            if (controller.activitySpinner != null) {
                controller.activitySpinner.setAdapter(dataAdapter);
                // Position 0 is selected when no item matched.
                controller.activitySpinner.setSelection(spinnerPosition);
            }
        }
    }
}
