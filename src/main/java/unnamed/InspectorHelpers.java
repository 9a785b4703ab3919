/*
 * Each method forwards one call to a platform inspection, rendering, typeface or insets API and
 * returns that API's result where it has one.
 */
package unnamed;

import android.graphics.Insets;
import android.graphics.Outline;
import android.graphics.RenderNode;
import android.graphics.Typeface;
import android.view.WindowInsets;
import android.view.inspector.PropertyMapper;

import com.evrizo.mobile.android.evrizo.R;

import java.util.function.IntFunction;

/** Static wrappers around platform APIs for property inspection, rendering and insets. */
public final class InspectorHelpers {

  /**
   * Returns the property ID that ties the inspector name "backgroundTint" to the app's attribute;
   * the same holds for the mappers below.
   */
  public static int mapBackgroundTint(PropertyMapper propertyMapper) {
    return propertyMapper.mapObject("backgroundTint", R.attr.backgroundTint);
  }

  /**
   * The mapping function turns the flag value into names for the inspector.
   */
  public static int mapShowDividers(PropertyMapper propertyMapper, IntFunction mapping) {
    return propertyMapper.mapIntFlag("showDividers", R.attr.showDividers, mapping);
  }

  /**
   * RenderNode, PropertyMapper, CustomFallbackBuilder and WindowInsets.Builder exist only from API
   * level 29, so callers must check the level first.
   */
  public static void setTranslationX(RenderNode node, float translationX) {
    node.setTranslationX(translationX);
  }

  public static void setOutline(RenderNode node, Outline outline) {
    node.setOutline(outline);
  }

  public static void setSystemFallback(Typeface.CustomFallbackBuilder builder, String familyName) {
    builder.setSystemFallback(familyName);
  }

  public static void setSystemWindowInsets(WindowInsets.Builder w, Insets systemWindowInsets) {
    w.setSystemWindowInsets(systemWindowInsets);
  }

  public static int mapTrack(PropertyMapper propertyMapper) {
    return propertyMapper.mapObject("track", R.attr.track);
  }

  public static int mapContentInsetEndWithActions(PropertyMapper propertyMapper) {
    // mapInt reports the value as a plain integer, not an object or flag.
    return propertyMapper.mapInt("contentInsetEndWithActions", R.attr.contentInsetEndWithActions);
  }
}
