/*
 * One-argument function whose body is chosen by kind and works on two captured values. Kind 0
 * draws the content, then draws a rect with the captured brush when the overlay is enabled or
 * requested. Kind 1 adds a click handler to a TextLinkScope and returns a TextLinkScope$a built
 * from both. Any other kind writes serialized WorkManager output into the workspec row whose id is
 * second. Every throwable is rethrown unchanged.
 */
package unnamed;

import androidx.compose.foundation.text.TextLinkScope;
import androidx.compose.foundation.text.TextLinkScope$a;

import kotlin.Unit;

public final class TaskDispatcher implements ActionFunction {
    public final int kind;
    public final Object first;
    public final Object second;

    public TaskDispatcher(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object argument) {
        try {
            switch (kind) {
                case 0:
                    OverlayState clipperState = (OverlayState) first;
                    OverlayBrush clipperPaint = (OverlayBrush) second;
                    DrawingScope drawScope = (DrawingScope) argument;
                    // Content is drawn first so that the rectangle lands on top of it.
                    drawScope.drawContent();
                    if (((Boolean) clipperState.overlayEnabled.getValue()).booleanValue() || ((Boolean) clipperState.overlayRequested.getValue()).booleanValue()) {
                        DrawScopeHelpers.drawRect(drawScope, clipperPaint, 0L, 0L, 0.0f, null, null, 126);
                    }
                    return Unit.INSTANCE;
                case 1:
                    TextLinkScope textLinkScope = (TextLinkScope) first;
                    ActionFunction onClick = (ActionFunction) second;
                    DisposableScope effectScope = (DisposableScope) argument;
                    // The handler joins the scope's collection before the TextLinkScope$a built
                    // from the same two objects is returned.
                    textLinkScope.c_3.add(onClick);
                    return new TextLinkScope$a(textLinkScope, onClick);
                default:
                    androidx.work.b output = (androidx.work.b) first;
                    // The string held in second is bound as the row id.
                    String oldDesign = (String) second;
                    SqlDatabase database = (SqlDatabase) argument;
                    database.getClass();
                    String sql = "UPDATE workspec SET output=? WHERE id=?";
                    SqlStatement statement = database.compileStatement(sql);
                    try {
                        androidx.work.b emptyOutput = androidx.work.b.b_3;
                        // SQLite bind indexes start at 1: parameter 1 is the output blob and
                        // parameter 2 the id.
                        statement.bindBlob(1, androidx.work.b.b_2.c(output));
                        statement.bindString(2, oldDesign);
                        statement.executeUpdateDelete();
                        return Unit.INSTANCE;
                    } finally {
                        // Closes the statement even when binding or the update throws.
                        statement.close();
                    }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
