/*
 * Packs four callbacks into one two-argument function, chosen by kind and all working on the
 * single captured object. Kinds 0, 1 and every other value except 2 are composable bodies that
 * first ask the composer whether to run. Kind 2 handles a fragment result for a chat view.
 */
package unnamed;

import android.os.Bundle;

import androidx.compose.ui.graphics.painter.Painter;

import com.evrizo.mobile.android.chat.ChatService;
import com.evrizo.mobile.android.chat.data.MessageWrapper;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.chat.ChatViewFragment;

import kotlin.Unit;

public final class ChatComposeLambda2 implements ComposeFunction2 {

    /**
     * Selects the branch in invoke: 0 applies the theme text style, 1 draws the send or check
     * icon, 2 handles the leave-group result, and any other value draws an icon button.
     */
    public final int kind;
    /**
     * Its type depends on kind: composable content, a MutableValueState holding a MessageWrapper,
     * a ChatViewFragment, or a ClickAction.
     */
    public final Object captured;

    public ChatComposeLambda2(Object captured, int kind) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        Unit u;
        int n = this.kind;
        boolean b = false;
        Object captured = this.captured;
        switch (n) {
            case 0: {
                Composer composer = (Composer) arg1;
                int changedFlags = (Integer) arg2;
                // The composer receives bit 0 of the changed flags and whether the low two bits
                // differ from 2; when it declines, the group is skipped instead of run.
                if (composer.shouldExecute(changedFlags & 1, (changedFlags & 3) != 2)) {
                    // Wraps the captured content so that it renders with the default style of the
                    // current theme typography.
                    TextStyleProvider.provide(((TypographySet) composer.consume(ThemeLocals.typography)).defaultStyle, (ComposeFunction2) captured, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                u = Unit.a;
                return u;
            }
            case 1: {
                Composer composer2 = (Composer) arg1;
                int changedFlags2 = (Integer) arg2;
                if (composer2.shouldExecute(changedFlags2 & 1, (changedFlags2 & 3) != 2)) {
                    androidx.compose.ui.b iconModifier = SizeModifiers.size(androidx.compose.ui.b.a.b, 16.0f);
                    long tint = ColorWrapper.defaultTint;
                    // The state may hold no message, in which case editedText stays null and the
                    // paper-plane icon is used.
                    MessageWrapper message = (MessageWrapper) ((MutableValueState) captured).getValue();
                    String editedText;
                    if (message != null) {
                        editedText = message.editedText;
                    } else {
                        editedText = null;
                    }
                    Painter painter;
                    // A non-empty editedText selects the check icon, and null or empty selects the
                    // paper plane; the two replace groups use different keys so the composer
                    // tracks each branch separately.
                    if (editedText != null && editedText.length() != 0) {
                        composer2.startReplaceGroup(-504219049);
                        painter = PainterResources.painterResource(R.drawable.ic_chat_check, 0, composer2);
                        composer2.endReplaceGroup();
                    } else {
                        composer2.startReplaceGroup(-504223038);
                        painter = PainterResources.painterResource(R.drawable.paperplane, 0, composer2);
                        composer2.endReplaceGroup();
                    }
                    PainterContent.icon(painter, null, iconModifier, tint, composer2, 3512, 0);
                } else {
                    composer2.skipToGroupEnd();
                }
                u = Unit.a;
                return u;
            }
            case 2: {
                ChatViewFragment fragment = (ChatViewFragment) captured;
                String requestKey = (String) arg1;
                Bundle result = (Bundle) arg2;
                // Other request keys are ignored. On a match the room is refreshed whether or not
                // leaving was confirmed, and the fragment navigates up only when leave_group is
                // true.
                if (requestKey.equals("request_leave_group")) {
                    boolean leaveGroup = result.getBoolean("leave_group", false);
                    ChatService chatService = ChatService.INSTANCE;
                    ChatService.updateRoom(fragment.getViewModel().room.getRoomId());
                    if (leaveGroup) {
                        fragment.navigateUp();
                    }
                }
                u = Unit.a;
                return u;
            }
            default: {
                ClickAction action = (ClickAction) captured;
                Composer composer3 = (Composer) arg1;
                int changedFlags3 = (Integer) arg2;
                if (composer3.shouldExecute(changedFlags3 & 1, (changedFlags3 & 3) != 2 ? true : b)) {
                    boolean changed = composer3.changed(action);
                    Object remembered = composer3.rememberedValue();
                    // The click handler is rebuilt only when the action changes or nothing is
                    // remembered yet, so recompositions reuse the same ComposeContinuation.
                    if (changed || remembered == Composer.Companion.EMPTY) {
                        remembered = new ComposeContinuation(2, action);
                        composer3.updateRememberedValue(remembered);
                    }
                    IconButtons.iconButton((ClickAction) remembered, null, false, BundleBuilder.buttonContent, composer3, 24576, 14);
                } else {
                    composer3.skipToGroupEnd();
                }
                u = Unit.a;
                return u;
            }
        }
    }
}
