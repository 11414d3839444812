/**
 * Stand-in for the parallaxlistview module's FlexibleListView (com.xrj.parallaxlistview): a ListView
 * whose first header stretches while the list is pulled down past its top and springs back on
 * release, telling the OnResetListener how far it was pulled. Written from the app's callers.
 */
package com.xrj.parallaxlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

public class FlexibleListView extends ListView {
    private final int touchSlop;
    private View header;
    private OnResetListener onResetListener;

    private boolean pulling;
    private float lastX, lastY;
    private float startX, startY;
    /** The header's height as laid out before the pull (a layout params value). */
    private int restingHeight;
    private int baseHeight;

    public FlexibleListView(Context context) {
        this(context, null);
    }

    public FlexibleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        if (header == null) {
            header = v;
        }
        super.addHeaderView(v, data, isSelectable);
    }

    public void setOnResetListener(OnResetListener listener) {
        this.onResetListener = listener;
    }

    /** The gesture's start is noted here, since a child may take the down event. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getRawX();
            lastY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!pulling && header != null && atTop() && ev.getRawY() - lastY > touchSlop) {
                    startPull();
                }
                if (pulling) {
                    int pull = (int) (ev.getRawY() - startY) / 2;
                    if (pull > 0) {
                        stretch(baseHeight + pull);
                        return true;
                    }
                    // Pushed back above the start: the list scrolls again.
                    stretch(restingHeight);
                    pulling = false;
                }
                if (!atTop()) {
                    lastY = ev.getRawY();
                }
                lastX = ev.getRawX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    stretch(restingHeight);
                    if (onResetListener != null) {
                        onResetListener.onReset((int) (ev.getRawX() - startX), (int) (ev.getRawY() - startY));
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    /** Takes the gesture from the list (which gets a cancel, so no click or fling follows). */
    private void startPull() {
        pulling = true;
        startX = lastX;
        startY = lastY;
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        restingHeight = lp.height;
        baseHeight = lp.height >= 0 ? lp.height : header.getHeight();
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void stretch(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
    }

    public interface OnResetListener {
        void onReset(int totalX, int totalY);
    }
}
