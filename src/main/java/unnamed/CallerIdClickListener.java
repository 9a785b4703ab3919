package unnamed;

import android.view.View;

/** The presence screen's caller ID row reads the line's caller IDs again, as the menu tab's row does. */
public final class CallerIdClickListener implements View.OnClickListener {
    public final CallerIdViewController screen;

    public CallerIdClickListener(CallerIdViewController screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.loadCallerIds();
    }
}
