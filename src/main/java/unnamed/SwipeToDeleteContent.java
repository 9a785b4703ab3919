/*
 * Composable content for the delete action revealed behind a swipeable chat row. It draws an
 * outlined trash-can icon on the delete background colour and wires a click that captures the chat
 * item, the delete callback and the swipe state. The icon vector is built on first use and kept in
 * a static cache that every instance shares.
 */
package unnamed;

import androidx.compose.material.SwipeableState;

import com.evrizo.mobile.android.ui.chat.compose.SwipeDeleteClick;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.EmptyList;

public final class SwipeToDeleteContent implements ComposeFunction5 {
    public final ChatItemModel viewModel;
    public final ClickAction onDeleteClick;

    public SwipeToDeleteContent(ChatItemModel viewModel, ClickAction onDeleteClick) {
        this.viewModel = viewModel;
        this.onDeleteClick = onDeleteClick;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3, Object p4, Object p5) {
        SwipeRowScope rowScope = (SwipeRowScope) p1;
        SwipeableState state = (SwipeableState) p2;
        UiComposer composer = (UiComposer) p4;
        int changed = (Integer) p5;
        int flags;
        // When the caller has not already reported the row scope's change state, the composer is
        // asked, and bit 4 is set for changed or bit 2 for unchanged. Bits 32 and 16 do the same
        // for the swipe state. Example: changed 0 with only the scope changed gives 4 | 16 = 20.
        if ((changed & 6) == 0) {
            flags = (composer.changed(rowScope) ? 4 : 2) | changed;
        } else {
            flags = changed;
        }
        if ((changed & 0x30) == 0) {
            flags |= composer.changed(state) ? 32 : 16;
        }

        // With flags 20, flags & 0x413 is 16, not 1042, so the body runs.
        if (composer.shouldRun(flags & 1, (flags & 0x413) != 1042)) {
            VectorIcon icon = OutlinedDeleteIcon.cachedIcon;
            // Build the trash-can icon once and cache it
            if (icon == null) {
                VectorIcon.Builder builder = new VectorIcon.Builder("Outlined.Delete", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                EmptyList emptyPath = VectorPaths.emptyPath;
                SolidFill fill = new SolidFill(ColorWrapper.iconFill);
                VectorPathBuilder path = new VectorPathBuilder();
                path.moveTo(16.0F, 9.0F);
                path.verticalLineToRelative(10.0F);
                path.horizontalLineTo(8.0F);
                path.verticalLineTo(9.0F);
                path.horizontalLineToRelative(8.0F);
                PathCommand.RelativeMove relativeMove = new PathCommand.RelativeMove(-1.5F, -6.0F);
                ArrayList<PathCommand> nodes = path.nodes;
                nodes.add(relativeMove);
                path.horizontalLineToRelative(-5.0F);
                path.lineToRelative(-1.0F, 1.0F);
                path.horizontalLineTo(5.0F);
                path.verticalLineToRelative(2.0F);
                path.horizontalLineToRelative(14.0F);
                path.verticalLineTo(4.0F);
                path.horizontalLineToRelative(-3.5F);
                path.lineToRelative(-1.0F, -1.0F);
                path.close();
                path.moveTo(18.0F, 7.0F);
                path.horizontalLineTo(6.0F);
                path.verticalLineToRelative(12.0F);
                path.curveToRelative(0.0F, 1.1F, 0.9F, 2.0F, 2.0F, 2.0F);
                path.horizontalLineToRelative(8.0F);
                path.curveToRelative(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
                path.verticalLineTo(7.0F);
                path.close();
                // Both subpaths share one node list and one solid fill, so they are added as a
                // single path.
                VectorIcon.Builder.addPath(builder, nodes, fill);
                icon = builder.build();
                OutlinedDeleteIcon.cachedIcon = icon;
            }

            long tint = ColorWrapper.iconTint;
            long background = AppColors.deleteBackground;
            ChatItemModel viewModel = this.viewModel;
            boolean modelChanged = composer.changedInstance(viewModel);
            ClickAction onDeleteClick = this.onDeleteClick;
            // (flags & 0x70) == 32 holds when the swipe state was found changed above. The click
            // is therefore rebuilt for a new state as well as for a new item or callback.
            boolean anyChanged = modelChanged | composer.changed(onDeleteClick) | ((flags & 0x70) == 32);
            Object onClick = composer.rememberedValue();
            if (anyChanged || onClick == UiComposer.Companion.EMPTY) {
                onClick = new SwipeDeleteClick(viewModel, onDeleteClick, state);
                composer.updateRememberedValue(onClick);
            }

            // Passes the row-scope change bits (flags & 0xe) together with a fixed set of flags.
            ChatAvatarUi.swipeActionIcon(rowScope, icon, tint, background, 20.0F, (ClickAction) onClick, composer, flags & 0xe | 0x1b6d80);
        } else {
            composer.skipToGroupEnd();
        }

        return Unit.INSTANCE;
    }
}
