/*
 * Draws one option of a dropdown list as a lazy-list item callback. It takes the item scope, the
 * option index, the composer and the change flags. It renders the option's label and description
 * through SelectableItem.draw, marked as selected when the index equals the state's selectedIndex.
 */
package unnamed;

import kotlin.Unit;

public final class ListItemContentLambda implements ChatComposeCallback {
    public final SelectionState $state;
    public final boolean $differentTextColor;

    public ListItemContentLambda(SelectionState selectionState, boolean z) {
        this.$state = selectionState;
        this.$differentTextColor = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        float f;
        float f2;
        ItemScope itemScope = (ItemScope) obj;
        int intValue = ((Number) obj2).intValue();
        ComposerHandle composer = (ComposerHandle) obj3;
        int intValue2 = ((Number) obj4).intValue();
        // Change flags for the item scope and the index
        if ((intValue2 & 6) == 0) {
            intValue2 |= composer.changed(itemScope) ? 4 : 2;
        }
        if ((intValue2 & 48) == 0) {
            intValue2 |= composer.changed(intValue) ? 32 : 16;
        }
        // The body runs unless the composer reports that nothing changed, in which case
        // skipCurrentGroup keeps the previous output.
        if (composer.shouldRun(intValue2 & 1, (intValue2 & 147) != 146)) {
            SelectionState selectionState = this.$state;
            boolean z = this.$differentTextColor;
            // The two padding values passed below are 0 for the selected option, 6 on the outer
            // end of the first or last option and 4 elsewhere; with three options and the middle
            // one selected, index 0 gets 6 and 4, index 1 gets 0 and 0, and index 2 gets 4 and 6.
            if (intValue == 0) {
                if (selectionState.selectedIndex.intValue() != 0) {
                    f = 6.0F;
                } else {
                    f = 0.0F;
                }
            } else if (selectionState.selectedIndex.intValue() != intValue) {
                f = 4.0F;
            } else {
                f = 0.0F;
            }
            if (intValue == selectionState.count - 1) {
                if (intValue != selectionState.selectedIndex.intValue()) {
                    f2 = 6.0F;
                } else {
                    f2 = 0.0F;
                }
            } else if (selectionState.selectedIndex.intValue() != intValue) {
                f2 = 4.0F;
            } else {
                f2 = 0.0F;
            }
            SelectableItem.draw(((DropDownOption) selectionState.items.get(intValue)).label, selectionState.selectedIndex.intValue() == intValue, ((DropDownOption) selectionState.items.get(intValue)).description, z, ColorLuminance.padding(ItemScope.toModifier(itemScope), f, 0.0F, f2, 0.0F, 10), composer, 0);
        } else {
            composer.skipCurrentGroup();
        }
        return Unit.INSTANCE;
    }
}
