package unnamed;

import android.graphics.Bitmap;

/** The placeholder picture of the phone-book sync, made when the sync adapter is created. */
public final class ContactAvatars {
    public static Bitmap placeholder;
}
