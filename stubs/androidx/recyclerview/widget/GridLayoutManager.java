/*
 * Stand-in for Google's AndroidX GridLayoutManager, which can't be had here: it only tells the
 * stand-in RecyclerView how many cells make a row and, through its SpanSizeLookup, how many cells
 * each item takes. The list scrolls vertically; orientation and
 * reverseLayout are taken for the callers' sake and not used.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {

    private final int spanCount;
    private SpanSizeLookup spanSizeLookup;

    public GridLayoutManager(Context context, int spanCount) {
        this.spanCount = Math.max(1, spanCount);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        this(context, spanCount);
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    /** The cells the item at position takes, from 1 to the span count. */
    int getSpanSize(int position) {
        return spanSizeLookup == null ? 1 : Math.max(1, Math.min(spanCount, spanSizeLookup.getSpanSize(position)));
    }

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }
}
