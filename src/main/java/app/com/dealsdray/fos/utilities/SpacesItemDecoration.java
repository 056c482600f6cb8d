/*
 * Adds a gap of space pixels on the left, right and bottom of each RecyclerView item. Only layout
 * positions 0 and 1 also get a top gap, so in a two-column grid every later row gets its top
 * spacing from the bottom gap of the row above.
 */
package app.com.dealsdray.fos.utilities;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;

        // Only the first two items get a top margin
        if(parent.getChildLayoutPosition(view) == 0 || parent.getChildLayoutPosition(view) == 1)
            outRect.top = space;
        else
            outRect.top = 0;
    }
}
