package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Builds intents aimed at this app: an action kept inside the app's package, or one of its
 * classes.
 */
public final class IntentBuilder {

    public final Intent intent;

    private IntentBuilder(Intent intent) {
        this.intent = intent;
    }

    public static IntentBuilder forAction(Context context, String action) {
        return new IntentBuilder(new Intent(action).setPackage(context.getPackageName()));
    }

    public static IntentBuilder forClass(Context context, Class<?> cls) {
        return new IntentBuilder(new Intent(context, cls));
    }
}
