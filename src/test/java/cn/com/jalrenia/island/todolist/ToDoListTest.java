package cn.com.jalrenia.island.todolist;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.island.Controls;
import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.TestServer;
import cn.com.jalrenia.island.account.AccountCenter;
import cn.com.jalrenia.island.util.SPUtil;
import cn.com.jalrenia.island.util.T;
import cn.com.jalrenia.island.widget.datepicker.DateFormatUtils;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The to-do list as Main opens it, on Parse's local datastore (no server). The user starts as a
 * non-VIP in ads mode, who has one free add.
 */
@RunWith(RobolectricTestRunner.class)
public class ToDoListTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Parse is restarted before each test. The tests rely on the store being empty afterwards:
        // the add test, for example, expects exactly one stored object.
        Controls.restartParse(app);
        // Static fields outlive a single test in the same JVM. If the old adapter were left here,
        // the wait in open() would pass at once on the previous test's adapter.
        ToDoList.todolist_adapter = null;
    }

    // ---- jobs

    @Test
    public void listShowsStoredToDosByDateWithCountdownOrFinished() throws Exception {
        // Three hours ahead, the countdown reads 03:00:00 or a little under, such as 02:59:59,
        // which is what the "0[23]" pattern allows.
        Date later = new Date(System.currentTimeMillis() + 3 * 3600_000L);
        Date past = new Date(System.currentTimeMillis() - 3600_000L);
        pin("1", "交房租", later);
        pin("2", "开会", past);
        ToDoList list = open();
        // The earlier date comes first even though it was pinned second, so rows are ordered by
        // date and not by insertion.
        List<View> rows = rows(2);
        assertEquals("开会", text(rows.get(0), R.id.todolist_item_title));
        assertEquals(DateFormatUtils.long2Str(past.getTime(), true), text(rows.get(0), R.id.todolist_item_date_tv));
        // A due date already past shows the finish text in place of a countdown.
        assertEquals(app.getString(R.string.todolist_time_finish), text(rows.get(0), R.id.todolist_item_date_cm));
        assertEquals("交房租", text(rows.get(1), R.id.todolist_item_title));
        assertTrue(text(rows.get(1), R.id.todolist_item_date_cm).matches("0[23]:\\d\\d:\\d\\d"));
        list.finish();
    }

    @Test
    public void addPicksADateSavesListsAndShowsTheIsland() throws Exception {
        open();
        Dialog dialog = addDialog();
        type(dialog, "交房租");
        // Dragging the year column by -1 rows moves it one year later, and the assertion below
        // checks this year plus one.
        pickDate(dialog, R.id.dpv_year, -1);
        String date = text(dialog, R.id.dialog_todolist_date);
        // The date text starts with the four-digit year.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + 1, Integer.parseInt(date.substring(0, 4)));
        yes(dialog);
        // The save completes later, and the dialog closes only once it has finished.
        TestServer.await(() -> !dialog.isShowing());
        assertEquals(app.getString(R.string.todolist_dialog_add_success), ShadowToast.getTextOfLatestToast());
        List<View> rows = rows(1);
        assertEquals("交房租", text(rows.get(0), R.id.todolist_item_title));
        assertEquals(date, text(rows.get(0), R.id.todolist_item_date_tv));
        ParseObject stored = stored().get(0);
        assertEquals("交房租", stored.getString("title"));
        assertEquals(date, DateFormatUtils.long2Str(stored.getDate("todoDate").getTime(), true));
        // The activity assigns its own id to a new item, so only its presence is checked.
        assertNotNull(stored.getString("id"));
        TestServer.await(() -> SPUtil.getToDoList(app));
        assertEquals("add", Controls.lastBroadcast(app, "from_todolist_service").getStringExtra("status"));
        assertEquals("1", T.getSP(app, "TODOLIST_TIME", "todolist_time", "0"));
    }

    @Test
    public void editAndDeleteFromARow() throws Exception {
        // One hour ahead keeps the item in the future while it is edited.
        pin("1", "交房租", new Date(System.currentTimeMillis() + 3600_000L));
        open();
        rows(1).get(0).findViewById(R.id.todolist_item_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The edit dialog uses the same layout from the cn.carbs library as the add dialog, with a
        // different title.
        assertEquals(app.getString(R.string.todolist_dialog_edit_title), text(dialog, cn.carbs.android.library.R.id.tv_title));
        assertEquals("交房租", text(dialog, R.id.dialog_todolist_title));
        type(dialog, "交水费");
        yes(dialog);
        TestServer.await(() -> !dialog.isShowing());
        assertEquals(app.getString(R.string.todolist_dialog_edit_success), ShadowToast.getTextOfLatestToast());
        TestServer.await(() -> text(rows(1).get(0), R.id.todolist_item_title).equals("交水费"));
        assertEquals("交水费", stored().get(0).getString("title"));
        // The id is still "1", so the edit updated the pinned object rather than storing a new
        // one.
        assertEquals("1", stored().get(0).getString("id"));

        rows(1).get(0).findViewById(R.id.todolist_item_del).performClick();
        // Deleting the only row empties the list. The test then expects the feature flag off and a
        // "del" broadcast.
        TestServer.await(() -> ToDoList.todolist_adapter.getItemCount() == 0);
        assertEquals(app.getString(R.string.todolist_dialog_del_success), ShadowToast.getTextOfLatestToast());
        assertTrue(stored().isEmpty());
        TestServer.await(() -> "del".equals(Controls.lastBroadcast(app, "from_todolist_service").getStringExtra("status")));
        assertFalse(SPUtil.getToDoList(app));
    }

    @Test
    public void dueToDoShowsTheFinishCardAndPlaysItsSound() {
        ToDoListFinish.startActivity(app, "交房租", "2030-01-01 10:00");
        Intent started = shadowOf(app).getNextStartedActivity();
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK, so
        // the flag is checked on the started intent.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ToDoListFinish finish = Robolectric.buildActivity(ToDoListFinish.class, started).setup().get();
        assertEquals("交房租", ((TextView) finish.findViewById(R.id.todolist_finish_rili_title)).getText().toString());
        assertEquals("2030-01-01 10:00", ((TextView) finish.findViewById(R.id.todolist_finish_rili_date)).getText().toString());
        // The sound pool plays only after its sound has loaded. Robolectric's shadow is told the
        // load succeeded before the play is checked.
        shadowOf(finish.soundPool).notifyResourceLoaded(R.raw.todolist, true);
        assertTrue(shadowOf(finish.soundPool).wasResourcePlayed(R.raw.todolist));
        finish.findViewById(R.id.todolist_finish_rili).performClick();
        assertTrue(finish.isFinishing());
    }

    // ---- rules

    @Test
    public void emptyTitleNoDateAndNowEachKeepTheDialog() throws Exception {
        // A member, so that the trial counter does not stop the later tries
        T.putSP(app, "IS_VIP", "is_vip", "true");
        open();
        Dialog dialog = addDialog();
        yes(dialog);
        assertEquals(app.getString(R.string.todolist_dialog_title_no_null), ShadowToast.getTextOfLatestToast());
        type(dialog, "交房租");
        yes(dialog);
        assertEquals(app.getString(R.string.todolist_dialog_date_no_null), ShadowToast.getTextOfLatestToast());
        // The picker opens on the current minute, which is not later than now
        pickDate(dialog, R.id.dpv_year, 0);
        yes(dialog);
        assertEquals(app.getString(R.string.todolist_dialog_date_future), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void trialUserGetsOneAddThenTheAccountCenter() throws Exception {
        // The one free add is already used, so this trial user is at the limit.
        T.putSP(app, "TODOLIST_TIME", "todolist_time", "1");
        open();
        Dialog dialog = addDialog();
        type(dialog, "交房租");
        pickDate(dialog, R.id.dpv_year, -1);
        yes(dialog);
        assertEquals(app.getString(R.string.try_over_toast_todolist), ShadowToast.getTextOfLatestToast());
        assertEquals(AccountCenter.class.getName(), Controls.nextStarted(app));
        // A refused add keeps the dialog open and stores nothing. After the user becomes a VIP,
        // pressing yes on the same dialog saves.
        assertTrue(dialog.isShowing());
        assertTrue(stored().isEmpty());

        T.putSP(app, "IS_VIP", "is_vip", "true");
        yes(dialog);
        TestServer.await(() -> !dialog.isShowing());
        assertEquals(1, stored().size());
    }

    @Test
    public void datePickerRunsFromNowTo2099() throws Exception {
        open();
        Dialog dialog = addDialog();
        // Dragging each column 1000 rows upward pins it at its last value, giving 2099-12-31
        // 23:59.
        for (int id : new int[]{R.id.dpv_year, R.id.dpv_month, R.id.dpv_day, R.id.dpv_hour, R.id.dpv_minute}) {
            pickDate(dialog, id, -1000);
        }
        assertEquals("2099-12-31 23:59", text(dialog, R.id.dialog_todolist_date));
        // Dragging 1000 rows downward pins each column at its earliest allowed value.
        for (int id : new int[]{R.id.dpv_year, R.id.dpv_month, R.id.dpv_day, R.id.dpv_hour, R.id.dpv_minute}) {
            pickDate(dialog, id, 1000);
        }
        // The first date is the minute the last picker opened in
        long now = System.currentTimeMillis();
        String shown = text(dialog, R.id.dialog_todolist_date);
        // The minute may roll over before now is read, so both now and one minute earlier are
        // accepted.
        assertTrue(shown, shown.equals(DateFormatUtils.long2Str(now, true)) || shown.equals(DateFormatUtils.long2Str(now - 60_000, true)));
    }

    // ---- helpers

    void pin(String id, String title, Date date) throws Exception {
        // Uses the class name and the three fields the activity reads. pin() saves to the local
        // datastore only.
        ParseObject todo = new ParseObject("ToDoList");
        todo.put("id", id);
        todo.put("title", title);
        todo.put("todoDate", date);
        todo.pin();
    }

    List<ParseObject> stored() throws Exception {
        // Queries only the local datastore, so it sees exactly what pin() and the activity stored
        // there.
        return ParseQuery.getQuery("ToDoList").fromLocalDatastore().find();
    }

    ToDoList open() throws Exception {
        ToDoList list = Robolectric.buildActivity(ToDoList.class).setup().get();
        // The adapter is set once the activity's load finishes. The helpers depend on it, so
        // open() returns only after that.
        TestServer.await(() -> ToDoList.todolist_adapter != null);
        return list;
    }

    Dialog addDialog() {
        ToDoList.self.findViewById(R.id.todolist_add_tv).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the date picker from the dialog's date field, drags one column by rows, confirms. */
    void pickDate(Dialog dialog, int column, int rows) {
        dialog.findViewById(R.id.dialog_todolist_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        View view = picker.findViewById(column);
        // The test takes one picker row as 36 dp and converts it to pixels; at density 1.5 that is
        // 54 px.
        float step = 36 * app.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y=500 and moves by rows*step. A positive count drags downward
        // toward earlier values, and a negative count drags upward toward later ones.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 500 + rows * step, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 500 + rows * step, 0));
        picker.findViewById(R.id.tv_confirm).performClick();
        // Confirming must close the picker, which shows the chosen value was accepted.
        assertFalse(picker.isShowing());
    }

    void type(Dialog dialog, String title) {
        ((EditText) dialog.findViewById(R.id.dialog_todolist_title)).setText(title);
    }

    void yes(Dialog dialog) {
        dialog.findViewById(cn.carbs.android.library.R.id.btn_yes).performClick();
    }

    static String text(Object parent, int id) {
        // Dialog and View share no type with findViewById, so the parent is checked and cast. The
        // text cast throws if the id is not a TextView.
        View v = parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The list's rows once it holds {@code count}, laid out. */
    List<View> rows(int count) throws Exception {
        // The helper waits for the count first, then lays the list out at 1080 by 1920.
        // RecyclerView binds view holders only during layout, and findViewHolderForAdapterPosition
        // returns null for a position that has none.
        TestServer.await(() -> ToDoList.todolist_adapter.getItemCount() == count);
        RecyclerView rv = ToDoList.todolist_rv;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) rows.add(rv.findViewHolderForAdapterPosition(i).itemView);
        return rows;
    }
}
