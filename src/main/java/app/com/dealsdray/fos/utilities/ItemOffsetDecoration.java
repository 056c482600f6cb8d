/*
 * Gives every RecyclerView item the same margin on all four sides, converted once from a dimension
 * resource to whole pixels, so two neighbouring items end up twice that offset apart.
 */
package app.com.dealsdray.fos.utilities;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The same offset, read from a dimension resource, on every side of every item.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private int mItemOffset;

    public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
        // Resolved only here, so a later configuration change does not update it.
        mItemOffset = context.getResources().getDimensionPixelSize(itemOffsetId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
    }
}
