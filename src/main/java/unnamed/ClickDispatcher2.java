/*
 * Routes a view click to one of two targets, chosen by the kind given at construction. Kind 0
 * treats the target as a CallHistoryRows and opens its actions for the clicked ImageView. Any
 * other kind treats the target as a picker whose a0 field is flipped.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.evrizo.mobile.android.ui.fragments.CallHistoryRows;

public final class ClickDispatcher2 implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickDispatcher2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                {
                    CallHistoryRows callHistoryRows = (CallHistoryRows) target;
                    callHistoryRows.actionHelper.showActions(callHistoryRows.activity, (ImageView) view);
                    return;
                }
            default:
                {
                    com.google.android.material.timepicker.c picker = (com.google.android.material.timepicker.c) target;
                    // Any nonzero a0 becomes 0 and 0 becomes 1. Only after the flip is x called
                    // with X.
                    picker.a0 = picker.a0 == 0 ? 1 : 0;
                    picker.x(picker.X);
                    return;
                }
        }
    }
}
