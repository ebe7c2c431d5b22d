/*
 * Stand-in for InnerGuideView (lib.cbz.com.innerguideviewlib), which no registry serves: a small own
 * replacement written from this tree's callers (Main, AccountCenter). show() lays a dimmed layer over
 * the activity and cuts out each view of the map in turn, framed (border type 2: rounded by
 * roundRadius, dashed when asked) with its tip text beside it; a tap moves to the next view, the last
 * tap removes the layer. Positions are read at each draw, so it may be shown before layout.
 */
package lib.cbz.com.innerguideviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InnerGuideView extends View {

    private final Builder b;
    private final List<View> views;
    private int current;
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] selfLoc = new int[2];
    private final int[] viewLoc = new int[2];

    private InnerGuideView(Builder b) {
        super(b.context);
        this.b = b;
        views = new ArrayList<>(b.viewsMap.keySet());
        float density = getResources().getDisplayMetrics().density;
        dimPaint.setColor(b.color);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(b.tipTextColor);
        if (b.dash) {
            borderPaint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
        }
        textPaint.setColor(b.tipTextColor);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void show() {
        if (views.isEmpty()) return;
        ViewGroup decor = (ViewGroup) ((Activity) b.context).getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        View target = views.get(current);
        getLocationInWindow(selfLoc);
        target.getLocationInWindow(viewLoc);
        float pad = 4 * getResources().getDisplayMetrics().density;
        RectF hole = new RectF(viewLoc[0] - selfLoc[0] - pad, viewLoc[1] - selfLoc[1] - pad,
                viewLoc[0] - selfLoc[0] + target.getWidth() + pad, viewLoc[1] - selfLoc[1] + target.getHeight() + pad);
        float radius = b.borderType == 2 ? b.roundRadius * getResources().getDisplayMetrics().density : 0;

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (target.getWidth() > 0) {
            path.addRoundRect(hole, radius, radius, Path.Direction.CW);
        }
        canvas.drawPath(path, dimPaint);
        if (target.getWidth() == 0) return;
        canvas.drawRoundRect(hole, radius, radius, borderPaint);

        // The tip goes under the view, or above it when the view sits in the lower half.
        String tip = b.viewsMap.get(target);
        float textWidth = textPaint.measureText(tip);
        float x = Math.max(pad, Math.min(hole.left, getWidth() - textWidth - pad));
        float y = hole.bottom < getHeight() / 2f ? hole.bottom + pad - textPaint.ascent() : hole.top - pad - textPaint.descent();
        canvas.drawText(tip, x, y, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            current++;
            if (current >= views.size()) {
                ((ViewGroup) getParent()).removeView(this);
            } else {
                invalidate();
            }
        }
        return true;
    }

    public static class Builder {
        private Context context;
        private Map<View, String> viewsMap;
        private int color;
        private int borderType;
        private int roundRadius;
        private int tipTextColor;
        private boolean dash;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setViewsMap(Map<View, String> viewsMap) {
            this.viewsMap = viewsMap;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setBorderType(int borderType) {
            this.borderType = borderType;
            return this;
        }

        public Builder setRoundRadius(int roundRadius) {
            this.roundRadius = roundRadius;
            return this;
        }

        public Builder setTipTextColor(int tipTextColor) {
            this.tipTextColor = tipTextColor;
            return this;
        }

        public Builder setDash(boolean dash) {
            this.dash = dash;
            return this;
        }

        public InnerGuideView build() {
            return new InnerGuideView(this);
        }
    }
}
