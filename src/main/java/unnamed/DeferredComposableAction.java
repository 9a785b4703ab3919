/*
 * Stores the arguments for one of two composable calls, chosen by kind: kind 0 shows a painter
 * with a label, and kind 1 shows a message status with a label. invoke sets the low bit of the
 * stored flags, passes them through ComposerUtils.updateChangedFlags, and forwards the modifier,
 * label, colour, composer and stored changed value.
 */
package unnamed;

import androidx.compose.ui.graphics.painter.Painter;

import com.evrizo.mobile.android.chat.data.MessageStatus;

import kotlin.Unit;

public final class DeferredComposableAction implements ComposeFunction2 {

	public final int kind;

	/**
	 * Holds a Painter for kind 0 and a MessageStatus for kind 1; invoke casts it according to
	 * kind.
	 */
	public final Object content;
	public final String label;
	public final androidx.compose.ui.b modifier;
	public final long colorValue;
	public final int flags;
	public final int changed;

	public DeferredComposableAction(Painter content, String label, androidx.compose.ui.b modifier, long color, int flags, int changed) {
		this.kind = 0;
		this.content = content;
		this.label = label;
		this.modifier = modifier;
		this.colorValue = color;
		this.flags = flags;
		this.changed = changed;
	}

	public DeferredComposableAction(androidx.compose.ui.b modifier, String label, MessageStatus status, long color, int flags, int changed) {
		this.kind = 1;
		this.modifier = modifier;
		this.label = label;
		this.content = status;
		this.colorValue = color;
		this.flags = flags;
		this.changed = changed;
	}

	@Override
	public Object invoke(Object composerObj, Object bitmaskObj) {
		Composer composer = (Composer) composerObj;

		int extraFlags = ComposerUtils.updateChangedFlags(flags | 1);

		if (kind == 0) {
			Painter painter = (Painter) content;
			PainterContent.show(
				painter, label, modifier, colorValue,
				composer, extraFlags,
				changed
			);
		} else {
			MessageStatus status = (MessageStatus) content;
			MessageStatusContent.show(
				modifier, label, status, colorValue,
				composer, extraFlags,
				changed
			);
		}

		return Unit.INSTANCE;
	}
}
