/*
 * Composable callback that draws a count badge from a ContentHolder. When the composer's check
 * lets the body run and the holder's count is above zero, it renders BadgeSurface with the stored
 * background and content colours, a modifier offset by 6 and -2, and a remembered BadgeContent
 * lambda over the holder.
 */
package unnamed;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.Unit;

public final class BadgeLambda implements CancelHandler {
	public final ContentHolder content;
	public final long backgroundColor;
	public final long contentColor;

	public BadgeLambda(ContentHolder contentHolder, long bgColor, long fgColor) {
		this.content = contentHolder;
		this.backgroundColor = bgColor;
		this.contentColor = fgColor;
	}

	@Override
	public Object invoke(Object composerScopeObj, Object composerObj, Object bitmaskObj) {
		Composer composer = (Composer) composerObj;
		int bitmask = (Integer) bitmaskObj;

		// Example: bitmask 16 gives (16 & 17) == 16, so the second argument is false; bitmask 17,
		// 1 or 0 gives true.
		boolean shouldExecute = composer.o(bitmask & 1, (bitmask & 0b1_0001) != 0b1_0000);

		if (shouldExecute) {
			ContentHolder holder = this.content;
			if (holder.count > 0) {
				composer.K(95537060);
				androidx.compose.ui.b modifier = ModifierFactory.offset(
					androidx.compose.ui.b.a.b, 6.0f, -2.0f);
				BadgeContent content = new BadgeContent(holder, 0);
				ComposableLambdaImpl content2 = ComposableFactory.rememberLambda(-1109974426, content, composer);
				BadgeSurface.render(modifier, backgroundColor, contentColor, content2, composer, 0b1100_0000_0110, 0);
				composer.D();
			} else {
				composer.K(96278580);
				composer.D();
			}
		} else {
			composer.B();
		}
		return Unit.INSTANCE;
	}
}
