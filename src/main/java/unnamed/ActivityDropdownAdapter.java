package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrizo.mobile.android.evrizo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The configured activities as dropdown rows. With showAvailability each row also carries its
 * green or red presence dot.
 */
public final class ActivityDropdownAdapter extends ArrayAdapter<ActivityItem> {
    public final List<ActivityItem> items;
    public final boolean showAvailability;

    public ActivityDropdownAdapter(Context context, List<ActivityItem> activities, boolean showAvailability) {
        super(context, R.layout.material_dropdown_item, new ArrayList<>(activities));
        this.items = new ArrayList<>(activities);
        this.showAvailability = showAvailability;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ActivityItem item = getItem(position);
        if (view instanceof TextView && item != null) {
            TextView text = (TextView) view;
            text.setText(item.getName());
            int dot = showAvailability ? (item.isAvailable() ? R.drawable.ic_presence_green : R.drawable.ic_presence_red) : 0;
            text.setCompoundDrawablesWithIntrinsicBounds(dot, 0, 0, 0);
        }
        return view;
    }
}
