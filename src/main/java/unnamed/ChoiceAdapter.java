/*
 * Shows the names array in Android's one-line dropdown rows and keeps a second values array beside
 * it. Its own Filter replaces ArrayAdapter's, so whatever is typed into the field, every name
 * stays in the list.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

/** The choices of a dropdown field of the meeting form; typing never narrows the list. */
public class ChoiceAdapter extends ArrayAdapter<String> {
    public final String[] values;

    public ChoiceAdapter(Context context, String[] names, String[] values) {
        super(context, android.R.layout.simple_dropdown_item_1line, names);
        this.values = values;
    }

    @Override
    public Filter getFilter() {
        // performFiltering returns an empty FilterResults, and publishResults ignores it and only
        // redraws, so the adapter's contents are never swapped.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                return new FilterResults();
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
}
