// Stand-in for the support library's ViewPager, written for this app (own code, not the
// library's): shows one page of a PagerAdapter at a time and flips pages with a sideways drag.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPager extends ViewGroup {
    public interface OnPageChangeListener {
        /** Scroll state changed: 0 idle, 1 dragging. */
        void a(int state);

        /** Page scrolled: the left page shown and the fraction of the next page shown. */
        void a(int position, float positionOffset);

        /** Page selected. */
        void b(int position);
    }

    /** A page the adapter has instantiated. */
    private static final class Item {
        final int position;
        final Object object;

        Item(int position, Object object) {
            this.position = position;
            this.object = object;
        }
    }

    private final ArrayList<Item> items = new ArrayList<Item>();
    private final int touchSlop;
    private final float minFlingVelocity;
    private PagerAdapter adapter;
    private OnPageChangeListener listener;
    private int currentItem;
    private int pageMargin;
    private int scrollState;
    private boolean dragging;
    private boolean unableToDrag;
    private float downX, downY, lastX;
    private VelocityTracker velocityTracker;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minFlingVelocity = 400 * context.getResources().getDisplayMetrics().density;
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.startUpdate(this);
            for (Item item : items) {
                this.adapter.destroyItem(this, item.position, item.object);
            }
            this.adapter.finishUpdate(this);
            items.clear();
        }
        this.adapter = adapter;
        currentItem = 0;
        scrollTo(0, 0);
        if (isLaidOut()) {
            populate();
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setPageMargin(int marginPixels) {
        pageMargin = marginPixels;
        requestLayout();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Jumps to the item (no animation); smoothScroll is ignored. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item != currentItem) {
            selectPage(item);
        }
    }

    /** Makes the item current, reporting it if it changed, and moves to it once laid out. */
    private void selectPage(int item) {
        boolean changed = item != currentItem;
        currentItem = item;
        if (changed && listener != null) {
            listener.b(item);
        }
        if (isLaidOut()) {
            populate();
            scrollToPx(item * (getWidth() + pageMargin));
        }
        requestLayout();
    }

    /** Keeps the current page and one on each side instantiated, and destroys the others. */
    private void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        int first = Math.max(0, currentItem - 1);
        int last = Math.min(count - 1, currentItem + 1);
        adapter.startUpdate(this);
        for (int i = items.size() - 1; i >= 0; i--) {
            Item item = items.get(i);
            if (item.position < first || item.position > last) {
                adapter.destroyItem(this, item.position, item.object);
                items.remove(i);
            }
        }
        for (int position = first; position <= last; position++) {
            if (itemAt(position) == null) {
                items.add(new Item(position, adapter.instantiateItem(this, position)));
            }
        }
        adapter.finishUpdate(this);
    }

    private Item itemAt(int position) {
        for (Item item : items) {
            if (item.position == position) {
                return item;
            }
        }
        return null;
    }

    private Item itemForChild(View child) {
        for (Item item : items) {
            if (adapter.isViewFromObject(child, item.object)) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        populate();
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Item item = itemForChild(child);
            if (item == null) {
                child.layout(0, 0, 0, 0); // not one of the pages: kept out of sight
            } else {
                int x = item.position * (width + pageMargin);
                child.layout(x, 0, x + width, height);
            }
        }
        int x = currentItem * (width + pageMargin);
        if (!dragging && (!isLaidOut() || getScrollX() != x)) {
            scrollToPx(x);
        }
    }

    /** Scrolls to x and reports the page shown at the left and the fraction of the next one. */
    private void scrollToPx(int x) {
        scrollTo(x, 0);
        int span = getWidth() + pageMargin;
        if (listener != null && span > 0) {
            listener.a(x / span, (x % span) / (float) span);
        }
    }

    private void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            if (listener != null) {
                listener.a(state);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackDrag(ev);
        return adapter != null && adapter.getCount() > 0;
    }

    /** Follows a gesture: a mostly sideways move past the touch slop drags the pages along. */
    private boolean trackDrag(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = ev.getY();
                unableToDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - downX);
                float dy = Math.abs(ev.getY() - downY);
                if (!dragging && !unableToDrag && dx > touchSlop && dx > dy) {
                    dragging = true;
                    lastX = x;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    setScrollState(1);
                } else if (!dragging && dy > touchSlop) {
                    unableToDrag = true; // a vertical gesture: leave it to the page
                }
                if (dragging) {
                    performDrag(x);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    dragging = false;
                    settle(action == MotionEvent.ACTION_UP ? velocityTracker.getXVelocity() : 0);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return dragging;
    }

    /** Scrolls with the finger, no further than the pages next to the current one. */
    private void performDrag(float x) {
        int span = getWidth() + pageMargin;
        float min = Math.max(0, currentItem - 1) * span;
        float max = Math.min(adapter.getCount() - 1, currentItem + 1) * span;
        float scroll = Math.max(min, Math.min(max, getScrollX() + lastX - x));
        lastX = x + scroll - (int) scroll; // keeps the fraction of a pixel for the next move
        scrollToPx((int) scroll);
    }

    /** Ends a drag on the next or previous page if dragged a third of the way or flung, else back. */
    private void settle(float velocity) {
        int moved = getScrollX() - currentItem * (getWidth() + pageMargin);
        int target = currentItem;
        if (moved > getWidth() / 3 || (moved > 0 && velocity < -minFlingVelocity)) {
            target++;
        } else if (moved < -getWidth() / 3 || (moved < 0 && velocity > minFlingVelocity)) {
            target--;
        }
        selectPage(Math.max(0, Math.min(adapter.getCount() - 1, target)));
        setScrollState(0);
    }
}
