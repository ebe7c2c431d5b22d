package cn.com.jalrenia.island.todolist;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.library.MDDialog;
import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.util.T;
import cn.com.jalrenia.island.widget.datepicker.CustomDatePicker;
import cn.com.jalrenia.island.widget.datepicker.DateFormatUtils;

import com.parse.DeleteCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Rows of the to-do list: title, due date and a countdown that turns to "finished" when the date
 * has passed; each row edits its to-do in the add dialog or deletes it. After either the list is
 * reloaded and the island item follows.
 */
public class ToDoListAdapter extends RecyclerView.Adapter<ToDoListAdapter.ViewHolder> {
    public Context mContext;
    /**
     * This list must not be null, since getItemCount calls size on it directly.
     */
    public List<ToDo> list;

    /** Writes the time left to the chronometer's base (a due time on the wall clock), then "finished". */
    public static final Chronometer.OnChronometerTickListener COUNT_DOWN = new Chronometer.OnChronometerTickListener() {
        // One listener serves every row and keeps no state of its own; each tick reads the base of
        // the chronometer it is given. The base holds wall-clock milliseconds rather than
        // elapsed-realtime ones, so the listener replaces the text on every tick.
        @Override
        public void onChronometerTick(Chronometer chronometer) {
            // Example: a base 90061000 ms ahead of now leaves 90061000 ms, which is one day, one
            // hour, one minute and one second. That value goes to T.dateToDayHourMinSec.
            long left = chronometer.getBase() - System.currentTimeMillis();
            // A due time equal to now counts as finished. Stopping here ends the ticks, so the
            // finished text stays.
            if (left <= 0) {
                chronometer.stop();
                chronometer.setText(R.string.todolist_time_finish);
            } else {
                chronometer.setText(T.dateToDayHourMinSec(left));
            }
        }
    };

    /**
     * Keeps both references as given; the list is not copied.
     */
    public ToDoListAdapter(Context context, List<ToDo> list) {
        mContext = context;
        this.list = list;
    }

