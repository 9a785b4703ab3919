/*
 * Adapts three composable calls to a two-argument function, with kind fixed by whichever
 * constructor ran. Each invoke call receives a Composer and an Integer of flags. Kind 0 runs a
 * ComposableLambdaImpl in a ContentScope, kind 1 hands the lambda to a ComposeViewAdapter, and
 * kind 2 renders ModalEmojiSheetLayout with a modifier and an action. The constructor decides how
 * content and state are cast later, so a target of the wrong type fails with a ClassCastException
 * only when invoke runs.
 */
package unnamed;

import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.tooling.ComposeViewAdapter;

import com.evrizo.mobile.android.ui.reactions.components.ModalEmojiSheetLayoutKt;

import kotlin.Unit;

public final class ComposableLambdaInvoker implements Function2 {
    public final int kind;
    public final Object content;
    public final Object state;

    public ComposableLambdaInvoker(ComposableLambdaImpl composableLambdaImpl, ContentScope scope) {
        this.kind = 0;
        this.content = composableLambdaImpl;
        this.state = scope;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int kind = this.kind;
        Object state = this.state;
        Object content = this.content;
        switch (kind) {
            case 0:
                {
                    ComposableLambdaImpl impl = (ComposableLambdaImpl) content;
                    ContentScope scope = (ContentScope) state;
                    Composer composer = (Composer) first;
                    int intValue = (Integer) second;
                    // Two things decide execution: the low bit, and whether the two low bits
                    // differ from 2. For example, flags 2 pass (0, false) and flags 3 pass (1,
                    // true). When shouldExecute declines, skipToGroupEnd is called instead of the
                    // content.
                    if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                        // The content always receives flags 0, not the incoming value.
                        impl.invoke(scope, composer, Integer.valueOf(0));
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    ComposeViewAdapter adapter = (ComposeViewAdapter) state;
                    ComposableLambdaImpl impl = (ComposableLambdaImpl) content;
                    Composer composer2 = (Composer) first;
                    ((Number) second).intValue();
                    int i = ComposeViewAdapter.I;
                    // The incoming flags are ignored; a fixed 7 goes through updateChangedFlags
                    // instead.
                    adapter.a(impl, composer2, RecomposeScopeImplKt.updateChangedFlags(7));
                    return Unit.INSTANCE;
                }
            default:
                {
                    androidx.compose.ui.b modifier = (androidx.compose.ui.b) content;
                    ActionFunction action = (ActionFunction) state;
                    Composer composer3 = (Composer) first;
                    ((Number) second).intValue();
                    // As in kind 1, the incoming flags are replaced by a fixed 1 passed through
                    // updateChangedFlags.
                    ModalEmojiSheetLayoutKt.ModalEmojiSheetLayout(modifier, action, composer3, RecomposeScopeImplKt.updateChangedFlags(1));
                    return Unit.INSTANCE;
                }
        }
    }

    public ComposableLambdaInvoker(androidx.compose.ui.b modifier, ActionFunction actionFunction, int i) {
        this.kind = 2;
        this.content = modifier;
        this.state = actionFunction;
    }

    public ComposableLambdaInvoker(ComposeViewAdapter composeViewAdapter, ComposableLambdaImpl composableLambdaImpl, int i) {
        this.kind = 1;
        this.state = composeViewAdapter;
        this.content = composableLambdaImpl;
    }
}
