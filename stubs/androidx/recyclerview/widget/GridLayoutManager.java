/*
 * Stand-in for Google's AndroidX GridLayoutManager, which can't be had here: it only tells the
 * stand-in RecyclerView how many items go in each row. The list scrolls vertically; orientation and
 * reverseLayout are taken for the callers' sake and not used.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {

    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        this.spanCount = Math.max(1, spanCount);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        this(context, spanCount);
    }

    public int getSpanCount() {
        return spanCount;
    }
}
