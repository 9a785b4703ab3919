package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout

/* =========================
   Common Layout Utilities
   ========================= */

val S_COMPOSABLE_0X: Long = mj.u(40)

val M_COMPOSABLE_0X: Long = mj.u(38)

val XS_COMPOSABLE_0X: Long = mj.u(36)

private val titlePadding: Modifier = ga5.K(Modifier, 24.0f, 0.0f, 24.0f, 0.0f, 10)
private val textPadding: Modifier = ga5.K(Modifier, 24.0f, 0.0f, 24.0f, 28.0f, 2)

/**
 * Lays out an optional title and an optional text, each padded,
 * tagged with a layout id and aligned to the start.
 */
@Composable
fun TitleAndText(
    title: (@Composable () -> Unit)?,
    text: (@Composable () -> Unit)?
) {
    // With both title and text null, this layout has no children.
    Layout(
        content = {
            if (title != null) {
                // The title sits ahead of the text, so the title comes first among the children.
                Layout(
                    content = { title() },
                    modifier = ox6.u(titlePadding, "title").then(s43(kc.a.m)),
                    measurePolicy = y40.d(kc.a.a, false)
                )
            }

            if (text != null) {
                Layout(
                    content = { text() },
                    modifier = ox6.u(textPadding, "text").then(s43(kc.a.m)),
                    measurePolicy = y40.d(kc.a.a, false)
                )
            }
        },
        modifier = nv3(1.0f, false),
        measurePolicy = remember { bc.a }
    )
}

/* =========================
   Surface
   ========================= */

/**
 * Surface holding the title, the text and the content.
 * Uses [TitleAndText] for the title and the text.
 */
@Composable
fun SurfaceContent(
    content: @Composable () -> Unit,
    modifier: Modifier,
    title: (@Composable () -> Unit)?,
    text: (@Composable () -> Unit)?,
    shape: f96,
    containerColor: Long,
    contentColor: Long
) {
    rm6.a(modifier, shape, containerColor, contentColor) {
        // The title and text block sits above the content.
        Column {
            TitleAndText(title, text)
            content()
        }
    }
}

/* =========================
   Containers
   ========================= */

/**
 * Lays out the content with the container's own measure policy.
 */
@Composable
fun SimpleContainer(
    content: @Composable () -> Unit
) {
    Layout(
        content = content,
        modifier = Modifier,
        measurePolicy = remember { dc() }
    )
}
