/*
 * Renders one of two composable bodies, chosen by kind. Kind 0 provides a content alpha picked
 * from the theme and the current content color, then composes the wrapped content inside a
 * ChatRowContent. Kind 1 passes the content to ChatListUiKt.OnLifecycleEvent. Both kinds return
 * Unit.
 */
package unnamed;

import com.evrizo.mobile.android.ui.chat.compose.ChatListUiKt;

import kotlin.Unit;

public final class ChatContentLambda implements ComposeFunction2 {
    public final int kind;

    public final ComposeFunction2 content;

    public ChatContentLambda(ComposeFunction2 content) {
        this.kind = 0;
        this.content = content;
    }

    /**
     * The int argument only selects this overload and is not stored; it marks the lambda as kind
     * 1.
     */
    public ChatContentLambda(int i, ComposeFunction2 content) {
        this.kind = 1;
        this.content = content;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        UiComposer it = (UiComposer) arg1;
        Integer changed = (Integer) arg2;
        switch (this.kind) {
            case 0:
                int flags = changed;
                // The body runs only when shouldExecute accepts bit 0 of changed and the test of
                // whether its low two bits differ from 2; otherwise the whole group is skipped.
                if (it.shouldExecute(flags & 1, (flags & 3) != 2)) {
                    ProvidableLocal alphaLocal = ContentAlphas.localContentAlpha;
                    long j = ((ColorWrapper) it.consume(CompositionLocals.localContentColor)).value;
                    // Medium content alpha, picked from the theme's lightness and the content color's luminance
                    float contentAlpha = (((ThemeColors) it.consume(ThemeStateKey.localThemeColors)).isLight() ? ColorLuminance.luminance(j) > 0.5 : ColorLuminance.luminance(j) < 0.5) ? 0.74F : 0.6F;
                    LocalValueProvider.provide(alphaLocal.provides(contentAlpha), ComposableFactory.rememberLambda(-2126650894, new ChatRowContent(this.content, 0), it), it, 56);
                } else {
                    it.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                ChatListUiKt.OnLifecycleEvent(this.content, it, ComposerUtils.updateChangedFlags(1));
                return Unit.INSTANCE;
        }
    }
}
