/*
 * The column keeps a list of strings, the index of the entry drawn in the middle and a pixel
 * offset added by the finger; onDraw places every row from those two values, so each change to
 * either is followed by invalidate. Touch moves add to mOffset, moveSelection turns each whole row
 * of it into a step of the index, and settle on release brings what remains back to zero and
 * reports the entry. setDataList resets the selection to index 0, so a selection has to be set
 * after the list.
 */
package cn.com.jalrenia.island.widget.datepicker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.com.jalrenia.island.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One scrolling column of {@link CustomDatePicker}: the selected entry stands in the middle, the
 * others shrink and fade above and below it. A drag moves the selection row by row; on release the
 * column settles on the entry in the middle and tells its listener.
 */
public class DatePickerView extends View {

    public interface OnSelectListener {
        void onSelect(View view, String selected);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row spacing of 36dp; half of it is also how far the offset must grow before the selection
     * moves by one row.
     */
    private final float mItemHeight;
    private final float mMaxTextSize;
    private final float mMinTextSize;
    private final int mDarkColor;
    private final int mLightColor;

    private List<String> mDataList = new ArrayList<>();
    /**
     * Index into mDataList of the middle entry; moveSelection keeps it within 0 to size - 1 by
     * wrapping or by stopping at the ends.
     */
    private int mSelected;
    // Distance the drag has moved the entries from their rest place, in px
    private float mOffset;
    /**
     * Y of the previous touch event, so each move adds only its own delta to mOffset.
     */
    private float mLastY;
    private boolean mCanScrollLoop = true;
    private boolean mCanShowAnim = true;
    /**
     * Kept so that a new touch-down can cancel a settle animation that is still running.
     */
    private ValueAnimator mAnimator;
    private OnSelectListener mListener;

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        mMinTextSize = mMaxTextSize * 0.6f;
        mDarkColor = context.getColor(R.color.date_picker_text_dark);
        mLightColor = context.getColor(R.color.date_picker_text_light);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    public void setDataList(List<String> list) {
        mDataList = list;
        mSelected = 0;
        mOffset = 0;
        invalidate();
    }

    public void setSelected(int index) {
        // Clamps to the list: 40 on 31 entries gives 30; on an empty list min gives -1 and max
        // lifts it to 0.
        mSelected = Math.max(0, Math.min(index, mDataList.size() - 1));
        mOffset = 0;
        invalidate();
    }

    public void setCanScrollLoop(boolean canLoop) {
        mCanScrollLoop = canLoop;
    }

    public void setCanShowAnim(boolean canShowAnim) {
        mCanShowAnim = canShowAnim;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = mDataList.size();
        if (size == 0) return;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Rows that fit in half the height plus one, so rows cut by the edges are drawn while the
        // offset shifts them; with centerY 150 and rows 108px high, 150 / 108 = 1, so i runs from
        // -2 to 2.
        int rows = (int) (centerY / mItemHeight) + 1;
        for (int i = -rows; i <= rows; i++) {
            int index = mSelected + i;
            if (mCanScrollLoop) {
                // The double modulo keeps a negative index in range: with 12 entries, -1 gives
                // ((-1 % 12) + 12) % 12 = 11.
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float y = centerY + i * mItemHeight + mOffset;
            // Fraction from 0 at the centre to 1 at half the height away; Math.max guards against
            // dividing by zero while the view has no height yet.
            float distance = Math.min(1f, Math.abs(y - centerY) / Math.max(centerY, 1f));
            mPaint.setTextSize(mMaxTextSize - (mMaxTextSize - mMinTextSize) * distance);
            // Only the selected row (i == 0) is dark, even while the offset moves it away from the
            // centre.
            mPaint.setColor(i == 0 ? mDarkColor : mLightColor);
            // Set after setColor, which replaces the alpha too; opacity falls from 255 at the
            // centre to 76 at distance 1.
            mPaint.setAlpha((int) (255 * (1 - 0.7f * distance)));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Moving the baseline by half of ascent plus descent centres the glyphs vertically on
            // y.
            canvas.drawText(mDataList.get(index), centerX, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With fewer than two entries there is nothing to scroll, so the event gets View's default
        // handling.
        if (mDataList.size() < 2) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running settle so its updates do not overwrite the offset the new drag
                // builds.
                if (mAnimator != null) mAnimator.cancel();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                moveSelection();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        return true;
    }

    // A drag down brings earlier entries to the middle, a drag up later ones; without looping the
    // first and last entries stop the column.
    private void moveSelection() {
        int size = mDataList.size();
        // With rows 108px high, an offset of 130 exceeds 54, so the earlier entry is selected and
        // 22 remains; without looping, index 0 caps the offset at half a row.
        while (mOffset > mItemHeight / 2) {
            if (!mCanScrollLoop && mSelected == 0) {
                mOffset = mItemHeight / 2;
                break;
            }
            // Adding size keeps the result non-negative when stepping back from 0 to the last
            // entry.
            mSelected = (mSelected - 1 + size) % size;
            mOffset -= mItemHeight;
        }
        while (mOffset < -mItemHeight / 2) {
            if (!mCanScrollLoop && mSelected == size - 1) {
                mOffset = -mItemHeight / 2;
                break;
            }
            mSelected = (mSelected + 1) % size;
            mOffset += mItemHeight;
        }
    }

    private void settle() {
        if (mCanShowAnim && mOffset != 0) {
            // Only the leftover offset is animated to 0 over 150 ms; the selection is already
            // final.
            mAnimator = ValueAnimator.ofFloat(mOffset, 0);
            mAnimator.setDuration(150);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mOffset = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        } else {
            mOffset = 0;
            invalidate();
        }
        // Runs at once, before the animation ends, and on every release or cancel, even when the
        // offset was already 0.
        if (mListener != null) mListener.onSelect(this, mDataList.get(mSelected));
    }
}
