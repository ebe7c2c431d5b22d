/*
 * Shows eleven wallpaper thumbnails beside a large preview, and sets the chosen picture as the
 * system wallpaper. A thumbnail click stores its number in cur_wallpaper_index. It then calls
 * setWallPaperView, which marks that thumbnail and swaps the preview. The set button later builds
 * its own resource name from the same number. Setting runs in this order: button click, then
 * handler message 0, then a worker thread in setWallPaper, which sizes the bitmap through
 * centerCrop and ends in endSetWallPaper to restore the views on the main thread. initView must
 * run before initClick, since the listeners are attached to the views it looks up.
 */
package cn.com.jalrenia.island;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.jalrenia.island.account.AccountCenter;
import cn.com.jalrenia.island.util.T;

public class WallPaper extends Activity {

    /**
     * Set to the newest instance in onCreate; the listeners, the worker thread and the UI reset
     * use it as the Context for resources, toasts, intents and the wallpaper manager.
     */
    public static WallPaper self;
    /**
     * Cast from getApplication in onCreate, so a ClassCastException is thrown there if the
     * application object is of another type.
     */
    static Tuotuoapp app;

    /**
     * Clickable thumbnail containers; the listener on each one stores the number in its own name,
     * 0 to 10.
     */
    RelativeLayout wallpaper_thn_0_rl, wallpaper_thn_1_rl, wallpaper_thn_2_rl, wallpaper_thn_3_rl, wallpaper_thn_4_rl, wallpaper_thn_5_rl, wallpaper_thn_6_rl,
            wallpaper_thn_7_rl, wallpaper_thn_8_rl, wallpaper_thn_9_rl, wallpaper_thn_10_rl;
    /**
     * Selection overlays, one per thumbnail; setWallPaperView hides them all and then shows one,
     * so at most one is visible after any click.
     */
    ImageView wallpaper_thn_0_right, wallpaper_thn_1_right, wallpaper_thn_2_right, wallpaper_thn_3_right, wallpaper_thn_4_right, wallpaper_thn_5_right, wallpaper_thn_6_right,
            wallpaper_thn_7_right, wallpaper_thn_8_right, wallpaper_thn_9_right, wallpaper_thn_10_right;

    ImageView wallpaper_view;
    TextView wallpaper_loading;

    Button wallpaper_set_btn;

    /**
     * Holds "0" to "10" as text, appended directly to resource names. It starts at "0", so
     * pressing set before any thumbnail click applies picture 0.
     */
    String cur_wallpaper_index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because findViewById only finds the ids once this layout is
        // set.
        setContentView(R.layout.wallpaper);

        self = this;
        app = (Tuotuoapp) getApplication();

        // 沉浸式状态栏
        getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        // LIGHT_STATUS_BAR draws dark status icons so they stay visible on the white bar set
        // above; LAYOUT_FULLSCREEN lets the layout extend under the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        this.cur_wallpaper_index = "0";

