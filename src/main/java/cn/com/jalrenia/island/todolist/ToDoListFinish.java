package cn.com.jalrenia.island.todolist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.util.Constant;

import java.util.HashMap;
import java.util.Map;

/**
 * The "time's up" card the island opens when a to-do falls due: its date and title, with the
 * todolist sound. A tap closes it.
 */
public class ToDoListFinish extends Activity {
    SoundPool soundPool;
    final Map<String, Integer> soundPoolMap = new HashMap<String, Integer>();

    public static void startActivity(Context ctx, String title, String date) {
        Intent intent = new Intent(ctx, ToDoListFinish.class);
        intent.putExtra("title", title);
        intent.putExtra("date", date);
        // The caller is the island service, which has no task of its own
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todolist_finish);
        setFinishOnTouchOutside(true);

        TextView date = findViewById(R.id.todolist_finish_rili_date);
        TextView title = findViewById(R.id.todolist_finish_rili_title);
        date.setText(getIntent().getStringExtra("date"));
        title.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.todolist_finish_rili).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        soundPool = new SoundPool.Builder().setMaxStreams(1).build();
        Constant.playSound(this, soundPool, soundPoolMap, "todolist");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constant.destroySound(soundPool, soundPoolMap);
    }
}
