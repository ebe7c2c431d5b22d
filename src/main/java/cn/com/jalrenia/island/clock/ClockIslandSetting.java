/*
 * Activity that lets the user pick a clock skin from a grid of five fixed names. A tap marks that
 * cell, saves the island as enabled with the chosen name in preferences, and broadcasts an "add"
 * status. Whenever the activity stops, a trial user, meaning stored AD is "true" and IS_VIP is
 * "false", has the island switched off. That user also gets a "del" broadcast, a toast, and is
 * sent to AccountCenter.
 */
package cn.com.jalrenia.island.clock;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.Tuotuoapp;
import cn.com.jalrenia.island.account.AccountCenter;
import cn.com.jalrenia.island.util.SPUtil;
import cn.com.jalrenia.island.util.T;

import java.util.ArrayList;
import java.util.List;

public class ClockIslandSetting extends FragmentActivity {
	/**
	 * Set in onCreate and used as the Context inside the click listener and onStop.
	 */
	public static ClockIslandSetting self;
	static Tuotuoapp app;
    GridView clock_island_gv;
    ClockIslandAdapter clock_island_adapter;
    List<String> nameList;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clock_island_setting);
		self = this;
		app = (Tuotuoapp)this.getApplication();
		Window window = self.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
		// Order matters: initGame needs the grid from initView and the list from initData, and
		// either would be null if run earlier.
		initView();
		initData();
		initGame();
	}

	public void initView() {
		clock_island_gv = findViewById(R.id.clock_island_gv);
		clock_island_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	public void initData(){
		nameList = new ArrayList<String>();
		// Each name is both the icon suffix the adapter looks up and the skin name saved on tap.
		nameList.add("default");
		nameList.add("ios1");
		nameList.add("ios2");
		nameList.add("dianzibiao");
		nameList.add("flip");
	}

	public void initGame() {
		clock_island_adapter = new ClockIslandAdapter(self, nameList);
		clock_island_gv.setAdapter(clock_island_adapter);
		clock_island_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RelativeLayout grid_item_rl = view.findViewById(R.id.clock_island_item_rl);
				// The adapter's getView set this tag to the skin name at this position.
				String clock_island_name = (String) grid_item_rl.getTag();
				clock_island_adapter.setSelectedPosition(position);
				// Forces the grid to rebind every cell so only the newly chosen one is drawn red.
				clock_island_adapter.notifyDataSetInvalidated();
				SPUtil.setClockIsland(self, true);//开启
				SPUtil.setClockIslandName(self, clock_island_name);//更换皮肤
				// The action is a fixed prefix plus the package name, so only a receiver
				// registered for that exact string gets it.
				Intent intent = new Intent("from_clock_island_service"+self.getPackageName());
				intent.putExtra("status", "add");
				self.sendBroadcast(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// With nothing stored, the defaults "true" and "false" make the user count as a trial
		// user.
		String AD = T.getSP(self, "AD", "ad", "true");
		String IS_VIP = T.getSP(self, "IS_VIP", "is_vip", "false");
		// This runs on every stop, including after the back key calls finish, so a trial user
		// loses the island whenever they leave this screen.
		if(AD.equals("true") && IS_VIP.equals("false")){//AD为true；IS_VIP为false是试用版；只做这两个判断
			SPUtil.setClockIsland(self, false);
			Intent intent = new Intent("from_clock_island_service"+self.getPackageName());
			intent.putExtra("status", "del");
			self.sendBroadcast(intent);
			Toast.makeText(self, R.string.try_over_toast_clock_island, Toast.LENGTH_LONG).show();
			Intent intent1 = new Intent((new Intent(self, AccountCenter.class)));
			self.startActivity(intent1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of Back is taken here; every other key goes to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
