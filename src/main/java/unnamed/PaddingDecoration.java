package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Pads every row of a list by {@link #padding} pixels above and below. */
public final class PaddingDecoration extends RecyclerView.ItemDecoration {
    public int padding;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = padding;
        outRect.bottom = padding;
    }
}
