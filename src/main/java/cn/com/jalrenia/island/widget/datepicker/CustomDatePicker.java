package cn.com.jalrenia.island.widget.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.jalrenia.island.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Bottom dialog with year, month, day, hour and minute columns, limited to the range given as
 * "yyyy-MM-dd HH:mm" texts. Each column offers only the values that keep the whole date in range,
 * so it is refilled whenever a column before it changes. Confirm hands the chosen time on.
 */
public class CustomDatePicker implements View.OnClickListener {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    // Columns: year, month (1-12), day, hour, minute
    private static final int[] MIN_VALUES = {0, 1, 1, 0, 0};

    private final Callback mCallback;
    private final long mBeginTime, mEndTime;
    private final boolean mCanDialogShow;
    private final Dialog mPickerDialog;
    private final DatePickerView[] mColumns = new DatePickerView[5];
    private final TextView mTvHourUnit, mTvMinuteUnit;
    private final int[] mBegin = new int[5], mEnd = new int[5], mSelected = new int[5];
    private boolean mCanShowPreciseTime;
    private boolean mCanScrollLoop;

    public CustomDatePicker(Context context, Callback callback, String beginDateStr, String endDateStr) {
        mCallback = callback;
        mBeginTime = DateFormatUtils.str2Long(beginDateStr, true);
        mEndTime = DateFormatUtils.str2Long(endDateStr, true);
        mCanDialogShow = mBeginTime > 0 && mEndTime >= mBeginTime;
        toFields(mBeginTime, mBegin);
        toFields(mEndTime, mEnd);

        mPickerDialog = new Dialog(context, R.style.date_picker_dialog);
        mPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPickerDialog.setContentView(R.layout.dialog_date_picker);
        Window window = mPickerDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        mPickerDialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mPickerDialog.findViewById(R.id.tv_confirm).setOnClickListener(this);
        mTvHourUnit = mPickerDialog.findViewById(R.id.tv_hour_unit);
        mTvMinuteUnit = mPickerDialog.findViewById(R.id.tv_minute_unit);
        int[] ids = {R.id.dpv_year, R.id.dpv_month, R.id.dpv_day, R.id.dpv_hour, R.id.dpv_minute};
        for (int i = 0; i < ids.length; i++) {
            final int column = i;
            mColumns[i] = mPickerDialog.findViewById(ids[i]);
            mColumns[i].setOnSelectListener(new DatePickerView.OnSelectListener() {
                @Override
                public void onSelect(View view, String selected) {
                    mSelected[column] = Integer.parseInt(selected);
                    linkFrom(column + 1);
                }
            });
        }
        setCanShowPreciseTime(false);
    }

    private static void toFields(long timestamp, int[] fields) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        fields[0] = c.get(Calendar.YEAR);
        fields[1] = c.get(Calendar.MONTH) + 1;
        fields[2] = c.get(Calendar.DAY_OF_MONTH);
        fields[3] = c.get(Calendar.HOUR_OF_DAY);
        fields[4] = c.get(Calendar.MINUTE);
    }

    private int maxValue(int column) {
        switch (column) {
            case 1:
                return 12;
            case 2:
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(mSelected[0], mSelected[1] - 1, 1);
                return c.getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3:
                return 23;
            default:
                return 59;
        }
    }

    // Refills the columns from the given one on: a column is bounded by the range's first (last)
    // date only while every column before it holds that date's value.
    private void linkFrom(int first) {
        for (int i = first; i < mColumns.length; i++) {
            boolean atBegin = true, atEnd = true;
            for (int j = 0; j < i; j++) {
                atBegin &= mSelected[j] == mBegin[j];
                atEnd &= mSelected[j] == mEnd[j];
            }
            int min = atBegin ? mBegin[i] : MIN_VALUES[i];
            int max = atEnd ? mEnd[i] : maxValue(i);
            mSelected[i] = Math.max(min, Math.min(max, mSelected[i]));
            List<String> units = new ArrayList<>();
            for (int v = min; v <= max; v++) {
                units.add(String.format(Locale.CHINA, "%02d", v));
            }
            mColumns[i].setDataList(units);
            mColumns[i].setSelected(mSelected[i] - min);
            mColumns[i].setCanScrollLoop(mCanScrollLoop);
        }
    }

    public void setCancelable(boolean cancelable) {
        mPickerDialog.setCancelable(cancelable);
    }

    /** Whether the hour and minute columns show. */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        mCanShowPreciseTime = canShowPreciseTime;
        int visibility = canShowPreciseTime ? View.VISIBLE : View.GONE;
        mColumns[3].setVisibility(visibility);
        mColumns[4].setVisibility(visibility);
        mTvHourUnit.setVisibility(visibility);
        mTvMinuteUnit.setVisibility(visibility);
    }

    public void setScrollLoop(boolean canLoop) {
        mCanScrollLoop = canLoop;
    }

    public void setCanShowAnim(boolean canShowAnim) {
        for (DatePickerView column : mColumns) {
            column.setCanShowAnim(canShowAnim);
        }
    }

    /**
     * Shows the picker on the given date; a text that is no date selects the range's first date,
     * and a date outside the range its nearest end.
     */
    public void show(String dateStr) {
        if (!mCanDialogShow) return;
        long time = DateFormatUtils.str2Long(dateStr, mCanShowPreciseTime);
        // No date gives 0, which the range turns into its first date
        toFields(Math.max(mBeginTime, Math.min(mEndTime, time)), mSelected);
        linkFrom(0);
        mPickerDialog.show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_confirm) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(mSelected[0], mSelected[1] - 1, mSelected[2], mSelected[3], mSelected[4]);
            mCallback.onTimeSelected(c.getTimeInMillis());
        }
        mPickerDialog.dismiss();
    }
}
