/*
 * A settings screen lets the user pick the side of two volume images and drag two seek bars to set
 * their top margins, saving each change as JSON through save(). The margins apply to both the left
 * and the right preview pair, while cur_volume_pluse_iv and cur_volume_minus_iv track the active
 * pair that the slide animations move. The static genVolumeIsland builds or reuses a full-screen
 * overlay held in static fields. On each call it re-reads the saved position and plays a press or
 * release slide for the given key status, or removes the overlay when either preference is off.
 * onCreate must call initView before initVolumeIslandSetting and initClickListener, because both
 * later steps use the views it finds.
 */
package cn.com.jalrenia.island.volume;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.com.jalrenia.island.Main;
import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.Tuotuoapp;
import cn.com.jalrenia.island.account.AccountCenter;
import cn.com.jalrenia.island.util.SPUtil;
import cn.com.jalrenia.island.util.StatusBarUtils;
import cn.com.jalrenia.island.util.T;

import com.google.gson.Gson;

public class VolumeIslandSetting extends FragmentActivity  {
	static Tuotuoapp app;
	/**
	 * Set in onCreate and used as the Context for SPUtil, broadcasts and toasts; it points at the
	 * most recently created instance.
	 */
	public static VolumeIslandSetting self;

	RadioGroup volume_island_setting_rg;
	RadioButton volume_island_setting_rb_left,volume_island_setting_rb_right;

	SeekBar volume_island_setting_pluse_sb,volume_island_setting_minus_sb;
	ImageView volume_island_setting_left_1,volume_island_setting_left_2,volume_island_setting_right_1,volume_island_setting_right_2;

	/**
	 * Static so genVolumeIsland, called without an activity, reuses one overlay across calls; null
	 * means no overlay has been inflated, or it was removed.
	 */
	public static View floating_window_fullscreen;
	public static ImageView volume_island_left_1, volume_island_left_2,volume_island_right_1,volume_island_right_2;
	public static WindowManager windowManager;
	public static WindowManager.LayoutParams lp_wm;

	ImageView cur_volume_pluse_iv,cur_volume_minus_iv;
	/**
	 * Listeners change this object and save() writes all of it back, so it must be loaded before
	 * any listener fires.
	 */
	VolumeIslandPosition islandPosition = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.fullScreen(this);
		setContentView(R.layout.volume_island_setting);

		self = this;
		app = (Tuotuoapp) getApplication();

