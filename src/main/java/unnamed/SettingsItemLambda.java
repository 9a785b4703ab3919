/*
 * Replays a settings item composition. It captures every argument of one SettingsItemView.compose
 * call and, when invoked with a composer, makes that call again with the same arguments. Only the
 * composer and the first change mask differ from the captured values.
 */
package unnamed;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.Unit;

public final class SettingsItemLambda implements ComposeFunction2 {

    public final ItemHolder modifierHolder;
    public final androidx.compose.ui.b modifier;
    public final ItemToggleState toggleState;
    public final ItemColors colors;
    public final ShapeSpecs.Corner shape;
    public final ItemTextStyle textStyle;
    public final boolean enabled;
    public final InteractionState interactionSource;
    public final ItemPaddings paddings;
    public final ItemIcon icon;
    public final ComposableLambdaImpl content;
    /**
     * changed and changed2 are the change bit masks of the captured call; changed2 is passed
     * through untouched.
     */
    public final int changed;
    public final int changed2;

    public SettingsItemLambda(ItemHolder modifierHolder, androidx.compose.ui.b modifier, ItemToggleState toggleState, ItemColors colors,
            ShapeSpecs.Corner shape, ItemTextStyle textStyle, boolean enabled, InteractionState interactionSource, ItemPaddings paddings,
            ItemIcon icon, ComposableLambdaImpl content, int changed, int changed2) {
        this.modifierHolder = modifierHolder;
        this.modifier = modifier;
        this.toggleState = toggleState;
        this.colors = colors;
        this.shape = shape;
        this.textStyle = textStyle;
        this.enabled = enabled;
        this.interactionSource = interactionSource;
        this.paddings = paddings;
        this.icon = icon;
        this.content = content;
        this.changed = changed;
        this.changed2 = changed2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposeContext composer = (ComposeContext) obj;
        // Bit 0 is set before the mask goes through ComposerUtils.updateChangedFlags, so a stored
        // changed of 6 goes in as 7. The second argument of invoke is ignored.
        int updatedChanged = ComposerUtils.updateChangedFlags(this.changed | 1);
        SettingsItemView.compose(this.modifierHolder, this.modifier, this.toggleState, this.colors, this.shape, this.textStyle, this.enabled, this.interactionSource, this.paddings, this.icon, this.content, composer, updatedChanged, this.changed2);
        return Unit.INSTANCE;
    }
}
