/*
 * Stand-in for the pinned-section library's PinnedHeaderItemDecoration (com.oushangfeng), which no
 * registry here serves. Added to a RecyclerView, it pins the header of the first visible item (the
 * last item of the header type that has scrolled above the top) at the top of the list, pushed up
 * by the next header as it arrives, and reports a tap or long press on the pinned header to its
 * OnHeaderClickListener; that gesture then doesn't reach the list. It can draw a divider under
 * each item. It draws the header's own item view, which the stand-in RecyclerView keeps as a
 * child while it is scrolled away. In a grid, each header takes a whole row. Only the members the app calls.
 */
package com.oushangfeng.pinnedsectionitemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oushangfeng.pinnedsectionitemdecoration.callback.OnHeaderClickListener;

public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    private final int headerType;
    private final int dividerId;
    private final boolean dividerEnabled;
    private final OnHeaderClickListener headerClickListener;
    private Drawable divider;
    private RecyclerView parent;
    private GestureDetector detector;
    /** The pinned header's item view, its adapter position and where its top is drawn. */
    private View header;
    private int headerPosition;
    private int headerTop;

    private PinnedHeaderItemDecoration(Builder builder) {
        headerType = builder.headerType;
        dividerId = builder.dividerId;
        dividerEnabled = builder.dividerEnabled;
        headerClickListener = builder.headerClickListener;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (this.parent != parent) {
            this.parent = parent;
            parent.addOnItemTouchListener(this);
            // A header takes a whole row of a grid.
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager grid = (GridLayoutManager) parent.getLayoutManager();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // The list may be measured before it is told that its data changed.
                        RecyclerView.Adapter<?> adapter = parent.getAdapter();
                        return position < adapter.getItemCount() && adapter.getItemViewType(position) == headerType ? grid.getSpanCount() : 1;
                    }
                });
            }
        }
        Drawable d = divider(parent);
        outRect.set(0, 0, 0, d == null ? 0 : d.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Drawable d = divider(parent);
        for (int i = 0; d != null && i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            d.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + d.getIntrinsicHeight());
            d.draw(c);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!findHeader(parent)) {
            return;
        }
        c.save();
        c.clipRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getWidth() - parent.getPaddingRight(), parent.getHeight());
        c.translate(header.getLeft(), headerTop);
        header.draw(c);
        c.restore();
    }

    private Drawable divider(RecyclerView parent) {
        if (divider == null && dividerEnabled && dividerId != 0) {
            divider = parent.getContext().getDrawable(dividerId);
        }
        return dividerEnabled ? divider : null;
    }

    /** Finds the header to pin; false when no header has scrolled above the top. */
    private boolean findHeader(RecyclerView parent) {
        int top = parent.getPaddingTop();
        View next = null;
        header = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildViewHolder(child).getItemViewType() != headerType) {
                continue;
            }
            if (child.getTop() < top) {
                header = child;
            } else {
                next = child;
                break;
            }
        }
        if (header == null) {
            return false;
        }
        headerPosition = parent.getChildAdapterPosition(header);
        headerTop = top + (next == null ? 0 : Math.min(0, next.getTop() - top - header.getHeight()));
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() != MotionEvent.ACTION_DOWN || headerClickListener == null || !findHeader(rv)) {
            return false;
        }
        float x = e.getX() - header.getLeft();
        float y = e.getY() - headerTop;
        if (e.getY() < rv.getPaddingTop() || x < 0 || x >= header.getWidth() || y < 0 || y >= header.getHeight()) {
            return false;
        }
        if (detector == null) {
            detector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    headerClickListener.onHeaderClick(header, header.getId(), headerPosition);
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    headerClickListener.onHeaderLongClick(header, header.getId(), headerPosition);
                }
            });
            detector.setOnDoubleTapListener(null);
        }
        detector.onTouchEvent(e);
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() != MotionEvent.ACTION_DOWN) {
            detector.onTouchEvent(e);
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public static class Builder {

        private final int headerType;
        private int dividerId;
        private boolean dividerEnabled;
        private OnHeaderClickListener headerClickListener;

        /** headerType: the adapter's item view type of the headers to pin. */
        public Builder(int headerType) {
            this.headerType = headerType;
        }

        /** The drawable drawn under each item when the divider is enabled. */
        public Builder setDividerId(int dividerId) {
            this.dividerId = dividerId;
            return this;
        }

        public Builder enableDivider(boolean enable) {
            this.dividerEnabled = enable;
            return this;
        }

        public Builder setHeaderClickListener(OnHeaderClickListener listener) {
            this.headerClickListener = listener;
            return this;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(this);
        }
    }
}
