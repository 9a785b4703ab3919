/*
 * Packs several small two-argument lambdas into one class and picks the behaviour from the mode
 * field. The modes are a call-state comparator, three composable bodies (a full-size loading
 * placeholder, a name hint in the secondary text colour, and an empty body), an item lookup by
 * index, and, for any other mode, a preview screen.
 */
package unnamed;

import com.evrizo.mobile.android.rx.services.cti.model.CTICallStateDTO;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.chat.compose.ChatListUiKt;

import kotlin.Unit;

public final class ComposeLambdaDispatcher implements ComposeFunction2 {
    public final int mode;

    /**
     * Sets mode to 5 whatever value is passed, so instances built with this constructor run the
     * default preview branch. The two-argument constructor is the one that stores the given mode.
     */
    public ComposeLambdaDispatcher(int i) {
        this.mode = 5;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.mode) {
            case 0: {
                // Compares the second state's code against the first's, with the arguments swapped
                // relative to the parameter order.
                CTICallStateDTO first = (CTICallStateDTO) p1;
                CTICallStateDTO second = (CTICallStateDTO) p2;
                int secondCode = second.getStateCode();
                return Ordering.compare(secondCode, first.getStateCode());
            }
            case 1: {
                UiComposer composer = (UiComposer) p1;
                int changed = (Integer) p2;
                if (composer.shouldRun(changed & 1, (changed & 3) != 2)) {
                    String text = ComposeStrings.stringResource(composer, R.string.please_wait);
                    ChatListUiKt.loadingPlaceholder(48, composer, SizeModifiers.fillMaxSize(androidx.compose.ui.b.a.b), text);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                UiComposer composer = (UiComposer) p1;
                int changed = (Integer) p2;
                if (composer.shouldRun(changed & 1, (changed & 3) != 2)) {
                    TextUi.text(ComposeStrings.stringResource(composer, R.string.enter_a_name), null,
                            ComposeColors.colorResource(composer, R.color.text_color_secondary), 0L, null, 0L,
                            null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 3: {
                UiComposer composer = (UiComposer) p1;
                int changed = (Integer) p2;
                // Emits nothing when it runs; it only honours the skip signal.
                if (!composer.shouldRun(changed & 1, (changed & 3) != 2)) {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 4:
                // The index comes from p2 unboxed as an Integer, so a null p2 would throw on
                // unboxing.
                return ((ItemLookup) p1).get((Integer) p2);
            default: {
                UiComposer composer = (UiComposer) p1;
                PreviewScreens.preview(composer, ComposeFlags.updateChangedFlags(1));
                return Unit.INSTANCE;
            }
        }
    }

    public ComposeLambdaDispatcher(int i, byte ignored) {
        this.mode = i;
    }
}
