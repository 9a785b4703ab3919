/*
 * Wraps one ModifierContent call as a two-argument function, so it can be run again with a new
 * composer. invoke casts the first argument to ComposeContext and unboxes the second but does not
 * use its value. It then passes the stored modifier, action and enabled flag to ModifierContent.
 */
package unnamed;

import kotlin.Unit;

public final class ModifierContentLambda implements TwoArgFunction {
    public final int changed;
    public final androidx.compose.ui.b modifier;
    public final ClickAction action;
    public final boolean enabled;

    public ModifierContentLambda(androidx.compose.ui.b modifier, ClickAction action, boolean enabled, int changed) {
        this.modifier = modifier;
        this.action = action;
        this.enabled = enabled;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        ComposeContext composer = (ComposeContext) composerArg;
        ((Integer) changedArg).intValue();
        // Sets the lowest bit of the stored changed flags before ComposerUtils.updateChangedFlags
        // computes the flags passed to ModifierContent.
        int updatedFlags = ComposerUtils.updateChangedFlags(this.changed | 1);
        ModifierContentKt.ModifierContent(this.modifier, this.action, this.enabled, composer, updatedFlags);
        return Unit.INSTANCE;
    }
}
