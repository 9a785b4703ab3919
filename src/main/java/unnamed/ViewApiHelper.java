/*
 * Static wrappers around single platform calls. Four map a view attribute name and resource id
 * into an inspector PropertyMapper and return the property id it assigns. Three others each set
 * one value on a ShortcutInfo builder, a RenderNode or a WindowInsets builder, and doNothing has
 * an empty body.
 */
package unnamed;

import android.content.pm.ShortcutInfo;
import android.graphics.Insets;
import android.graphics.RenderNode;
import android.view.WindowInsets;
import android.view.inspector.PropertyMapper;

import com.evrizo.mobile.android.evrizo.R;

public final class ViewApiHelper {
    public static int mapCheckMarkTintMode(PropertyMapper propertyMapper) {
        // The returned id is meant to be kept and later passed to a PropertyReader with this
        // attribute's current value.
        int propertyId = propertyMapper.mapObject("checkMarkTintMode", R.attr.checkMarkTintMode);
        return propertyId;
    }

    public static void doNothing() {

    }

    public static void setLongLived(ShortcutInfo.Builder shapeBuilder, boolean value) {
        shapeBuilder.setLongLived(value);
    }

    public static void setSpotShadowColor(RenderNode renderNode, int value) {
        renderNode.setSpotShadowColor(value);
    }

    public static void setMandatorySystemGestureInsets(WindowInsets.Builder systemGestureBuilder, Insets value) {
        systemGestureBuilder.setMandatorySystemGestureInsets(value);
    }

    public static int mapIconifiedByDefault(PropertyMapper propertyMapper) {
        // Mapped as a boolean, so the value read for this id must be a boolean.
        int propertyId = propertyMapper.mapBoolean("iconifiedByDefault", R.attr.iconifiedByDefault);
        return propertyId;
    }

    public static int mapThumb(PropertyMapper propertyMapper) {
        int propertyId = propertyMapper.mapObject("thumb", android.R.attr.thumb);
        return propertyId;
    }

    public static int mapContentInsetStartWithNavigation(PropertyMapper propertyMapper) {
        // Mapped as an int property under the app's own attribute id.
        int propertyId = propertyMapper.mapInt("contentInsetStartWithNavigation", R.attr.contentInsetStartWithNavigation);
        return propertyId;
    }

}
