// Stand-in for the support library's RecyclerView, written for this app (own code, not the
// library's): a vertically scrolling list or grid that only keeps views for the visible rows.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;

public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;

    private final ArrayList<ItemDecoration> decorations = new ArrayList<ItemDecoration>();
    private final SparseArray<ViewHolder> attached = new SparseArray<ViewHolder>(); // by position
    private final ArrayList<ViewHolder> pool = new ArrayList<ViewHolder>();
    private final Rect decorationOffsets = new Rect();
    private final int touchSlop;
    private Adapter<?> adapter;
    private LayoutManager layoutManager;
    private int[] rowHeights = new int[0]; // height of each row once measured, -1 before
    private int cellWidth;
    private float downX, downY, lastY;
    private boolean dragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** A size hint only: every layout measures the rows it shows anyway. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        recycleAll();
        this.layoutManager = layoutManager;
        rowHeights = new int[0];
        requestLayout();
    }

    public void setAdapter(Adapter<?> adapter) {
        swapAdapter(adapter, true);
        pool.clear(); // views made by the old adapter are not reused for a new one
    }

    public void swapAdapter(Adapter<?> adapter, boolean removeAndRecycleExistingViews) {
        recycleAll(); // the views are rebound at the next layout either way
        this.adapter = adapter;
        rowHeights = new int[0];
        requestLayout();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        rowHeights = new int[0];
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        scrollTo(0, getScrollY());
    }

    /** Scrolls vertically only, clamped to the content, and fills the viewport at the new offset. */
    @Override
    public void scrollTo(int x, int y) {
        if (attached == null) { // called from View's constructor, before the fields exist
            super.scrollTo(x, y);
            return;
        }
        super.scrollTo(0, Math.max(0, y));
        fill();
        int max = Math.max(0, contentHeight() - getHeight());
        if (getScrollY() > max) {
            super.scrollTo(0, max);
            fill();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackDrag(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackDrag(ev);
        return true;
    }

    /** Follows a gesture: a mostly vertical move past the touch slop starts a drag that scrolls. */
    private void trackDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                float moved = Math.abs(y - downY);
                if (!dragging && moved > touchSlop && moved > Math.abs(ev.getX() - downX)) {
                    dragging = true;
                    lastY = y;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    int dy = (int) (lastY - y);
                    lastY -= dy; // keeps the fraction of a pixel for the next move
                    scrollBy(0, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
    }

    /** Binds and places the rows inside the viewport, and recycles every other item view. */
    private void fill() {
        int count = adapter == null || layoutManager == null ? 0 : adapter.getItemCount();
        int span = layoutManager == null ? 1 : Math.max(1, layoutManager.spanCount);
        int rows = getWidth() > 0 ? (count + span - 1) / span : 0;
        if (rowHeights.length != rows || cellWidth != getWidth() / span) {
            rowHeights = new int[rows];
            Arrays.fill(rowHeights, -1);
            cellWidth = getWidth() / span;
        }
        int top = getScrollY();
        int bottom = top + getHeight();
        int rowTop = 0;
        int first = rows;
        int last = -1;
        // Rows above the viewport are measured once so that the rows below know where they start.
        // A row counts as visible when it reaches into the viewport (an empty row: when inside it).
        for (int row = 0; row < rows && rowTop < bottom; row++) {
            if (rowHeights[row] < 0 || rowTop + Math.max(1, rowHeights[row]) > top) {
                rowHeights[row] = layoutRow(row, rowTop, span, count);
            }
            if (rowTop + Math.max(1, rowHeights[row]) > top) {
                first = Math.min(first, row);
                last = row;
            }
            rowTop += rowHeights[row];
        }
        for (int i = attached.size() - 1; i >= 0; i--) {
            int row = attached.keyAt(i) / span;
            if (row < first || row > last) {
                recycle(attached.valueAt(i));
                attached.removeAt(i);
            }
        }
        invalidate();
    }

    /** Measures and places the cells of one row with their decoration offsets; returns its height. */
    private int layoutRow(int row, int rowTop, int span, int count) {
        int start = row * span;
        int end = Math.min(count, start + span);
        int height = 0;
        for (int position = start; position < end; position++) {
            ViewHolder holder = obtain(position);
            View view = holder.itemView;
            Rect offsets = holder.offsets;
            offsets.setEmpty();
            for (ItemDecoration decoration : decorations) {
                decorationOffsets.setEmpty();
                decoration.getItemOffsets(decorationOffsets, view, this);
                offsets.left += decorationOffsets.left;
                offsets.top += decorationOffsets.top;
                offsets.right += decorationOffsets.right;
                offsets.bottom += decorationOffsets.bottom;
            }
            LayoutParams lp = view.getLayoutParams();
            int heightSpec = lp != null && lp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int width = Math.max(0, cellWidth - offsets.left - offsets.right);
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            height = Math.max(height, offsets.top + view.getMeasuredHeight() + offsets.bottom);
        }
        for (int position = start; position < end; position++) {
            ViewHolder holder = attached.get(position);
            View view = holder.itemView;
            int left = (position - start) * cellWidth + holder.offsets.left;
            int top = rowTop + holder.offsets.top;
            view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
        }
        return height;
    }

    /** Returns the holder shown for a position, binding a recycled or new one if there is none. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private ViewHolder obtain(int position) {
        ViewHolder holder = attached.get(position);
        if (holder == null) {
            holder = pool.isEmpty() ? adapter.onCreateViewHolder(this, 0) : pool.remove(pool.size() - 1);
            holder.position = position;
            ((Adapter) adapter).onBindViewHolder(holder, position);
            LayoutParams lp = holder.itemView.getLayoutParams();
            addViewInLayout(holder.itemView, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
            attached.put(position, holder);
        }
        return holder;
    }

    private void recycle(ViewHolder holder) {
        removeViewInLayout(holder.itemView);
        holder.position = NO_POSITION;
        pool.add(holder);
    }

    private void recycleAll() {
        for (int i = 0; i < attached.size(); i++) {
            recycle(attached.valueAt(i));
        }
        attached.clear();
        invalidate();
    }

    /** Height of all rows: the measured ones, and the average of those for the rest. */
    private int contentHeight() {
        int known = 0;
        int sum = 0;
        for (int height : rowHeights) {
            if (height >= 0) {
                known++;
                sum += height;
            }
        }
        return known == 0 ? 0 : sum + (rowHeights.length - known) * sum / known;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        final Rect offsets = new Rect();

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** The position this holder is bound to, or NO_POSITION while it is not shown. */
        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
        int spanCount = 1; // cells in a row
    }

    public abstract static class ItemDecoration {
        /** Space to leave around the item view inside its cell; none by default. */
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
            outRect.set(0, 0, 0, 0);
        }
    }
}
