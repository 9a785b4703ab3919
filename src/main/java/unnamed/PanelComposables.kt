/*
 * Wraps content so it inherits a content colour and a tonal elevation added to the ambient one,
 * then hands drawing to surfaceBody or panelBody. paddedClip builds the shadow, background and
 * clip chain, and resolveColor tints only the theme's surface colour.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.material3.LocalAbsoluteTonalElevation
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun surface(
    modifier: Modifier,
    shape: Shape = RectangleShape,
    color: Color,
    contentColor: Color = contentColorFor(color),
    tonalElevation: Dp = 0.dp,
    content: @Composable () -> Unit
) {
    // Elevations accumulate down the tree: a parent at 2.dp plus a tonalElevation of 3.dp gives
    // 5.dp for this surface and its descendants.
    val adjustedElevation = LocalAbsoluteTonalElevation.current + tonalElevation

    CompositionLocalProvider(
        LocalContentColor provides contentColor,
        LocalAbsoluteTonalElevation provides adjustedElevation
    ) {
        // surfaceBody gets the accumulated value and this call's own tonalElevation as separate
        // arguments.
        surfaceBody(modifier, shape, color, adjustedElevation, tonalElevation, content)
    }
}

@Composable
fun panel(
    onClick: () -> Unit,
    modifier: Modifier,
    enabled: Boolean = true,
    shape: Shape,
    color: Color,
    contentColor: Color,
    tonalElevation: Dp,
    border: PanelContent?,
    content: @Composable () -> Unit
) {
    val currentElevation = LocalAbsoluteTonalElevation.current
    // Accumulates elevation as surface does; enabled, onClick and border are only forwarded to
    // panelBody.
    val adjustedElevation = currentElevation + tonalElevation

    CompositionLocalProvider(
        LocalContentColor provides contentColor,
        LocalAbsoluteTonalElevation provides adjustedElevation
    ) {
        panelBody(modifier, shape, color, adjustedElevation, tonalElevation, border, enabled, onClick, content)
    }
}

fun paddedClip(
    elevation: Dp,
    color: Color,
    shape: Shape,
    modifier: Modifier
): Modifier {
    // The shadow is drawn with clip = false and before any clip, so it stays visible outside the
    // shape, and the background then fills the shape.
    val drawModifier = modifier
        .shadow(elevation, shape, clip = false)
        .then(Modifier)
        .background(color, shape)
    // Clipping last limits anything drawn after this modifier to the shape.
    return drawModifier.clip(shape)
}

@Composable
fun resolveColor(color: Color, colorProvider: ColorProvider?, alpha: Dp): Color {
    val surfaceColor = MaterialTheme.colorScheme.surface
    // Only the exact theme surface colour with a non-null provider goes through colorAtElevation,
    // which receives the Dp argument named alpha; any other colour is returned unchanged.
    return if (color == surfaceColor && colorProvider != null) {
        colorProvider.colorAtElevation(color, alpha)
    } else {
        color
    }
}
