package cn.com.jalrenia.island.todolist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.library.MDDialog;
import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.Tuotuoapp;
import cn.com.jalrenia.island.account.AccountCenter;
import cn.com.jalrenia.island.util.SPUtil;
import cn.com.jalrenia.island.util.T;
import cn.com.jalrenia.island.widget.datepicker.CustomDatePicker;
import cn.com.jalrenia.island.widget.datepicker.DateFormatUtils;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ToDoList extends Activity {
    public static ToDoList self;
    static Tuotuoapp app;

    public TextView todolist_add_tv;
    public static RecyclerView todolist_rv;
    public static ToDoListAdapter todolist_adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todolist);
        self = this;
        app = (Tuotuoapp) getApplication();

        //状态栏着色
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimary));

        todolist_rv = findViewById(R.id.todolist_rv);
        // 禁止嵌套滑动
        todolist_rv.setNestedScrollingEnabled(false);
        // 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(self);
        todolist_rv.setLayoutManager(layoutManager);
        // 设置固定大小
        todolist_rv.setHasFixedSize(true);

        todolist_add_tv = findViewById(R.id.todolist_add_tv);
        todolist_add_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDialog();
            }
        });

        // The query runs in the background, so the adapter is attached only when its callback
        // fires, after onCreate has returned.
        findAllToDoListFromDb("init");
    }

    public static void findAllToDoListFromDb(final String mode) {
        final List<ToDo> list = new ArrayList<ToDo>();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("ToDoList");
        query.orderByAscending("todoDate");
        query.fromLocalDatastore();
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> sqlist, ParseException e) {
                if (e == null) {
                    for (ParseObject sql : sqlist) {
                        ToDo td = new ToDo();

                        // id holds the creation time in milliseconds, stored as a string when the
                        // entry was added.
                        String id = sql.getString("id");
                        String title = sql.getString("title");
                        Date todoDate = sql.getDate("todoDate");

                        td.setId(id);
                        td.setTitle(title);
                        td.setTodoDate(todoDate);
                        list.add(td);
                    }

                    if ("init".equals(mode)) {
                        todolist_adapter = new ToDoListAdapter(self, list);
                        todolist_rv.setAdapter(todolist_adapter);
                    } else {
                        todolist_adapter.setList(list);
                        todolist_adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(ToDoList.self, self.getString(R.string.todolist_list_load_error) + " " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //显示岛屿 或 删除岛屿
    public static void addOrDelIsland(final Context context) {
        // Fetches only the earliest entry later than T.getNow(). Finding one is enough to
        // broadcast "add" and store true through SPUtil.setToDoList.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("ToDoList");
        query.fromLocalDatastore();
        query.orderByAscending("todoDate");
        query.whereGreaterThan("todoDate", T.getNow());
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                Intent intentMsg = new Intent("from_todolist_service"+context.getPackageName());
                // A null object and any exception both lead to "del" and false, so "add" goes out
                // only when a future entry was actually returned. A broadcast is sent in every
                // case.
                if(e == null){
                    if(object != null) {
                        intentMsg.putExtra("status","add");
                        SPUtil.setToDoList(context, true);
                    } else {
                        intentMsg.putExtra("status","del");
                        SPUtil.setToDoList(context, false);
                    }
                } else {
                    intentMsg.putExtra("status","del");
                    SPUtil.setToDoList(context, false);
                }
                context.sendBroadcast(intentMsg);
            }
        });
    }

    /**
     * Builds and shows the add dialog. The content operator wires the date field to a picker, and
     * the positive multi-click listener does the trial check, the validation and the save.
     */
    public void showAddDialog() {
        new MDDialog.Builder(self)
                .setContentView(R.layout.dialog_todolist)
                .setTitle(R.string.todolist_dialog_add_title)
                    .setContentViewOperator(new MDDialog.ContentViewOperator() {//该方法可以在界面第一次生成时,回调本代码块,相当于外部修改,可以当做开发者自己可以修改View的入口
                        @Override
                        public void operate(Dialog dialog, View contentView) {
                            final TextView dialog_todolist_date = (TextView)contentView.findViewById(R.id.dialog_todolist_date);
                            dialog_todolist_date.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The picker gets the current minute and a fixed end time as
                                    // its range, both in the field's text format. The add step
                                    // still checks the chosen time against the clock on its own.
                                    String nowTime = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
                                    CustomDatePicker customDatePicker = new CustomDatePicker(self, new CustomDatePicker.Callback() {
                                        @Override
                                        public void onTimeSelected(long timestamp) {
                                            // The picked timestamp is written back as text, and
                                            // the add step later parses this text, not the
                                            // timestamp.
                                            dialog_todolist_date.setText(DateFormatUtils.long2Str(timestamp, true));
                                        }
                                    }, nowTime, "2099-12-31 23:59");

                                    customDatePicker.setCancelable(true);// 允许点击屏幕或物理返回键关闭
                                    customDatePicker.setCanShowPreciseTime(true);// 显示时和分
                                    customDatePicker.setScrollLoop(false);// 不允许循环滚动
                                    customDatePicker.setCanShowAnim(true);// 显示动画

                                    // 日期格式为yyyy-MM-dd HH:mm
                                    customDatePicker.show(dialog_todolist_date.getText().toString());
                                }
                            });
                        }
                    })
                    //为两个按钮实现监听器对象
                    .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                        // These single-view listeners do nothing. Dismissing and saving happen in
                        // the multi-click listeners, which also receive the dialog and its content
                        // view.
                        @Override
                        public void onClick(View view) {

                        }
                    }).setPositiveButton(R.string.add, new View.OnClickListener() {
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
                            String ad = T.getSP(self, "AD", "ad", "true");
                            if(ad.equals("true")) {
                                String is_vip = T.getSP(self, "IS_VIP","is_vip","false");
                                String todolist_time_s = T.getSP(self,"TODOLIST_TIME","todolist_time","0");
                                int todolist_time = T.intValue(todolist_time_s,0);
                                if(is_vip.equals("false") && todolist_time >= 1) {
                                    Toast.makeText(self, R.string.try_over_toast_todolist, Toast.LENGTH_LONG).show();
                                    Intent i = new Intent(new Intent(self, AccountCenter.class));
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    self.startActivity(i);
                                    return;
                                } else {
                                    todolist_time++;
                                    T.putSP(self, "TODOLIST_TIME","todolist_time",todolist_time+"");
                                }
                            }

                            //处理数据
                            EditText dialog_todolist_title = (EditText) contentView.findViewById(R.id.dialog_todolist_title);
                            String title = dialog_todolist_title.getText().toString();
                            // A blank title returns with the dialog still open, so the user can
                            // correct it.
                            if(T.isBlank(title)) {
                                Toast.makeText(self, R.string.todolist_dialog_title_no_null, Toast.LENGTH_LONG).show();
                                return;
                            }

                            TextView dialog_todolist_date = (TextView) contentView.findViewById(R.id.dialog_todolist_date);
                            String todoDateS = dialog_todolist_date.getText().toString();
                            // The field holds minutes only, so ":00" adds the seconds before
                            // parsing; for example, "08:30" becomes "08:30:00". Text that fails to
                            // parse gives null and is rejected.
                            Date todoDate = T.datetimeValue(todoDateS + ":00", null);
                            if(todoDate == null) {
                                Toast.makeText(self, R.string.todolist_dialog_date_no_null, Toast.LENGTH_LONG).show();
                                return;
                            }

                            //时间不能小于现在
                            String nowTimeS = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
                            // The current time is formatted and reparsed the same way, which cuts
                            // it to whole minutes. At 10:15:42 it becomes 10:15:00, so a chosen
                            // 10:15 gives a difference of 0 and is rejected, while 10:16 gives 1
                            // and is accepted.
                            Date nowTime = T.datetimeValue(nowTimeS + ":00", null);
                            long diffM = T.dateDiff(nowTime, todoDate, Calendar.MINUTE);
                            if(diffM <= 0) {
                                Toast.makeText(self, R.string.todolist_dialog_date_future, Toast.LENGTH_LONG).show();
                                return;
                            }

                            // A new object is built for each add, with its id taken from the clock
                            // at save time. pinInBackground stores it in the local datastore that
                            // both queries read.
                            ParseObject sql = new ParseObject("ToDoList");
                            sql.put("id", String.valueOf(new Date().getTime()));
                            sql.put("title", title);
                            sql.put("todoDate", todoDate);
                            sql.pinInBackground(new SaveCallback() {
                                public void done(ParseException e) {
                                    // Only on success is the dialog dismissed, the list reloaded
                                    // in refresh mode and the broadcast state recomputed. On
                                    // failure the dialog stays open with the entered values.
                                    if (e == null) {
                                        dialog.dismiss();
                                        Toast.makeText(self, R.string.todolist_dialog_add_success, Toast.LENGTH_LONG).show();
                                        findAllToDoListFromDb("refresh");
                                        addOrDelIsland(self);
                                    } else {
                                        Toast.makeText(self, R.string.todolist_dialog_add_fail, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    })
                    .setPrimaryTextColor(self.getColor(R.color.colorPrimary))
                    .setWidthMaxDp(600)
                    .setCancelable(true)
                    .setShowTitle(true)
                    .setShowButtons(true)
                    .create()
                    .show();
    }

    /**
     * Only calls through to the superclass. This screen does no trial check when it leaves view.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    //按下返回键处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On key-down, back finishes the screen and consumes the event.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            ToDoList.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
