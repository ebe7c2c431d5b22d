/*
 * A RecyclerView subclass that adds nothing but the (Context, AttributeSet) constructor used when
 * inflating from XML.
 */
package com.talvelor.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The big island's list (rv_island_big).
 */
public class CustomRecyclerView extends RecyclerView {
    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
