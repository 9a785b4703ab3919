/*
 * Static one-line wrappers around platform APIs. They map the popupTheme attribute for view
 * inspection, build a blend-mode colour filter, create the inspection exception, and size a render
 * node.
 */
package unnamed;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.RenderNode;
import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;

import com.evrizo.mobile.android.evrizo.R;

public final class ViewHelpers {

    public static int mapPopupTheme(PropertyMapper mapper) {
        return mapper.mapResourceId("popupTheme", R.attr.popupTheme);
    }

    public static BlendModeColorFilter createBlendModeFilter(final int n, final BlendMode blendMode) {
        return new BlendModeColorFilter(n, blendMode);
    }

    public static InspectionCompanion.UninitializedPropertyMapException createUninitializedPropertyMapException() {
        return new InspectionCompanion.UninitializedPropertyMapException();
    }

    public static void setNodePosition(final RenderNode recordingCanvas, final int right, final int bottom) {
        // Left and top stay at 0, so right and bottom act as the node's width and height.
        recordingCanvas.setPosition(0, 0, right, bottom);
    }
}
