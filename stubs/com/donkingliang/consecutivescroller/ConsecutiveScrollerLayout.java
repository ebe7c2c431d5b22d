/*
 * Stand-in for ConsecutiveScrollerLayout (com.donkingliang.consecutivescroller), which no registry
 * serves: a small own replacement written from this tree's only caller, Main's web area, which
 * nothing starts and no layout holds. A vertical LinearLayout in which no child sticks:
 * getCurrentStickyView() is null and the sticky listener is never called. LayoutParams.isConsecutive
 * is kept for the caller.
 */
package com.donkingliang.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ConsecutiveScrollerLayout extends LinearLayout {

    public interface OnStickyChangeListener {
        void onStickyChange(View oldStickyView, View newStickyView);
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public boolean isConsecutive = true;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public ConsecutiveScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnStickyChangeListener(OnStickyChangeListener listener) {
    }

    public View getCurrentStickyView() {
        return null;
    }
}