        initView();
        initClick();
    }


    /**
     * Built with the no-argument constructor while the activity is created, so it is bound to the
     * main thread's looper and handleMessage runs there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Only message 0 is used, sent from the set button. The work runs on its own thread.
            if (msg.what == 0) {
                // A new thread is started per message. The click handler disables the button
                // before sending the message, so a second worker can't be queued until
                // endSetWallPaper enables it again.
                new Thread() {
                    public void run() {
                        setWallPaper();
                    }
                }.start();
            }
            super.handleMessage(msg);
        }
    };


    // 初始化界面
    public void initView() {
        wallpaper_set_btn = (Button) findViewById(R.id.wallpaper_set_btn);

        wallpaper_thn_0_rl = (RelativeLayout) findViewById(R.id.wallpaper_thn_0_rl);
        wallpaper_thn_1_rl = (RelativeLayout) findViewById(R.id.wallpaper_thn_1_rl);
        wallpaper_thn_2_rl = (RelativeLayout) findViewById(R.id.wallpaper_thn_2_rl);
        wallpaper_thn_3_rl = (RelativeLayout) findViewById(R.id.wallpaper_thn_3_rl);
        wallpaper_thn_4_rl = (RelativeLayout) findViewById(R.id.wallpaper_thn_4_rl);
        wallpaper_thn_5_rl = (RelativeLayout) findViewById(R.id.wallpaper_thn_5_rl);
        wallpaper_thn_6_rl = (RelativeLayout) findViewById(R.id.wallpaper_thn_6_rl);
        wallpaper_thn_7_rl = (RelativeLayout) findViewById(R.id.wallpaper_thn_7_rl);
        wallpaper_thn_8_rl = (RelativeLayout) findViewById(R.id.wallpaper_thn_8_rl);
        wallpaper_thn_9_rl = (RelativeLayout) findViewById(R.id.wallpaper_thn_9_rl);
        wallpaper_thn_10_rl = (RelativeLayout) findViewById(R.id.wallpaper_thn_10_rl);

        wallpaper_thn_0_right = (ImageView) findViewById(R.id.wallpaper_thn_0_right);
        wallpaper_thn_1_right = (ImageView) findViewById(R.id.wallpaper_thn_1_right);
        wallpaper_thn_2_right = (ImageView) findViewById(R.id.wallpaper_thn_2_right);
        wallpaper_thn_3_right = (ImageView) findViewById(R.id.wallpaper_thn_3_right);
        wallpaper_thn_4_right = (ImageView) findViewById(R.id.wallpaper_thn_4_right);
        wallpaper_thn_5_right = (ImageView) findViewById(R.id.wallpaper_thn_5_right);
        wallpaper_thn_6_right = (ImageView) findViewById(R.id.wallpaper_thn_6_right);
        wallpaper_thn_7_right = (ImageView) findViewById(R.id.wallpaper_thn_7_right);
        wallpaper_thn_8_right = (ImageView) findViewById(R.id.wallpaper_thn_8_right);
        wallpaper_thn_9_right = (ImageView) findViewById(R.id.wallpaper_thn_9_right);
        wallpaper_thn_10_right = (ImageView) findViewById(R.id.wallpaper_thn_10_right);

        wallpaper_view = (ImageView) findViewById(R.id.wallpaper_view);

        wallpaper_loading = (TextView) findViewById(R.id.wallpaper_loading);
    }


    /**
     * 逻辑控制区
     */
    // 初始化事件
    public void initClick() {

        wallpaper_set_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The wallpaper is set unless T.getSP returns "true" for the first lookup and
                // "false" for the second. With the defaults shown, two missing values take the
                // else branch. Example: "false" for the first lookup goes ahead whatever the
                // second returns.
                if (!(T.getSP(self, "AD", "ad", "true").equals("true") && T.getSP(self, "IS_VIP", "is_vip", "false").equals("false"))) {
                    // 开始设置壁纸
                    wallpaper_set_btn.setText(R.string.wallpaper_set_ing);
                    wallpaper_loading.setVisibility(View.VISIBLE);
                    wallpaper_set_btn.setEnabled(false);

                    // The work runs on a worker thread started by a later message, so the button
                    // and loading changes above are drawn first; setWallPaper undoes both on this
                    // thread when it ends.
                    handler.sendEmptyMessage(0);

                } else {
                    // 限时提示升级VIP部分
                    Toast.makeText(self, R.string.try_over_toast_wallpaper, Toast.LENGTH_LONG).show();
                    // Only the toast and this screen change here; the button text, its enabled
                    // state and the loading text are left untouched.
                    Intent intent = new Intent(self, AccountCenter.class);
                    startActivity(intent);
                }
            }
        });

        // The index is stored before the call, because setWallPaperView reads cur_wallpaper_index
        // to build the preview name.
        wallpaper_thn_0_rl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cur_wallpaper_index = "0";
                setWallPaperView(wallpaper_thn_0_right);
            }
        });

        wallpaper_thn_1_rl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cur_wallpaper_index = "1";
                setWallPaperView(wallpaper_thn_1_right);
            }
        });

        wallpaper_thn_2_rl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cur_wallpaper_index = "2";
                setWallPaperView(wallpaper_thn_2_right);
            }
        });

        wallpaper_thn_3_rl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cur_wallpaper_index = "3";
                setWallPaperView(wallpaper_thn_3_right);
            }
        });

        wallpaper_thn_4_rl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cur_wallpaper_index = "4";
                setWallPaperView(wallpaper_thn_4_right);
            }
        });

        wallpaper_thn_5_rl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cur_wallpaper_index = "5";
                setWallPaperView(wallpaper_thn_5_right);
            }
        });

        wallpaper_thn_6_rl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cur_wallpaper_index = "6";
                setWallPaperView(wallpaper_thn_6_right);
            }
        });

        wallpaper_thn_7_rl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cur_wallpaper_index = "7";
                setWallPaperView(wallpaper_thn_7_right);
            }
        });

        wallpaper_thn_8_rl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cur_wallpaper_index = "8";
                setWallPaperView(wallpaper_thn_8_right);
            }
        });

        wallpaper_thn_9_rl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cur_wallpaper_index = "9";
                setWallPaperView(wallpaper_thn_9_right);
            }
        });

        wallpaper_thn_10_rl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cur_wallpaper_index = "10";
                setWallPaperView(wallpaper_thn_10_right);
            }
        });

    }

    // 切换壁纸效果图
    public void setWallPaperView(ImageView imageView) {
        // 修改缩略图遮罩层
        wallpaper_thn_0_right.setVisibility(View.GONE);
        wallpaper_thn_1_right.setVisibility(View.GONE);
        wallpaper_thn_2_right.setVisibility(View.GONE);
        wallpaper_thn_3_right.setVisibility(View.GONE);
        wallpaper_thn_4_right.setVisibility(View.GONE);
        wallpaper_thn_5_right.setVisibility(View.GONE);
        wallpaper_thn_6_right.setVisibility(View.GONE);
        wallpaper_thn_7_right.setVisibility(View.GONE);
        wallpaper_thn_8_right.setVisibility(View.GONE);
        wallpaper_thn_9_right.setVisibility(View.GONE);
        wallpaper_thn_10_right.setVisibility(View.GONE);

        // Shown after all overlays are hidden, so clicking the thumbnail that is already selected
        // keeps its overlay visible.
        imageView.setVisibility(View.VISIBLE);

        // 修改大图
        String wallpaper_view_name = "wallpaper_view_" + this.cur_wallpaper_index;
        // Example: index "7" gives "wallpaper_view_7", looked up among this package's drawables;
        // getIdentifier returns 0 when no such resource exists.
        int wallpaper_view_id = self.getResources().getIdentifier(wallpaper_view_name, "drawable", getPackageName());

        wallpaper_view.setImageResource(wallpaper_view_id);
    }

    // 修改壁纸
    public void setWallPaper() {
        // Any failure while decoding, scaling or setting lands in the catch. Both paths end the
        // same way, with their own message.
        try {
            // Also suggests the screen size to the wallpaper manager, then uses the manager's
            // desired size as the crop target.
            DisplayMetrics displayMetrics = setWallpaperManagerFitScreen(self);

            // 获取当前图片
            String wallpaper_name = "wallpaper_" + this.cur_wallpaper_index;
            int wallpaper_id = self.getResources().getIdentifier(wallpaper_name, "drawable", getPackageName());
            // Decodes the full picture "wallpaper_N", a different drawable from the preview
            // "wallpaper_view_N" for the same index.
            Bitmap bitmap = BitmapFactory.decodeResource(self.getResources(), wallpaper_id);
            // 图片居中显示
            bitmap = centerCrop(bitmap, displayMetrics);

            // 设置壁纸
            WallpaperManager wpm = WallpaperManager.getInstance(self);
            // Replaces the system wallpaper with the scaled and cropped bitmap.
            wpm.setBitmap(bitmap);

            endSetWallPaper(R.string.wallpaper_set_success);
        } catch (Exception e) {

            endSetWallPaper(R.string.wallpaper_set_fail);

            e.printStackTrace();
        }
    }

    /** Restores the button and hides the loading text on the UI thread, then shows message. */
    private void endSetWallPaper(final int message) {
        // setWallPaper calls this from the worker thread, and views may only be changed on the UI
        // thread, so the reset and the toast are posted there.
        runOnUiThread(new Runnable() {
            public void run() {
                wallpaper_loading.setVisibility(View.GONE);
                wallpaper_set_btn.setEnabled(true);
                wallpaper_set_btn.setText(R.string.wallpaper_set_as);
                Toast.makeText(self, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    // 图片调整
    public static DisplayMetrics setWallpaperManagerFitScreen(Activity activity) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Reads the default display's pixel size; this size is only passed on as a suggestion.
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
        wallpaperManager.suggestDesiredDimensions(width, height);

        // A fresh object in which only widthPixels and heightPixels are filled, taken from the
        // manager's desired minimums; these can differ from the screen size suggested above.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        displayMetrics.widthPixels = wallpaperManager.getDesiredMinimumWidth();
        displayMetrics.heightPixels = wallpaperManager.getDesiredMinimumHeight();
        return displayMetrics;
    }

    /**
     * First scales until the picture covers the target on both axes, then cuts the middle out
     * along the axis that overflows.
     */
    public static Bitmap centerCrop(final Bitmap src, DisplayMetrics displayMetrics) {
        Bitmap result = scaleBitmapToContainScreen(src, displayMetrics);
        return cropCenter(result, displayMetrics);
    }

    private static Bitmap scaleBitmapToContainScreen(final Bitmap src, DisplayMetrics displayMetrics) {
        int dstHeight = displayMetrics.heightPixels;
        int dstWidth = displayMetrics.widthPixels;
        final double srcAspect = (double) src.getHeight() / (double) src.getWidth();
        final double dstAspect = (double) dstHeight / (double) dstWidth;
        // A source that is relatively wider than the target is scaled to the target height and
        // overflows in width; otherwise it is scaled to the target width and overflows in height.
        // Example: 1000x1000 into 1080x1920 gives aspects 1.0 < 1.78, so width becomes 1920/1.0 =
        // 1920.
        if (srcAspect < dstAspect) {
            dstWidth = (int) (dstHeight / srcAspect);
        } else {
            // Example: 1000x2500 into 1080x1920 gives aspect 2.5, so height becomes 1080*2.5 =
            // 2700 and the width stays 1080.
            dstHeight = (int) (dstWidth * srcAspect);
        }
        return Bitmap.createScaledBitmap(src, dstWidth, dstHeight, true);
    }

    private static Bitmap cropCenter(final Bitmap src, DisplayMetrics displayMetrics) {
        int srcHeight = src.getHeight();
        int srcWidth = src.getWidth();
        int dstHeight = displayMetrics.heightPixels;
        int dstWidth = displayMetrics.widthPixels;
        // Chooses the axis that overflowed during scaling. Example: 1920x1920 into 1080x1920
        // starts the crop at x = (1920-1080)/2 = 420.
        if (srcWidth > dstWidth) {
            return Bitmap.createBitmap(src, (srcWidth - dstWidth) / 2, 0, dstWidth, dstHeight);
        } else {
            // Equal widths fall here. Example: 1080x2700 into 1080x1920 starts the crop at y =
            // (2700-1920)/2 = 390.
            return Bitmap.createBitmap(src, 0, (srcHeight - dstHeight) / 2, dstWidth, dstHeight);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    // 按键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key itself and finishes on its down event; returning true stops the
        // default handling of this event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
