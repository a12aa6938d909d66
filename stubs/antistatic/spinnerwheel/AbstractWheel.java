// Stand-in for the unserved wheel library antistatic.spinnerwheel (no registry serves it):
// a small working wheel that shows the previous, current and next item in a row. A horizontal
// drag moves one item per item width, a tap on a side item selects it. Called members only.
package antistatic.spinnerwheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheel extends LinearLayout {

    private static final int SIDE_ITEMS = 1;

    private AbstractWheelTextAdapter viewAdapter;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final int touchSlop;
    private float downX;
    private boolean dragging;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }
    };

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        if (viewAdapter != null) viewAdapter.unregisterDataSetObserver(dataObserver);
        viewAdapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(dataObserver);
        rebuildItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to the item (clamped to the adapter's range) and tells the listeners if it changed. */
    public void setCurrentItem(int index, boolean animated) {
        // This stub clamps an out-of-range index to the first or last item and ignores animated.
        // The library's wheel leaves a non-cyclic wheel unchanged for such an index, wraps a
        // cyclic one, and scrolls to the item when animated is true.
        int count = itemsCount();
        if (count == 0) return;
        int item = Math.max(0, Math.min(count - 1, index));
        if (item == currentItem) return;
        int old = currentItem;
        currentItem = item;
        rebuildItems();
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, item);
        }
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void rebuildItems() {
        removeAllViews();
        int count = itemsCount();
        if (count == 0) return;
        if (currentItem >= count) currentItem = count - 1;
        for (int offset = -SIDE_ITEMS; offset <= SIDE_ITEMS; offset++) {
            int index = currentItem + offset;
            View item = index >= 0 && index < count ? viewAdapter.getItem(index, null, this) : new View(getContext());
            item.setAlpha(offset == 0 ? 1f : 0.4f);
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float slotWidth = Math.max(1f, getWidth() / (2f * SIDE_ITEMS + 1f));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (Math.abs(dx) >= slotWidth) {
                    // dragging to the left brings the next item into the centre
                    setCurrentItem(currentItem + (dx < 0 ? 1 : -1), true);
                    downX = event.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    int slot = Math.max(-SIDE_ITEMS, Math.min(SIDE_ITEMS, (int) (event.getX() / slotWidth) - SIDE_ITEMS));
                    if (slot != 0) setCurrentItem(currentItem + slot, true);
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
