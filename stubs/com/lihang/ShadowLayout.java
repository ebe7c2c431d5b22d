/*
 * Stand-in for ShadowLayout (com.lihang), which no registry serves: a small own replacement written
 * from this tree's caller (MAccessibilityService's shadow window). A LinearLayout that draws, around
 * its children, a pill-shaped background with a stroke and a blurred shadow; it pads itself by
 * shadowLimit + strokeWidth so the children sit on the pill.
 */
package com.lihang;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ShadowLayout extends LinearLayout {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float shadowLimit;
    private float strokeWidth;
    private int shadowColor;

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // The blurred shadow layer is drawn in software only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        float density = getResources().getDisplayMetrics().density;
        shadowLimit = 25 * density;
        strokeWidth = density;
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        updatePadding();
    }

    public void setLayoutBackground(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setShadowLimit(int shadowLimit) {
        this.shadowLimit = shadowLimit;
        updatePadding();
    }

    public float getShadowLimit() {
        return shadowLimit;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    private void updatePadding() {
        int p = (int) (shadowLimit + strokeWidth);
        setPadding(p, p, p, p);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(shadowLimit + strokeWidth / 2, shadowLimit + strokeWidth / 2,
                getWidth() - shadowLimit - strokeWidth / 2, getHeight() - shadowLimit - strokeWidth / 2);
        float radius = Math.min(rect.width(), rect.height()) / 2;
        if (shadowLimit > 0) {
            fillPaint.setShadowLayer(shadowLimit, 0, 0, shadowColor);
        }
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        fillPaint.clearShadowLayer();
        canvas.drawRoundRect(rect, radius, radius, strokePaint);
    }
}
