package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Builds intents aimed at this app: an action kept inside the app's package, or one of its
 * classes.
 */
public final class IntentBuilder {

    public final Context context;
    public final Intent intent;

    private IntentBuilder(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public static IntentBuilder forAction(Context context, String action) {
        return new IntentBuilder(context, new Intent(action).setPackage(context.getPackageName()));
    }

    public static IntentBuilder forClass(Context context, Class<?> cls) {
        return new IntentBuilder(context, new Intent(context, cls));
    }
}
