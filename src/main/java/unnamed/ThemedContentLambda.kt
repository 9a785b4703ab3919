/*
 * Composable body that, unless the composer lets it skip, wraps content in ProvideChatTheme using
 * color and the current typography's label style. hostState and content are carried into a
 * ThemedInnerContent lambda under key 417635459.
 */
package unnamed

import androidx.compose.runtime.internal.ComposableLambdaImpl

class ThemedContentLambda(
    val color: Long,
    val hostState: HostState,
    val content: ComposableLambdaImpl
) : (Any?, Any?) -> Any? {
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as UiComposer
        val changed = (changedArg as Number).toInt()
        if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
            ProvideChatTheme(
                color,
                (composer.consume(ThemeLocals.typography) as TypographySet).labelStyle,
                composableLambda(417635459, ThemedInnerContent(hostState, content), composer),
                composer,
                384
            )
        } else {
            // When skipped, the group is closed without running the body.
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
