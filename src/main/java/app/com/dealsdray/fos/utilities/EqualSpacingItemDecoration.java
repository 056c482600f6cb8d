/*
 * Adds spacing to list items so that every gap is the same. Each item gets spacing on its left and
 * top, plus on its far side across the scroll direction. Only the last item also gets spacing on
 * its far side along the scroll direction, so the ends match the gaps between items.
 */
package app.com.dealsdray.fos.utilities;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal spacing around and between the items of a list: displayMode 0 for a horizontal list,
 * 1 for a vertical one.
 */
public class EqualSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int spacing;
    private final int displayMode;

    public EqualSpacingItemDecoration(int spacing, int displayMode) {
        this.spacing = spacing;
        this.displayMode = displayMode;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Compared with the adapter's item count; with 5 items, for example, only position 4 gets
        // the trailing space.
        boolean last = position == state.getItemCount() - 1;
        outRect.left = spacing;
        outRect.top = spacing;
        if (displayMode == HORIZONTAL) {
            outRect.right = last ? spacing : 0;
            outRect.bottom = spacing;
        } else {
            outRect.right = spacing;
            outRect.bottom = last ? spacing : 0;
        }
    }
}
