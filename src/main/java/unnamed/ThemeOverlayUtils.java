/*
 * Builds the Context a view should resolve its styled attributes in by layering theme overlays.
 * wrapContext covers the case with no extra overlay attributes. wrapContextWithOverlay reads
 * materialThemeOverlay and, when it is set, wraps the context in a ContextThemeWrapper for it. It
 * then applies any styles named by app_overlayAttrs and finally the theme from
 * ANDROID_THEME_ATTRS, each forced so later styles override earlier ones.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.evrizo.mobile.android.evrizo.R;

public final class ThemeOverlayUtils {
    /**
     * The first attribute is checked before R.attr.theme and wins when both are set.
     */
    public static final int[] ANDROID_THEME_ATTRS = {16842752, R.attr.theme};
    public static final int[] MATERIAL_THEME_OVERLAY_ATTRS = {R.attr.materialThemeOverlay};

    public static Context wrapContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        return wrapContextWithOverlay(context, attrs, new int[0], defStyleAttr, defStyleRes);
    }

    /**
     * Returns the context unchanged when no materialThemeOverlay is set, or when it is already a
     * ContextThemeWrapper for that same overlay, so repeated calls do not stack wrappers.
     */
    public static Context wrapContextWithOverlay(Context context, AttributeSet attrs, int[] app_overlayAttrs, int defStyleAttr, int defStyleRes) {
        TypedArray rawAttributes;
        boolean alreadyWrapped = false;
        int[] overlayIds = {0};
        TypedArray overlayAttributes = context.obtainStyledAttributes(attrs, MATERIAL_THEME_OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        // A result of 0 means no materialThemeOverlay is set.
        overlayIds[0] = overlayAttributes.getResourceId(0, 0);
        overlayAttributes.recycle();
        int overlayThemeResId = overlayIds[0];
        if ((context instanceof ContextThemeWrapper) && ((ContextThemeWrapper) context).getThemeResId() == overlayThemeResId) {
            alreadyWrapped = true;
        }
        if (overlayThemeResId == 0 || alreadyWrapped) {
            return context;
        }
        Context contextThemeWrapper = new ContextThemeWrapper(context, overlayThemeResId);
        int[] overlayStyles = new int[app_overlayAttrs.length];
        // An empty attribute list, as wrapContext passes, obtains no TypedArray.
        if (app_overlayAttrs.length > 0) {
            rawAttributes = context.obtainStyledAttributes(attrs, app_overlayAttrs, defStyleAttr, defStyleRes);
            for (int i = 0; i < app_overlayAttrs.length; i++) {
                overlayStyles[i] = rawAttributes.getResourceId(i, 0);
            }
            rawAttributes.recycle();
        }
        for (int styleResId : overlayStyles) {
            // Attributes that are not set resolve to 0 and are skipped.
            if (styleResId != 0) {
                contextThemeWrapper.getTheme().applyStyle(styleResId, true);
            }
        }
        // Uses the two-argument form, so no default style attribute or default style resource is
        // consulted for the theme.
        rawAttributes = context.obtainStyledAttributes(attrs, ANDROID_THEME_ATTRS);
        int resourceId = rawAttributes.getResourceId(0, 0);
        int resourceId2 = rawAttributes.getResourceId(1, 0);
        rawAttributes.recycle();
        // Falls back to the second attribute only when the first is 0. For example, with only
        // R.attr.theme set, its resource id is the one applied.
        if (resourceId == 0) {
            resourceId = resourceId2;
        }
        // Applied last with force true, so it overrides values from the overlays before it.
        if (resourceId != 0) {
            contextThemeWrapper.getTheme().applyStyle(resourceId, true);
        }
        return contextThemeWrapper;
    }
}
