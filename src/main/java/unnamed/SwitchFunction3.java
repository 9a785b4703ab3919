/*
 * Draws one of three Compose pieces, chosen by kind. Kind 0 draws the leave_group string as 16 sp
 * label text, kind 1 renders StaticContent, and any other kind renders the SnackbarMessage passed
 * as first argument. The second argument is the composer and the third the change mask. Each
 * branch skips the group when shouldRender declines.
 */
package unnamed;

import kotlin.Unit;

public final class SwitchFunction3 implements CancelHandler {

    public final int kind;

    public SwitchFunction3(int action) {
        this.kind = action;
    }

    @Override
    public final Object invoke(Object argument1, Object argument2, Object argument3) {
        int action = this.kind;
        switch (action) {
            case 0: {
                ComposeContext composer = (ComposeContext) argument2;
                int flags = (Integer) argument3;
                // Bits 0 and 4 of the mask decide the second argument, which is false only when
                // flags & 0x11 is exactly 16. For example, flags 16 gives false, while 17 or 0
                // gives true.
                if (composer.shouldRender(flags & 1, (flags & 0x11) != 16)) {
                    String stringResource = ResourceStrings.stringResource(composer, com.evrizo.mobile.android.evrizo.R.string.leave_group);
                    TextStyleSpec style = new TextStyleSpec(0L, 0L, FontWeights.labelWeight, 0L, 0, 0L, 16777211);
                    long color = ColorPalette.labelColor;
                    long fontSize = TextUnits.sp(16);
                    TextComponent.text(stringResource, androidx.compose.ui.b.a.b, color, fontSize, null, 0L, null, 0L, 0, false, 0, 0, style, composer, 3504, 1572864, 65520);
                } else {
                    composer.skipGroup();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                ComposeContext composer = (ComposeContext) argument2;
                int flags = (Integer) argument3;
                if (composer.shouldRender(flags & 1, (flags & 0x11) != 16)) {
                    StaticContent.render(composer, 0);
                } else {
                    composer.skipGroup();
                }
                return Unit.INSTANCE;
            }
            default: {
                SnackbarMessage message = (SnackbarMessage) argument1;
                ComposeContext composer = (ComposeContext) argument2;
                int flags = (Integer) argument3;
                // Record whether the message argument changed since the last composition.
                if ((flags & 6) == 0) {
                    // The check runs only when neither bit 1 nor bit 2 is set yet, so a caller
                    // that already reports the message's state is trusted as is.
                    boolean messageChanged;
                    // Bit 3 selects changedInstance over changed. A message unchanged with flags 0
                    // ends up as 2, and a changed one as 4.
                    if ((flags & 8) == 0) {
                        messageChanged = composer.changed(message);
                    } else {
                        messageChanged = composer.changedInstance(message);
                    }
                    if (messageChanged) {
                        flags |= 4;
                    } else {
                        flags |= 2;
                    }
                }
                // Mask 0x13 adds bit 1 to the test: flags 18 gives false, while flags 2 from the
                // step above gives true.
                if (composer.shouldRender(flags & 1, (flags & 0x13) != 18)) {
                    // Only bits 1 to 3 of the mask, flags & 0xe, are forwarded to
                    // SnackbarView.render.
                    SnackbarView.render(message, null, null, 0L, 0L, 0L, 0.0F, composer, flags & 0xe);
                } else {
                    composer.skipGroup();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
