package unnamed;

import androidx.core.graphics.ColorUtils;

/** Colour helpers for drawn icons. */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** Whether a colour is dark (luminance below half), so a light icon variant is wanted on it. */
    public static boolean isDarkColor(int color) {
        return ColorUtils.calculateLuminance(color) < 0.5;
    }
}
