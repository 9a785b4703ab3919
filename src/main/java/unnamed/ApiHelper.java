/*
 * Static one-call wrappers around Android framework APIs: render-node rotation, font family
 * building, shortcut persons, gesture insets and view-inspector property mapping. Each method
 * passes its arguments straight to the framework call and returns that call's result.
 */
package unnamed;

import android.app.Person;
import android.content.pm.ShortcutInfo;
import android.graphics.Insets;
import android.graphics.RenderNode;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.view.WindowInsets;
import android.view.inspector.PropertyMapper;

import com.evrizo.mobile.android.evrizo.R;

public final class ApiHelper {
    public static void setRenderNodeRotationZ(RenderNode renderNode, float f) {
        renderNode.setRotationZ(f);
    }

    /**
     * mapObject registers the attribute name with its attribute id and returns the property id
     * that is used later when values are read for the inspector.
     */
    public static int mapButtonTintMode(PropertyMapper propertyMapper) {
        return propertyMapper.mapObject("buttonTintMode", R.attr.buttonTintMode);
    }

    public static int mapTrackTintMode(PropertyMapper propertyMapper) {
        return propertyMapper.mapObject("trackTintMode", R.attr.trackTintMode);
    }

    public static FontFamily.Builder createFontFamilyBuilder(Font font) {
        return new FontFamily.Builder(font);
    }

    public static int mapContentInsetRight(PropertyMapper propertyMapper) {
        return propertyMapper.mapInt("contentInsetRight", R.attr.contentInsetRight);
    }

    public static int mapImeOptions(PropertyMapper propertyMapper) {
        // Unlike the other mappers, the attribute id here is a numeric literal rather than an
        // R.attr constant.
        return propertyMapper.mapInt("imeOptions", 16843364);
    }

    public static void setShortcutPersons(ShortcutInfo.Builder builder, Person[] personArr) {
        builder.setPersons(personArr);
    }

    public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }
}
