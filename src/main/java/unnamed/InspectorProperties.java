/*
 * Static one-line helpers that register the gravity and title attributes with a view-inspector
 * PropertyMapper, returning the ids the mapper assigns, and that set a RenderNode's vertical
 * translation.
 */
package unnamed;

import android.graphics.RenderNode;
import android.view.inspector.PropertyMapper;

import com.evrizo.mobile.android.evrizo.R;

public final class InspectorProperties {
    public static int mapGravity(PropertyMapper propertyMapper) {
        return propertyMapper.mapGravity("gravity", android.R.attr.gravity);
    }

    public static void setTranslationY(RenderNode renderNode, float y) {
        renderNode.setTranslationY(y);
    }

    public static int mapTitle(PropertyMapper propertyMapper) {
        return propertyMapper.mapObject("title", R.attr.title);
    }
}
