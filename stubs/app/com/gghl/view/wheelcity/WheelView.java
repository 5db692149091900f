/*
 * STAND-IN for the wheel widget library (com.gghl.view.wheelcity): a column showing its adapter's
 * items around the current one, which sits highlighted in the middle row. A drag moves it one item
 * per row height, a tap on a row makes that row's item current, setCurrentItem moves it in code;
 * each change of the current item is told to the changing listeners.
 */
package com.gghl.view.wheelcity;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.gghl.view.wheelcity.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends LinearLayout {
    private static final int DEFAULT_VISIBLE_ITEMS = 3;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private AbstractWheelTextAdapter adapter;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private int currentItem;
    private float downY;
    private int downItem;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Rows shown; less than one keeps the default three. */
    public void setVisibleItems(int count) {
        visibleItems = count > 0 ? count : DEFAULT_VISIBLE_ITEMS;
        showItems();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        showItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to the item (kept within the adapter's items); a wheel with no items stays. */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        showItems();
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    private void showItems() {
        removeAllViews();
        int first = currentItem - visibleItems / 2;
        for (int i = first; i < first + visibleItems; i++) {
            View row = adapter != null && i >= 0 && i < adapter.getItemsCount()
                    ? adapter.getItem(i, null, this) : new View(getContext());
            row.setBackgroundColor(i == currentItem ? 0xFFBBDEFB : Color.TRANSPARENT);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rowHeight = Math.max(1f, getHeight() / (float) visibleItems);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = currentItem;
                return true;
            case MotionEvent.ACTION_MOVE:
                setCurrentItem(downItem - Math.round((event.getY() - downY) / rowHeight));
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getY() - downY) < rowHeight / 2) {
                    setCurrentItem(currentItem + (int) (event.getY() / rowHeight) - visibleItems / 2);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
