package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.evrizo.mobile.android.EvrizoApplication;

/** Avatars drawn from a name when a contact has no picture. */
public final class AvatarUtils {
    private AvatarUtils() {
    }

    /** The name's initials on a colour of its own, width x height; null without a name. */
    public static Bitmap createInitialsAvatar(int width, int height, String name) {
        if (name == null || name.trim().isEmpty() || width <= 0 || height <= 0) return null;
        Drawable drawable = ImageUtils.INSTANCE.createInitialsDrawable(name, null);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
