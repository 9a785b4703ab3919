/*
 * Holds two objects of type p with their coordinates. When invoked, it casts its argument to p.a
 * and passes it to the static p.a.x, first with the first object at 0 and firstY, then with the
 * second at secondX and secondY. It then returns Unit.INSTANCE.
 */
package unnamed;

import kotlin.Unit;

public final class PlaceChildrenBlock implements fu2 {
    public final androidx.compose.ui.layout.p firstPlaceable;
    public final int firstY;
    public final androidx.compose.ui.layout.p secondPlaceable;
    public final int secondX;
    public final int secondY;

    public PlaceChildrenBlock(androidx.compose.ui.layout.p firstPlaceable, int firstY, androidx.compose.ui.layout.p secondPlaceable, int secondX, int secondY) {
        this.firstPlaceable = firstPlaceable;
        this.firstY = firstY;
        this.secondPlaceable = secondPlaceable;
        this.secondX = secondX;
        this.secondY = secondY;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a p.a, or the cast throws ClassCastException.
        androidx.compose.ui.layout.p.a scope = (androidx.compose.ui.layout.p.a) obj;
        androidx.compose.ui.layout.p.a.x(scope, this.firstPlaceable, 0, this.firstY);
        androidx.compose.ui.layout.p.a.x(scope, this.secondPlaceable, this.secondX, this.secondY);
        return Unit.INSTANCE;
    }
}
