package com.talvelor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of each island overlay window (status_bar_layout, _2, _pet, _shadow). The service hides a
 * window by making this root INVISIBLE, which also stops it taking touches.
 */
public class StatusBarParentView extends LinearLayout {
    public StatusBarParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