		initView();
		initVolumeIslandSetting();
		initClickListener();
		// Delayed so the images have been laid out; before layout getWidth() returns 0 and the
		// hint slide would not move.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initPressAniReverse();
			}
		},500);
	}

	public void initView(){
		volume_island_setting_rg = findViewById(R.id.volume_island_setting_rg);

		volume_island_setting_rb_left = findViewById(R.id.volume_island_setting_rb_left);
		volume_island_setting_rb_right = findViewById(R.id.volume_island_setting_rb_right);

		volume_island_setting_pluse_sb = findViewById(R.id.volume_island_setting_pluse_sb);
		volume_island_setting_minus_sb = findViewById(R.id.volume_island_setting_minus_sb);

		volume_island_setting_left_1 = findViewById(R.id.volume_island_setting_left_1);
		volume_island_setting_left_2 = findViewById(R.id.volume_island_setting_left_2);
		volume_island_setting_right_1 = findViewById(R.id.volume_island_setting_right_1);
		volume_island_setting_right_2 = findViewById(R.id.volume_island_setting_right_2);
	}

	public void initVolumeIslandSetting(){
		String position_gson = SPUtil.getVolumeIslandPositionGson(self);
		Gson gson = new Gson();
		// Gson returns null for a null string, so a first run with nothing saved falls back to the
		// defaults.
		islandPosition = gson.fromJson(position_gson, VolumeIslandPosition.class);
		if(islandPosition == null){
			islandPosition = new VolumeIslandPosition();
		}

		// Both pairs get the saved margins, so switching side shows the other pair already at the
		// right height.
		setLayoutParamsY(volume_island_setting_left_1,islandPosition.getVolumePluseY());
		setLayoutParamsY(volume_island_setting_left_2,islandPosition.getVolumeMinusY());
		setLayoutParamsY(volume_island_setting_right_1,islandPosition.getVolumePluseY());
		setLayoutParamsY(volume_island_setting_right_2,islandPosition.getVolumeMinusY());

		// Any non-zero value takes the right branch.
		if(islandPosition.getVolumePosition() == 0){
			volume_island_setting_rb_left.setChecked(true);
			volume_island_setting_rb_right.setChecked(false);

			cur_volume_pluse_iv = volume_island_setting_left_1;
			cur_volume_minus_iv = volume_island_setting_left_2;
		}else{
			volume_island_setting_rb_left.setChecked(false);
			volume_island_setting_rb_right.setChecked(true);

			cur_volume_pluse_iv = volume_island_setting_right_1;
			cur_volume_minus_iv = volume_island_setting_right_2;
		}

		int screen_height = T.getScreenHeight(self);
		// In onCreate this runs before layout, so the height is the one the layout gives the image.
		// A 2400 px screen and a 120 px image give a max of 2280.
		int image_height = cur_volume_pluse_iv.getLayoutParams().height;
		int max = screen_height - image_height;
		// The minus bar reuses this max, which is computed from the plus image's height.
		volume_island_setting_pluse_sb.setMax(max);
		// SeekBar clamps a saved margin above max to max, while the image keeps the saved margin
		// until the bar is moved.
		volume_island_setting_pluse_sb.setProgress(islandPosition.getVolumePluseY());

		volume_island_setting_minus_sb.setMax(max);
		volume_island_setting_minus_sb.setProgress(islandPosition.getVolumeMinusY());
	}

	/**
	 * Hints which side is active: the left pair slides right by its width and back, and the right
	 * pair slides left by its width and back.
	 */
	public void initPressAniReverse(){
		if(islandPosition.getVolumePosition() == 0){
			pressAniReverse(cur_volume_pluse_iv,cur_volume_pluse_iv.getWidth());
			pressAniReverse(cur_volume_minus_iv,cur_volume_minus_iv.getWidth());
		}else{
			pressAniReverse(cur_volume_pluse_iv,-cur_volume_pluse_iv.getWidth());
			pressAniReverse(cur_volume_minus_iv,-cur_volume_minus_iv.getWidth());
		}
	}

	public void initClickListener(){
		volume_island_setting_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// cur_* are re-pointed before animating so later drags slide the new pair; the
				// side is saved at once.
				if(checkedId == R.id.volume_island_setting_rb_left){
					cur_volume_pluse_iv = volume_island_setting_left_1;
					cur_volume_minus_iv = volume_island_setting_left_2;

					pressAniReverse(cur_volume_pluse_iv,cur_volume_pluse_iv.getWidth());
					pressAniReverse(cur_volume_minus_iv,cur_volume_minus_iv.getWidth());

					islandPosition.setVolumePosition(0);
					save();
				}else{
					cur_volume_pluse_iv = volume_island_setting_right_1;
					cur_volume_minus_iv = volume_island_setting_right_2;

					pressAniReverse(cur_volume_pluse_iv,-cur_volume_pluse_iv.getWidth());
					pressAniReverse(cur_volume_minus_iv,-cur_volume_minus_iv.getWidth());

					islandPosition.setVolumePosition(1);
					save();
				}
			}
		});

		volume_island_setting_pluse_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags move the images, because progress set from code reports fromUser
				// false. Both sides move so the hidden pair stays in step.
				if(fromUser){
					setLayoutParamsY(volume_island_setting_left_1,progress);
					setLayoutParamsY(volume_island_setting_right_1,progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				 // The active plus image slides out while the user drags, as if its key were held;
				 // onStopTrackingTouch slides it back.
				 if(islandPosition.getVolumePosition() == 0){
					 //从0 到 W 往右走
					 pressAniToW(cur_volume_pluse_iv,cur_volume_pluse_iv.getWidth());
				 }else{
					//从0 到 -W 往左走
					pressAniToW(cur_volume_pluse_iv,-cur_volume_pluse_iv.getWidth());
				 }
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(islandPosition.getVolumePosition() == 0){
					pressAniTo0(cur_volume_pluse_iv,cur_volume_pluse_iv.getWidth());
				}else{
					pressAniTo0(cur_volume_pluse_iv,-cur_volume_pluse_iv.getWidth());
				}
				// The margin is saved only when the drag ends, so each drag writes once rather
				// than on every progress step.
				islandPosition.setVolumePluseY(seekBar.getProgress());
				save();
			}
		});
		// Same flow as the plus bar, applied to the minus images and VolumeMinusY.
		volume_island_setting_minus_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(fromUser){
					setLayoutParamsY(volume_island_setting_left_2,progress);
					setLayoutParamsY(volume_island_setting_right_2,progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if(islandPosition.getVolumePosition() == 0){
					//从0 到 W 往右走
					pressAniToW(cur_volume_minus_iv,cur_volume_minus_iv.getWidth());
				}else{
					//从0 到 -W 往左走
					pressAniToW(cur_volume_minus_iv,-cur_volume_minus_iv.getWidth());
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(islandPosition.getVolumePosition() == 0){
					pressAniTo0(cur_volume_minus_iv,cur_volume_minus_iv.getWidth());
				}else{
					pressAniTo0(cur_volume_minus_iv,-cur_volume_minus_iv.getWidth());
				}
				islandPosition.setVolumeMinusY(seekBar.getProgress());
				save();
			}
		});

	}

	// 设置图片的上边距
	public static void setLayoutParamsY(ImageView view,int y){
		// The cast requires the image's parent to be a RelativeLayout; setLayoutParams makes the
		// changed margin take effect in a new layout.
		RelativeLayout.LayoutParams rel_params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		rel_params.topMargin = y;
		view.setLayoutParams(rel_params);
	}

	public static void pressAniReverse(ImageView iv,int move_w_distance){
		String action = "translationX";
		// Keyframes 0 → distance → 0 in one 800 ms run. For example, 120 gives a slide 120 px
		// right and back, and -120 gives a slide left.
		ObjectAnimator oa = ObjectAnimator.ofFloat(iv, action, 0f, move_w_distance,0f);
		oa.setRepeatCount(0);
		oa.setDuration(800);
		oa.setInterpolator(new DecelerateInterpolator());
		oa.start();
	}

	public static void pressAniToW(ImageView iv,int move_w_distance){
		String action = "translationX";
		// The animation starts from 0 whatever the current translation is, so a press during a
		// running release jumps back to 0 first.
		ObjectAnimator oa = ObjectAnimator.ofFloat(iv, action, 0f, move_w_distance);
		oa.setRepeatCount(0);
		oa.setDuration(500);
		oa.setInterpolator(new DecelerateInterpolator());
		oa.start();
	}

	public static void pressAniTo0(ImageView iv,int move_w_distance){
		String action = "translationX";
		// Mirror of pressAniToW: it starts at the full offset and returns to 0 in 500 ms, so after
		// the pair the image ends where it began.
		ObjectAnimator oa = ObjectAnimator.ofFloat(iv, action, move_w_distance, 0f);
		oa.setRepeatCount(0);
		oa.setDuration(500);
		oa.setInterpolator(new DecelerateInterpolator());
		oa.start();
	}

	/**
	 * The whole object is serialized, so each save overwrites the side and both margins together.
	 */
	public void save(){
		Gson gson = new Gson();
		String position_gson = gson.toJson(islandPosition);
		SPUtil.setVolumeIslandPositionGson(self,position_gson);
	}

	public static void genVolumeIsland(Context context,String status){
		boolean volumeIsland = SPUtil.getVolumeIsland(context);
		boolean openControl = SPUtil.getControlEnabled(context);

		// The overlay is shown only when both preferences are true; otherwise the else branch
		// tears it down.
		if(volumeIsland && openControl){
			// Inflated once and kept static, so later calls animate the same images that are on
			// screen.
			if(floating_window_fullscreen == null){
				floating_window_fullscreen = LayoutInflater.from(context).inflate(R.layout.floating_window_fullscreen, null);
				volume_island_left_1 = (ImageView) floating_window_fullscreen.findViewById(R.id.volume_island_left_1);
				volume_island_left_2 = (ImageView) floating_window_fullscreen.findViewById(R.id.volume_island_left_2);
				volume_island_right_1 = (ImageView) floating_window_fullscreen.findViewById(R.id.volume_island_right_1);
				volume_island_right_2 = (ImageView) floating_window_fullscreen.findViewById(R.id.volume_island_right_2);
			}

			// Guards against adding the same view twice, which WindowManager rejects with an
			// exception.
			boolean viewInFloatingWindow = T.isViewInFloatingWindow(floating_window_fullscreen);
			if(!viewInFloatingWindow){
				windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);

				lp_wm = new WindowManager.LayoutParams();
				lp_wm.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp_wm.height = WindowManager.LayoutParams.MATCH_PARENT;
				lp_wm.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
				// Not touchable and not focusable, so touches and keys pass to the windows
				// beneath; the overlay only displays the images.
				lp_wm.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS      //自由的显示在当前窗口之外
						| WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				lp_wm.format = PixelFormat.TRANSLUCENT;
				// Runs on API 29 and up (above P): API 30 and later use ALWAYS, and API 29 uses
				// SHORT_EDGES.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
						lp_wm.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
					}else{
						lp_wm.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
					}
				}

				windowManager.addView(floating_window_fullscreen, lp_wm);
			}

			// Re-read on every call, so a change saved by the settings screen shows on the next
			// key event.
			String position_gson = SPUtil.getVolumeIslandPositionGson(context);
			Gson gson = new Gson();
			VolumeIslandPosition islandPosition = gson.fromJson(position_gson, VolumeIslandPosition.class);
			if(islandPosition == null){
				islandPosition = new VolumeIslandPosition();
			}

			setLayoutParamsY(volume_island_left_1,islandPosition.getVolumePluseY());
			setLayoutParamsY(volume_island_left_2,islandPosition.getVolumeMinusY());
			setLayoutParamsY(volume_island_right_1,islandPosition.getVolumePluseY());
			setLayoutParamsY(volume_island_right_2,islandPosition.getVolumeMinusY());

			// Only the active side's images animate; the other pair gets its margins but stays
			// still.
			int volumePosition = islandPosition.getVolumePosition();
			ImageView pluse_image = volumePosition == 0 ? volume_island_left_1 : volume_island_right_1;
			ImageView minus_image = volumePosition == 0 ? volume_island_left_2 : volume_island_right_2;
			// A DOWN status slides the image out by its width and the matching UP slides it back.
			// For example, a 120 px left plus image goes 0 → 120 on VOLUME_PLUSE_DOWN and 120 → 0
			// on VOLUME_PLUSE_UP. Any other status only refreshes the margins.
			if(status.equals(SPUtil.VOLUME_PLUSE_DOWN)){
				// 按下动画
				if(volumePosition == 0){
					pressAniToW(pluse_image,pluse_image.getWidth());
				}else{
					pressAniToW(pluse_image,-pluse_image.getWidth());
				}
			}
			else if(status.equals(SPUtil.VOLUME_PLUSE_UP)){
				// 回弹动画
				if(volumePosition == 0){
					pressAniTo0(pluse_image,pluse_image.getWidth());
				}else{
					pressAniTo0(pluse_image,-pluse_image.getWidth());
				}
			}
			else if(status.equals(SPUtil.VOLUME_MINUS_DOWN)){
				if(volumePosition == 0){
					pressAniToW(minus_image,minus_image.getWidth());
				}else{
					pressAniToW(minus_image,-minus_image.getWidth());
				}
			}
			else if(status.equals(SPUtil.VOLUME_MINUS_UP)){
				if(volumePosition == 0){
					pressAniTo0(minus_image,minus_image.getWidth());
				}else{
					pressAniTo0(minus_image,-minus_image.getWidth());
				}
			}

		}else{
			// The static views are nulled so the next enabled call inflates and adds a fresh
			// overlay.
			if(floating_window_fullscreen != null) {
				windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
				windowManager.removeView(floating_window_fullscreen);
				floating_window_fullscreen = null;

				volume_island_left_1 = null;
				volume_island_left_2 = null;
				volume_island_right_1 = null;
				volume_island_right_2 = null;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opening this screen turns the island on and broadcasts "add" on an action suffixed with
		// the package name.
		SPUtil.setVolumeIsland(self, true);
		Intent it = new Intent("from_volume_island_service" + self.getPackageName());
		it.putExtra("status", "add");
		self.sendBroadcast(it);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// When "ad" reads "true" and "is_vip" reads "false", leaving the screen turns the island
		// off, broadcasts "del", shows a toast and opens AccountCenter.
		String ad = T.getSP(self, "AD", "ad", "true");
		String is_vip = T.getSP(self, "IS_VIP", "is_vip", "false");
		if(ad.equals("true") && is_vip.equals("false")){
			SPUtil.setVolumeIsland(self, false);

			Intent it = new Intent("from_volume_island_service" + self.getPackageName());
			it.putExtra("status", "del");
			self.sendBroadcast(it);

			Toast.makeText(self, R.string.try_over_toast_volume_island, Toast.LENGTH_LONG).show();
			Intent localIntent = new Intent();
			localIntent.setClass(self, AccountCenter.class);
			Intent localIntent3 = new Intent(localIntent);
			self.startActivity(localIntent3);
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		RelativeLayout volume_island_setting_rl = findViewById(R.id.volume_island_setting_rl);
		RelativeLayout.LayoutParams rel_params = (RelativeLayout.LayoutParams)volume_island_setting_rl.getLayoutParams();
		// Moves the content below the status bar, since onCreate made the activity full screen. It
		// runs on every focus change and reapplies the same margin.
		rel_params.topMargin = StatusBarUtils.getStatusBarHeight(self);
		volume_island_setting_rl.setLayoutParams(rel_params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and consumes the event. Volume keys call
		// Main.checkIslandEnabled and still pass to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
			return true;
		}else if((keyCode == KeyEvent.KEYCODE_VOLUME_UP) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			Main.checkIslandEnabled();
		}else if((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			Main.checkIslandEnabled();
		}
		return super.onKeyDown(keyCode, event);
	}
}
