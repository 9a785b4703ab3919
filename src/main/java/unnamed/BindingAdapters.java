package unnamed;

import android.text.TextUtils;
import android.widget.TextView;

/** The text binding adapter of the app's bindings: a text is set only when it differs from the shown one. */
public final class BindingAdapters {
    private BindingAdapters() {
    }

    public static void setText(TextView view, CharSequence text) {
        if (!TextUtils.equals(view.getText(), text == null ? "" : text)) {
            view.setText(text);
        }
    }
}
