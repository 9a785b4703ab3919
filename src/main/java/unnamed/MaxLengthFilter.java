package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/** Accepts an edit of a number field only while the resulting number stays within 0..max; an empty result is accepted. */
public final class MaxLengthFilter implements InputFilter {
    public final int max;

    public MaxLengthFilter(int max) {
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        try {
            int value = Integer.parseInt(result);
            return value >= 0 && value <= max ? null : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
