/*
 * Static one-line wrappers over Android platform calls: a recommended accessibility timeout, two
 * inspector property mappings that return their property ids, and RenderNode scale and camera
 * distance setters; placeholder does nothing.
 */
package unnamed;

import android.graphics.RenderNode;
import android.view.accessibility.AccessibilityManager;
import android.view.inspector.PropertyMapper;

import com.evrizo.mobile.android.evrizo.R;

public final class ViewInspectorHelper {
    public static int recommendedTimeout(AccessibilityManager manager) {
        // 10000 ms is passed as the original timeout, which the platform may lengthen from the
        // user's accessibility settings.
        return manager.getRecommendedTimeoutMillis(10000, 6);
    }

    public static int mapBaselineIndex(PropertyMapper mapper) {
        return mapper.mapInt("baselineAlignedChildIndex", android.R.attr.baselineAlignedChildIndex);
    }

    public static void applyScaleY(RenderNode node, float value) {
        node.setScaleY(value);
    }

    public static int mapSubtitle(PropertyMapper mapper) {
        return mapper.mapObject("subtitle", R.attr.subtitle);
    }

    public static void applyCameraDistance(RenderNode node, float value) {
        node.setCameraDistance(value);
    }

    public static void placeholder() {
    }
}
