package unnamed;

import android.content.Context;

import com.evrizo.mobile.android.EvrizoApplication;

import java.util.Locale;

/** Labels for directory field keys: the app's "detail_<key>_title" text where it has one, else the key. */
public final class FieldNameTranslator {
    private static final FieldNameTranslator instance = new FieldNameTranslator();

    public static FieldNameTranslator getInstance() {
        return instance;
    }

    public String translate(String key) {
        if (key == null) return "";
        Context context = EvrizoApplication.AppHelper.getInstance();
        int id = context.getResources().getIdentifier("detail_" + key.toLowerCase(Locale.ROOT) + "_title", "string", context.getPackageName());
        return id != 0 ? context.getString(id) : key;
    }
}
