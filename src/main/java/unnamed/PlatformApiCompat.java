/*
 * Static wrappers that forward straight to newer Android platform calls: accessibility timeouts,
 * render node creation, the notification delegate, and layout-inspector property mapping for named
 * attributes. No method checks the platform version itself.
 */
package unnamed;

import android.app.NotificationManager;
import android.graphics.RenderNode;
import android.view.accessibility.AccessibilityManager;
import android.view.inspector.PropertyMapper;

import com.evrizo.mobile.android.evrizo.R;

public final class PlatformApiCompat {

    public static int getRecommendedTimeoutMillis(AccessibilityManager accessibilityManager, int originalTimeout) {
        // Passes the caller's timeout with a fixed content-flags value and returns the timeout the
        // platform recommends.
        return accessibilityManager.getRecommendedTimeoutMillis(originalTimeout, 3);
    }

    public static int mapAutoSizeMinTextSize(PropertyMapper propertyMapper) {
        // Each map call registers an attribute name with its resource id and returns the property
        // id the inspector later uses to read that value.
        return propertyMapper.mapInt("autoSizeMinTextSize", R.attr.autoSizeMinTextSize);
    }

    public static RenderNode createRenderNode() {
        // The string is the render node's debug name.
        return new RenderNode("graphicsLayer");
    }

    public static void clearNotificationDelegate(NotificationManager notificationManager) {
        // Passing null removes any notification delegate set for this app.
        notificationManager.setNotificationDelegate(null);
    }

    public static int mapTintMode(PropertyMapper propertyMapper) {
        return propertyMapper.mapObject("tintMode", R.attr.tintMode);
    }

    public static int mapDivider(PropertyMapper propertyMapper) {
        return propertyMapper.mapObject("divider", R.attr.divider);
    }

    public static int mapThumbTint(PropertyMapper propertyMapper) {
        return propertyMapper.mapObject("thumbTint", R.attr.thumbTint);
    }

    public static int mapTitleMarginTop(PropertyMapper propertyMapper) {
        return propertyMapper.mapInt("titleMarginTop", R.attr.titleMarginTop);
    }
}
