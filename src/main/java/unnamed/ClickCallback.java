package unnamed;

import android.view.View;

/** A view's click passed to a binding as the number of the bound expression it belongs to. */
public final class ClickCallback implements View.OnClickListener {

    public interface ClickHandler {
        void handleCallback(int id);
    }

    public final ClickHandler handler;
    public final int id;

    public ClickCallback(ClickHandler handler, int id) {
        this.handler = handler;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        handler.handleCallback(id);
    }
}
