/*
 * Draws a content block when the composer asks for it. On render it builds an inner content lambda
 * from itemContent and config, then passes it with the stored header, footer, trailing, state and
 * content to ContentLayout.layout. Otherwise it skips the group.
 */
package unnamed;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.Unit;

public final class ComposableContentLambda implements ComposeFunction2 {

    public final int flags;
    public final ComposeFunction2 header;
    public final ComposableLambdaImpl content;
    public final ComposeFunction2 footer;
    public final ToggleState state;
    public final ComposeFunction2 trailing;
    public final CancelHandler itemContent;
    public final ContentConfig config;

    public ComposableContentLambda(int i, ComposeFunction2 header, ComposableLambdaImpl content, ComposeFunction2 footer, ToggleState toggleState, ComposeFunction2 trailingIcons, CancelHandler header2, ContentConfig footer2) {
        this.flags = i;
        this.header = header;
        this.content = content;
        this.footer = footer;
        this.state = toggleState;
        this.trailing = trailingIcons;
        this.itemContent = header2;
        this.config = footer2;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        ComposeContext composable = (ComposeContext) p0;
        int intValue = (Integer) p1;
        // Bit 0 of the mask is passed through, and the second argument is false only when the low
        // two bits are exactly 2. For example, p1 = 6 gives 6 & 3 = 2 and passes false, while p1 =
        // 3 passes true.
        if (composable.shouldRender(intValue & 1, (intValue & 3) != 2)) {
            ComposableLambdaImpl composableJVM = ComposableFactory.create(545329543, new ContentLambda(4, this.itemContent, this.config), composable);
            ContentLayout.layout(this.flags, 24576, composable, this.header, this.footer, this.trailing, this.state, this.content, composableJVM);
        } else {
            composable.skipGroup();
        }
        return Unit.INSTANCE;
    }
}