    public void setList(List<ToDo> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.todolist_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ToDo td = list.get(position);
        holder.todolist_item_title.setText(td.getTitle());
        // Uses the same formatting call as the edit dialog, so the row and the dialog show the
        // date in the same form.
        holder.todolist_item_date_tv.setText(DateFormatUtils.long2Str(td.getTodoDate().getTime(), true));

        // As on the island, the base is the due time on the wall clock and each tick writes the rest
        Chronometer cm = holder.todolist_item_date_cm;
        // A recycled holder may still be ticking for an earlier row. Stopping it first means a row
        // that is already due never ticks, while a future one is restarted below.
        cm.stop();
        cm.setBase(td.getTodoDate().getTime());
        cm.setCountDown(true);
        cm.setOnChronometerTickListener(COUNT_DOWN);
        // The first text is set at once by the same rule as COUNT_DOWN, so the row does not wait
        // for the first tick to show it.
        long time = cm.getBase() - System.currentTimeMillis();
        if (time <= 0) {
            cm.setText(R.string.todolist_time_finish);
        } else {
            cm.setText(T.dateToDayHourMinSec(time));
            // The chronometer is started only for a future due time, and COUNT_DOWN stops it again
            // once that time is reached.
            cm.start();
        }

        holder.todolist_item_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditDialog(td);
            }
        });
        // Delete has no confirmation step. A failed lookup or a failed unpin ends without any
        // message; only success shows a toast.
        holder.todolist_item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findInDb(td, new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject object, ParseException e) {
                        if (e != null) return;
                        // Unpinning removes the object from the local datastore. The list is then
                        // reloaded and the island updated, in the same order as after an edit.
                        object.unpinInBackground(new DeleteCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    Toast.makeText(mContext, R.string.todolist_dialog_del_success, Toast.LENGTH_LONG).show();
                                    ToDoList.findAllToDoListFromDb("refresh");
                                    ToDoList.addOrDelIsland(mContext);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The query runs against the local datastore only and matches the "id" field, not the Parse
     * objectId. When no object matches, getFirstInBackground passes an exception to the callback.
     * When several share an id, only the first one is edited or deleted.
     */
    private static void findInDb(ToDo td, GetCallback<ParseObject> callback) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("ToDoList");
        query.fromLocalDatastore();
        query.whereEqualTo("id", td.getId());
        query.getFirstInBackground(callback);
    }

    // The add dialog of ToDoList, filled with the to-do; saving checks the same as adding
    private void showEditDialog(final ToDo td) {
        new MDDialog.Builder(mContext)
                .setContentView(R.layout.dialog_todolist)
                .setTitle(R.string.todolist_dialog_edit_title)
                .setContentViewOperator(new MDDialog.ContentViewOperator() {
                    @Override
                    public void operate(Dialog dialog, View contentView) {
                        ((EditText) contentView.findViewById(R.id.dialog_todolist_title)).setText(td.getTitle());
                        // The date view is final so the picker callback can write back into it.
                        // Saving reads this text, not the picked timestamp.
                        final TextView dialog_todolist_date = (TextView) contentView.findViewById(R.id.dialog_todolist_date);
                        dialog_todolist_date.setText(DateFormatUtils.long2Str(td.getTodoDate().getTime(), true));
                        dialog_todolist_date.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The picker's range runs from the current minute to its fixed end
                                // bound, and show opens it at the date the field holds.
                                String nowTime = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
                                CustomDatePicker customDatePicker = new CustomDatePicker(mContext, new CustomDatePicker.Callback() {
                                    @Override
                                    public void onTimeSelected(long timestamp) {
                                        dialog_todolist_date.setText(DateFormatUtils.long2Str(timestamp, true));
                                    }
                                }, nowTime, "2099-12-31 23:59");
                                customDatePicker.setCancelable(true);
                                customDatePicker.setCanShowPreciseTime(true);
                                customDatePicker.setScrollLoop(false);
                                customDatePicker.setCanShowAnim(true);
                                customDatePicker.show(dialog_todolist_date.getText().toString());
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    // These plain listeners do nothing. The multi-click listeners below receive
                    // the dialog and its content view and do the work.
                    @Override
                    public void onClick(View view) {
                    }
                }).setPositiveButton(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .setNegativeButtonMultiListener(new MDDialog.OnMultiClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View clickedView, View contentView) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                    @Override
                    public void onClick(final Dialog dialog, View clickedView, View contentView) {
                        // A blank title returns before any dismiss, so the dialog stays open for
                        // correction.
                        final String title = ((EditText) contentView.findViewById(R.id.dialog_todolist_title)).getText().toString();
                        if (T.isBlank(title)) {
                            Toast.makeText(mContext, R.string.todolist_dialog_title_no_null, Toast.LENGTH_LONG).show();
                            return;
                        }
                        String todoDateS = ((TextView) contentView.findViewById(R.id.dialog_todolist_date)).getText().toString();
                        // The date text ends at minutes, like the picker's end bound, so ":00"
                        // supplies the seconds. Text that cannot be parsed gives null and is
                        // refused below.
                        final Date todoDate = T.datetimeValue(todoDateS + ":00", null);
                        if (todoDate == null) {
                            Toast.makeText(mContext, R.string.todolist_dialog_date_no_null, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Formatting now and parsing it back cuts it to whole minutes. With now at
                        // 10:15:40, nowTime is 10:15:00; a chosen 10:15 then differs by 0 minutes
                        // and is refused.
                        Date nowTime = T.datetimeValue(DateFormatUtils.long2Str(System.currentTimeMillis(), true) + ":00", null);
                        if (T.dateDiff(nowTime, todoDate, Calendar.MINUTE) <= 0) {
                            Toast.makeText(mContext, R.string.todolist_dialog_date_future, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The stored object is fetched again at save time. A failed lookup shows
                        // the edit-fail toast and keeps the dialog open.
                        findInDb(td, new GetCallback<ParseObject>() {
                            @Override
                            public void done(ParseObject object, ParseException e) {
                                if (e != null) {
                                    Toast.makeText(mContext, R.string.todolist_dialog_edit_fail, Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // Only the title and the date change; the "id" the object is found
                                // by stays the same.
                                object.put("title", title);
                                object.put("todoDate", todoDate);
                                // The dialog is dismissed only after a successful pin, so after a
                                // failure the user can try saving again.
                                object.pinInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e == null) {
                                            dialog.dismiss();
                                            Toast.makeText(mContext, R.string.todolist_dialog_edit_success, Toast.LENGTH_LONG).show();
                                            ToDoList.findAllToDoListFromDb("refresh");
                                            ToDoList.addOrDelIsland(mContext);
                                        } else {
                                            Toast.makeText(mContext, R.string.todolist_dialog_edit_fail, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }
                        });
                    }
                })
                .setPrimaryTextColor(mContext.getColor(R.color.colorPrimary))
                .setWidthMaxDp(600)
                .setCancelable(true)
                .setShowTitle(true)
                .setShowButtons(true)
                .create()
                .show();
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding does not search for
     * them again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView todolist_item_title;
        TextView todolist_item_date_tv;
        Chronometer todolist_item_date_cm;
        TextView todolist_item_edit;
        TextView todolist_item_del;

        public ViewHolder(View view) {
            super(view);
            todolist_item_title = (TextView) view.findViewById(R.id.todolist_item_title);
            todolist_item_date_tv = (TextView) view.findViewById(R.id.todolist_item_date_tv);
            todolist_item_date_cm = (Chronometer) view.findViewById(R.id.todolist_item_date_cm);
            todolist_item_edit = (TextView) view.findViewById(R.id.todolist_item_edit);
            todolist_item_del = (TextView) view.findViewById(R.id.todolist_item_del);
        }
    }
}
