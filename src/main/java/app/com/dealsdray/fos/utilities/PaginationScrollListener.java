/*
 * Triggers loading of the next page when a RecyclerView is scrolled to its end, leaving the paging
 * state to the subclass. Each scroll event, onScrolled reads item counts from whichever stored
 * layout manager is attached, and calls loadMoreItems only if isLoading and isLastPage both return
 * false and the last item is visible.
 */
package app.com.dealsdray.fos.utilities;

import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;
    private GridLayoutManager gridLayoutManager ;


    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager= layoutManager;
        Log.e("Linearlayout","--------layoutManager");

    }

    public PaginationScrollListener(GridLayoutManager gridLayoutManager) {
        this.gridLayoutManager = gridLayoutManager;
        Log.e("gridLayoutManager","--------gridLayoutManager");

    }

    public PaginationScrollListener(LinearLayoutManager layoutManager, GridLayoutManager gridLayoutManager) {
        this.layoutManager = layoutManager;
        this.gridLayoutManager = gridLayoutManager;

        Log.e("both layoutmanager","---"+layoutManager+"  000 "+gridLayoutManager);
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount;
        int totalItemCount;
        int firstVisibleItemPosition;

        // This is an identity check against the stored linear manager; any other attached manager
        // falls through to the stored grid manager.
        if (recyclerView.getLayoutManager()==layoutManager){
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        }else {
               visibleItemCount = gridLayoutManager.getChildCount();
               totalItemCount = gridLayoutManager.getItemCount();
               firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();

        }
        // onScrolled fires on every scroll step, so this guard stops repeated requests while a
        // page is loading or after the last one.
        if (!isLoading() && !isLastPage()) {
            Utils.printValue("Line 1", "====");
            // Example: 5 visible children starting at position 15 with 20 items gives 20 >= 20, so
            // the next page loads; a first position of -1 (nothing visible) is rejected.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0
            ) {
                Utils.printValue("Line 2", "====");
                loadMoreItems();
            }
        }

    }



    protected abstract void loadMoreItems();

    public abstract int getTotalPageCount();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();



}
