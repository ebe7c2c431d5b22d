package cn.com.jalrenia.island.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.com.jalrenia.island.R;

/**
 * The flip face of the clock island: six digit cards (HH mm ss). playOnce flips each card whose
 * digit differs from the current time; a line in the island's colour splits every card.
 */
public class FlipClockView extends LinearLayout {
    private final TextView[] cards = new TextView[6];
    private final Paint dividerPaint = new Paint();

    public FlipClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        LayoutInflater.from(context).inflate(R.layout.flip_clock_view, this, true);
        int[] ids = {R.id.charHighHour, R.id.charLowHour, R.id.charHighMinute, R.id.charLowMinute,
                R.id.charHighSecond, R.id.charLowSecond};
        for (int i = 0; i < ids.length; i++) {
            cards[i] = findViewById(ids[i]);
        }
        dividerPaint.setColor(Color.BLACK);
        dividerPaint.setStrokeWidth(2);
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    /** Text size of the digits in pixels. */
    public void setTextSize(int px) {
        for (TextView card : cards) {
            card.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
    }

    /** Inner padding of each card in pixels. */
    public void setPadding(int padding) {
        for (TextView card : cards) {
            card.setPadding(padding, 0, padding, 0);
        }
    }

    /** Flips the cards to the current time, each changed digit once. */
    public void playOnce() {
        String now = new SimpleDateFormat("HHmmss", Locale.getDefault()).format(new Date());
        for (int i = 0; i < cards.length; i++) {
            String digit = String.valueOf(now.charAt(i));
            if (!digit.contentEquals(cards[i].getText())) {
                flip(cards[i], digit);
            }
        }
    }

    private void flip(final TextView card, final String digit) {
        card.animate().cancel();
        card.setRotationX(0);
        card.animate().rotationX(90).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                card.setText(digit);
                card.setRotationX(-90);
                card.animate().rotationX(0).setDuration(150).start();
            }
        }).start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (View card : cards) {
            float y = card.getTop() + card.getHeight() / 2f;
            canvas.drawLine(card.getLeft(), y, card.getRight(), y, dividerPaint);
        }
    }
}
