/*
 * Stand-in for Google's AndroidX RecyclerView, which can't be had here (Google's repository is out
 * of reach). A plain ViewGroup: it binds every item of its adapter (no recycling), lays them out in
 * rows of its GridLayoutManager's span count (one column otherwise), scrolls vertically by touch
 * and fling while telling its OnScrollListeners, passes touches to its OnItemTouchListeners and
 * draws its ItemDecorations. Only the members the app and the other stand-ins call.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
    private OnItemTouchListener touchOwner;
    /**
     * Decorations all get this one empty State, whereas the library's State reports values such as
     * the item count.
     */
    private final State state = new State();
    private final List<Rect> insets = new ArrayList<>();
    /** Each child's row and first cell, as the last measure placed them. */
    private int[] rows = new int[0], cols = new int[0];

    private final OverScroller scroller;
    private final int touchSlop, minFling, maxFling;
    private VelocityTracker velocity;
    private int scrollState = SCROLL_STATE_IDLE;
    private float downY, lastY;
    /** How far the content is scrolled up, its height, and a position to bring to the top. */
    private int offset, contentHeight, pendingPosition = NO_POSITION;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFling = config.getScaledMinimumFlingVelocity();
        maxFling = config.getScaledMaximumFlingVelocity();
        scroller = new OverScroller(context);
        setWillNotDraw(false);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.views.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.views.add(this);
        }
        offset = 0;
        bindAll();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void clearOnScrollListeners() {
        scrollListeners.clear();
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    public void scrollToPosition(int position) {
        pendingPosition = position;
        stopFling();
        setScrollState(SCROLL_STATE_IDLE);
        requestLayout();
    }

    public ViewHolder getChildViewHolder(View child) {
        int index = indexOfChild(child);
        return index < 0 ? null : holders.get(index);
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? NO_POSITION : holder.position;
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float left = child.getLeft() + child.getTranslationX();
            float top = child.getTop() + child.getTranslationY();
            if (x >= left && x <= left + child.getWidth() && y >= top && y <= top + child.getHeight()) {
                return child;
            }
        }
        return null;
    }

    /** Builds and binds a holder for every item of the adapter. */
    private void bindAll() {
        // The library keeps children only for the items laid out in view and recycles their
        // holders. Here every item becomes a child and holders are never reused, so
        // getChildCount() equals the adapter's item count.
        removeAllViews();
        holders.clear();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = adapter.onCreateViewHolder(this, type);
            holder.itemViewType = type;
            holder.position = i;
            adapter.onBindViewHolder(holder, i);
            holders.add(holder);
            addView(holder.itemView);
        }
        requestLayout();
        invalidate();
    }

    private int spanCount() {
        return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int span = spanCount();
        int cell = (width - getPaddingLeft() - getPaddingRight()) / span;
        int freeSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        insets.clear();
        rows = new int[getChildCount()];
        cols = new int[getChildCount()];
        contentHeight = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0, row = 0, col = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Rect inset = new Rect();
            for (ItemDecoration decoration : decorations) {
                Rect r = new Rect();
                decoration.getItemOffsets(r, child, this, state);
                inset.left += r.left;
                inset.top += r.top;
                inset.right += r.right;
                inset.bottom += r.bottom;
            }
            insets.add(inset);
            // An item that doesn't fit in what is left of the row starts the next one.
            int size = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanSize(i) : 1;
            if (col + size > span) {
                contentHeight += rowHeight;
                rowHeight = 0;
                row++;
                col = 0;
            }
            rows[i] = row;
            cols[i] = col;
            col += size;
            int cellSpec = MeasureSpec.makeMeasureSpec(Math.max(cell * size, 0), MeasureSpec.EXACTLY);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            child.measure(getChildMeasureSpec(cellSpec, inset.left + inset.right + lp.leftMargin + lp.rightMargin, lp.width),
                    getChildMeasureSpec(freeSpec, 0, lp.height));
            if (child.getVisibility() != GONE) {
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + inset.top + inset.bottom + lp.topMargin + lp.bottomMargin);
            }
        }
        contentHeight += rowHeight;
        setMeasuredDimension(width, resolveSize(contentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int span = spanCount();
        int cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / span;
        int count = Math.min(getChildCount(), rows.length);
        // rowTops[row + 1] is where the row below starts: under the row's tallest item.
        int[] rowTops = new int[count == 0 ? 1 : rows[count - 1] + 2];
        rowTops[0] = getPaddingTop();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            Rect inset = insets.get(i);
            int row = rows[i];
            rowTops[row + 1] = Math.max(rowTops[row + 1], rowTops[row]);
            if (child.getVisibility() != GONE) {
                rowTops[row + 1] = Math.max(rowTops[row + 1], rowTops[row] + child.getMeasuredHeight() + inset.top + inset.bottom + lp.topMargin + lp.bottomMargin);
            }
        }
        if (pendingPosition != NO_POSITION && pendingPosition < count) {
            offset = rowTops[rows[pendingPosition]] - getPaddingTop();
        }
        pendingPosition = NO_POSITION;
        offset = Math.max(0, Math.min(offset, maxOffset()));
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            Rect inset = insets.get(i);
            int left = getPaddingLeft() + cols[i] * cell + inset.left + lp.leftMargin;
            int childTop = rowTops[rows[i]] - offset + inset.top + lp.topMargin;
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }

    private int maxOffset() {
        return Math.max(0, contentHeight - getHeight());
    }

    /** Moves the content up by dy (clamped), and tells the scroll listeners how far it went. */
    private void scrollContent(int dy) {
        int moved = Math.max(0, Math.min(offset + dy, maxOffset())) - offset;
        if (moved == 0) {
            return;
        }
        offset += moved;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(-moved);
        }
        invalidate();
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, 0, moved);
        }
    }

    private void setScrollState(int newState) {
        if (newState != scrollState) {
            scrollState = newState;
            for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                listener.onScrollStateChanged(this, newState);
            }
        }
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return offset;
    }

    @Override
    protected int computeVerticalScrollRange() {
        return contentHeight;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight();
    }

    /** Moves a fling on by one frame, and goes IDLE when it ends. */
    private final Runnable flinger = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollContent(scroller.getCurrY() - offset);
                postOnAnimation(this);
            } else {
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
    };

    private void stopFling() {
        scroller.forceFinished(true);
        removeCallbacks(flinger);
    }

    /** Gives e to the OnItemTouchListener that claimed the gesture, or asks each to claim it. */
    private boolean dispatchItemTouch(MotionEvent e) {
        int action = e.getActionMasked();
        if (touchOwner == null) {
            for (OnItemTouchListener listener : touchListeners) {
                if (listener.onInterceptTouchEvent(this, e) && action != MotionEvent.ACTION_CANCEL) {
                    touchOwner = listener;
                    return true;
                }
            }
            return false;
        }
        touchOwner.onTouchEvent(this, e);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchOwner = null;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (dispatchItemTouch(e)) {
            return true;
        }
        trackVelocity(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = e.getY();
                if (scrollState == SCROLL_STATE_SETTLING) {
                    stopFling();
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollState != SCROLL_STATE_DRAGGING && Math.abs(e.getY() - downY) > touchSlop && canScrollVertically((int) (downY - e.getY()))) {
                    lastY = e.getY();
                    startDragging();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endTouch(false);
                break;
        }
        return scrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A down was already offered to the listeners by onInterceptTouchEvent.
        if ((touchOwner != null || e.getActionMasked() != MotionEvent.ACTION_DOWN) && dispatchItemTouch(e)) {
            return true;
        }
        trackVelocity(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollState != SCROLL_STATE_DRAGGING && Math.abs(e.getY() - downY) > touchSlop && canScrollVertically((int) (downY - e.getY()))) {
                    startDragging();
                }
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    scrollContent((int) (lastY - e.getY()));
                }
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
                endTouch(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                endTouch(false);
                break;
        }
        return true;
    }

    private void startDragging() {
        getParent().requestDisallowInterceptTouchEvent(true);
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    private void trackVelocity(MotionEvent e) {
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(e);
    }

    /** Ends the gesture: a drag let go fast enough flings on (SETTLING), anything else goes IDLE. */
    private void endTouch(boolean mayFling) {
        float speed = 0;
        if (velocity != null) {
            velocity.computeCurrentVelocity(1000, maxFling);
            speed = -velocity.getYVelocity();
            velocity.recycle();
            velocity = null;
        }
        if (mayFling && scrollState == SCROLL_STATE_DRAGGING && Math.abs(speed) > minFling) {
            scroller.fling(0, offset, 0, (int) speed, 0, 0, 0, maxOffset());
            setScrollState(SCROLL_STATE_SETTLING);
            postOnAnimation(flinger);
        } else if (scrollState == SCROLL_STATE_DRAGGING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        for (OnItemTouchListener listener : touchListeners) {
            listener.onRequestDisallowInterceptTouchEvent(disallow);
        }
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ItemDecoration decoration : decorations) {
            decoration.onDraw(canvas, this, state);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        for (ItemDecoration decoration : decorations) {
            decoration.onDrawOver(canvas, this, state);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        private final List<RecyclerView> views = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** Rebinds every item in each RecyclerView that shows this adapter. */
        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(views)) {
                view.bindAll();
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        private int position = NO_POSITION;
        private int itemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * Both position getters give the position from the last bind. In the library,
         * getAdapterPosition can differ from getLayoutPosition, or give NO_POSITION, while adapter
         * changes wait for a layout.
         */
        public final int getAdapterPosition() {
            return position;
        }

        public final int getLayoutPosition() {
            return position;
        }

        public final int getItemViewType() {
            return itemViewType;
        }
    }

    /** Places the items; only GridLayoutManager's span count is read. */
    public abstract static class LayoutManager {
    }

    /** What a decoration is told while the list is laid out and drawn. */
    public static class State {
    }

    public abstract static class ItemDecoration {

        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class OnScrollListener {

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public interface OnItemTouchListener {

        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }
}
