/*
 * The activity fills in the views and the call, then calls refresh to show them. The touch
 * listener moves the view by updating its window layout and keeps the drop point in positionX and
 * positionY. A press that never becomes a drag is left unconsumed, so onClick runs and brings the
 * call screen forward. remove clears both view references, so later refresh or remove calls find
 * nothing to detach.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrizo.engine.sdk.Call;

/**
 * The floating view of a minimized call. The activity builds and attaches the views; this keeps
 * them, shows the call's name and duration, lets the user drag the view and opens the call
 * screen on a tap.
 */
public final class CallOverlay implements View.OnClickListener, View.OnTouchListener {

    public final Context context;

    public Call call;

    public String displayName;

    public View overlayView;

    public View anchorView;

    public Chronometer durationView;

    public TextView callerNameView;

    public ImageView photoView;

    /** Where the user last dropped the view; -1 until it has been dragged. */
    public int positionX = -1;

    /**
     * Set together with positionX, only when a drag ends.
     */
    public int positionY = -1;

    /**
     * Raw screen point of the last ACTION_DOWN; moves are measured from it.
     */
    private float touchX;
    private float touchY;
    /**
     * Window position of the view at ACTION_DOWN; the drag offset is added to it.
     */
    private int startX;
    private int startY;
    private boolean dragged;

    public CallOverlay(Context context) {
        this.context = context;
    }

    /** Detaches both views from the window manager. */
    public void remove() {
        // Each view is detached only while attached, and its reference is dropped either way, so
        // calling remove twice does nothing the second time.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (overlayView != null) {
            if (overlayView.isAttachedToWindow()) {
                wm.removeView(overlayView);
            }
            overlayView = null;
        }
        if (anchorView != null) {
            if (anchorView.isAttachedToWindow()) {
                wm.removeView(anchorView);
            }
            anchorView = null;
        }
    }

    /** Shows the call's name and running time; a call that has ended takes the overlay down. */
    public void refresh() {
        if (call == null || call.getCallState() == Call.CallStates.Terminated) {
            remove();
            return;
        }
        if (callerNameView != null) {
            // The name set by the activity wins; otherwise the engine's remote party name is
            // shown.
            callerNameView.setText(!TextUtils.isEmpty(displayName) ? displayName : call.getRemotePartyDisplayName());
        }
        if (durationView != null) {
            // The base is set back by the call's duration in seconds, e.g. 65 s puts it 65000 ms
            // before now, so the chronometer shows 01:05 and keeps counting.
            durationView.setBase(SystemClock.elapsedRealtime() - call.getDuration() * 1000L);
            durationView.start();
        }
    }

    @Override
    public void onClick(View v) {
        // NEW_TASK is required to start an activity from a context that is not an Activity;
        // REORDER_TO_FRONT brings a running instance forward.
        Intent intent = new Intent("com.evrizo.mobile.android.midcall")
                .setClassName(context, "com.evrizo.mobile.android.ui.MainFragmentActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The view must have been added through WindowManager, or this cast fails.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) v.getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getRawX();
                touchY = event.getRawY();
                startX = params.x;
                startY = params.y;
                dragged = false;
                // Not consumed, so a plain tap still reaches onClick.
                return false;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - touchX);
                int dy = (int) (event.getRawY() - touchY);
                // 10 px slop: a move of (6, -8) is ignored, (12, 3) starts the drag, and once
                // dragging every move is followed.
                if (!dragged && Math.abs(dx) < 10 && Math.abs(dy) < 10) {
                    return false;
                }
                dragged = true;
                params.x = startX + dx;
                params.y = startY + dy;
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(v, params);
                return true;
            // Consuming the release after a drag stops it from also counting as a click.
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    positionX = params.x;
                    positionY = params.y;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
