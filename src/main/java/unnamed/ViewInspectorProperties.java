/*
 * Registers single inspector properties for views and sets a render node's ambient shadow color,
 * each as a one-call static helper; the mapper methods return the id the mapper assigns to the
 * property.
 */
package unnamed;

import android.graphics.RenderNode;
import android.view.inspector.PropertyMapper;

import com.evrizo.mobile.android.evrizo.R;

import java.util.function.IntFunction;

public final class ViewInspectorProperties {
  // 1. AutoSizeTextType
  public static int mapAutoSizeTextType(PropertyMapper propertyMapper, IntFunction intMapping) {
    // intMapping converts the stored int into the enum's displayed name.
    return propertyMapper.mapIntEnum(
        "autoSizeTextType", R.attr.autoSizeTextType, intMapping);
  }

  // 2. ContentInsetEnd
  public static int mapContentInsetEnd(PropertyMapper propertyMapper) {
    return propertyMapper.mapInt("contentInsetEnd", R.attr.contentInsetEnd);
  }

  // 3. MeasureWithLargestChild
  public static int mapMeasureWithLargestChild(PropertyMapper propertyMapper) {
    return propertyMapper.mapBoolean("measureWithLargestChild", R.attr.measureWithLargestChild);
  }

  // 4. AmbientShadowColor
  public static void applyAmbientShadowColor(RenderNode renderNode, int value) {
    // value is a packed ARGB color int.
    renderNode.setAmbientShadowColor(value);
  }
}
