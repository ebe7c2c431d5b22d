/*
 * Lock screen settings screen: the user picks one of three built-in backgrounds, chooses or resets
 * the lock screen text colour, and can open the system developer settings or a help page. Choices
 * are written through SPUtil as soon as they are made, and are then read back when the screen is
 * next created. onCreate has to run first: it looks up every view, sets the static self reference
 * that all handlers use as their Context, and restores which background check mark is shown.
 * Colour editing goes through openColorDialog, which seeds the picker with the stored colour and
 * writes back the one chosen.
 */
package cn.com.jalrenia.island.lockscreen;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.com.jalrenia.island.Help;
import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.Tuotuoapp;
import cn.com.jalrenia.island.util.Constant;
import cn.com.jalrenia.island.util.SPUtil;
import cn.com.jalrenia.island.util.T;

import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.flag.BubbleFlag;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

public class LockScreenSetting extends FragmentActivity {
    /**
     * Assigned in onCreate and passed as the Context by every listener and helper below, so those
     * only work after onCreate has run. isWallpaperAllowed is static and uses its own parameter
     * instead.
     */
    public static LockScreenSetting self = null;
    Button lockscreen_setting_disable_btn, lockscreen_setting_wallpaper_btn, lockscreen_setting_color_btn, lockscreen_setting_wallpaper_reset_btn, lockscreen_setting_color_reset_btn, lockscreen_setting_download;
    RelativeLayout lockscreen_setting_download_rl;
    static Tuotuoapp app;
    TextView lockscreen_setting_disable_help;
    /**
     * onActivityResult only reacts when a result arrives with this code and a non-null Intent.
     */
    public static final int SET_WALLPAPER_REQUEST_CODE = 99;

    /**
     * Index n of these thumbnails pairs with index n of the check marks below. Exactly one mark is
     * visible at a time, and it tracks the stored wallpaper name "0", "1" or "2".
     */
    RelativeLayout lockscreen_bg_thumb_0, lockscreen_bg_thumb_1, lockscreen_bg_thumb_2;
    ImageView lockscreen_setting_right_0, lockscreen_setting_right_1, lockscreen_setting_right_2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lockscreen_setting);
        self = this;
        app = (Tuotuoapp) getApplication();

        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds, so
        // the flag is added before the colour is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        lockscreen_setting_disable_btn = (Button) findViewById(R.id.lockscreen_setting_disable_btn);
        lockscreen_setting_wallpaper_btn = (Button) findViewById(R.id.lockscreen_setting_wallpaper_btn);
        lockscreen_setting_color_btn = (Button) findViewById(R.id.lockscreen_setting_color_btn);
        lockscreen_setting_wallpaper_reset_btn = (Button) findViewById(R.id.lockscreen_setting_wallpaper_reset_btn);
        lockscreen_setting_color_reset_btn = (Button) findViewById(R.id.lockscreen_setting_color_reset_btn);
        lockscreen_setting_download = (Button) findViewById(R.id.lockscreen_setting_download);
        lockscreen_setting_download_rl = findViewById(R.id.lockscreen_setting_download_rl);

        lockscreen_bg_thumb_0 = findViewById(R.id.lockscreen_bg_thumb_0);
        lockscreen_bg_thumb_1 = findViewById(R.id.lockscreen_bg_thumb_1);
        lockscreen_bg_thumb_2 = findViewById(R.id.lockscreen_bg_thumb_2);
        lockscreen_setting_disable_help = findViewById(R.id.lockscreen_setting_disable_help);

        lockscreen_setting_right_0 = findViewById(R.id.lockscreen_setting_right_0);
        lockscreen_setting_right_1 = findViewById(R.id.lockscreen_setting_right_1);
        lockscreen_setting_right_2 = findViewById(R.id.lockscreen_setting_right_2);

        // Only "1" and "2" pick the second or third mark. Anything else falls to the else branch
        // and marks thumbnail 0, including "0", the empty name written by the reset button and
        // "xxx" from onActivityResult.
        String lockscreen_wallpaper_name = SPUtil.getLockscreenWallpaperName(self);
        if ("1".equals(lockscreen_wallpaper_name)) {
            lockscreen_setting_right_0.setVisibility(View.INVISIBLE);
            lockscreen_setting_right_1.setVisibility(View.VISIBLE);
            lockscreen_setting_right_2.setVisibility(View.INVISIBLE);
        } else if ("2".equals(lockscreen_wallpaper_name)) {
            lockscreen_setting_right_0.setVisibility(View.INVISIBLE);
            lockscreen_setting_right_1.setVisibility(View.INVISIBLE);
            lockscreen_setting_right_2.setVisibility(View.VISIBLE);
        } else {
            lockscreen_setting_right_0.setVisibility(View.VISIBLE);
            lockscreen_setting_right_1.setVisibility(View.INVISIBLE);
            lockscreen_setting_right_2.setVisibility(View.INVISIBLE);
        }

        // Each thumbnail listener saves its index and then updates the marks at once, so the
        // screen matches the stored value without being recreated.
        lockscreen_bg_thumb_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtil.setLockscreenWallpaperName(self, "0");
                lockscreen_setting_right_0.setVisibility(View.VISIBLE);
                lockscreen_setting_right_1.setVisibility(View.INVISIBLE);
                lockscreen_setting_right_2.setVisibility(View.INVISIBLE);
            }
        });

        lockscreen_bg_thumb_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtil.setLockscreenWallpaperName(self, "1");
                lockscreen_setting_right_0.setVisibility(View.INVISIBLE);
                lockscreen_setting_right_1.setVisibility(View.VISIBLE);
                lockscreen_setting_right_2.setVisibility(View.INVISIBLE);
            }
        });

        lockscreen_bg_thumb_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtil.setLockscreenWallpaperName(self, "2");
                lockscreen_setting_right_0.setVisibility(View.INVISIBLE);
                lockscreen_setting_right_1.setVisibility(View.INVISIBLE);
                lockscreen_setting_right_2.setVisibility(View.VISIBLE);
            }
        });

        lockscreen_setting_disable_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Help activity with the lock screen disable help address passed under
                // the "help_url" extra.
                Intent intent = new Intent();
                intent.setClass(self, Help.class);
                intent.putExtra("help_url", Constant.HELP_URL_LOCKSCREEN_DISABLE);
                self.startActivity(intent);
            }
        });

        lockscreen_setting_disable_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning off the system lock screen is left to the user. This only opens the
                // developer settings page.
                startDevelopmentActivity();
            }
        });
        lockscreen_setting_wallpaper_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Writing an empty name brings back the default background the next time onCreate runs.
        // The check marks on screen are not changed here, so the previous selection still shows
        // until then.
        lockscreen_setting_wallpaper_reset_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //恢复默认壁纸
                SPUtil.setLockscreenWallpaperName(self, "");
                Toast.makeText(self, R.string.lockscreen_setting_wallpaper_default_succuss, Toast.LENGTH_SHORT).show();
            }
        });
        //选择文字颜色
        lockscreen_setting_color_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openColorDialog();
            }
        });
        //恢复默认文字颜色
        lockscreen_setting_color_reset_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "#FFFFFF" parses to opaque white, 0xFFFFFFFF, which is the int -1. That is the
                // same value the picker's reset button stores.
                SPUtil.setLockscreenFontColor(self, Color.parseColor("#FFFFFF"));
                Toast.makeText(self, R.string.lockscreen_setting_textcolor_default_succuss, Toast.LENGTH_SHORT).show();
            }
        });

        lockscreen_setting_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                T.installApp(self, "cn.com.jalrenia.lockscreen");
            }
        });

        // The row is hidden only when the stored value is exactly "false". With no stored value
        // the default "true" applies and the row is shown.
        String ad = T.getSP(self, "AD", "ad", "true");
        if (ad.equals("false")) {
            lockscreen_setting_download_rl.setVisibility(View.GONE);
        } else {
            lockscreen_setting_download_rl.setVisibility(View.VISIBLE);
        }
    }

    //进入开发者设置页面，关闭系统锁屏
    private void startDevelopmentActivity() {
        try {
            // Three ways to reach the developer settings are tried in turn: the standard settings
            // action, then an explicit Settings component, then a raw action string. Each is tried
            // only if the one before it threw. If all three throw, the click does nothing.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
            self.startActivity(intent);
        } catch (Exception e) {
            try {
                // Fallback that names the Settings package and class directly. It is used when no
                // activity resolves the standard action.
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.DevelopmentSettings");
                Intent intent = new Intent();
                intent.setComponent(cn);
                intent.setAction(Intent.ACTION_VIEW);
                self.startActivity(intent);
            } catch (Exception ex) {
                try {
                    Intent intent = new Intent("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                    self.startActivity(intent);
                } catch (Exception exx) {

                }
            }
        }
    }

    public void startWallpaperPicker() {
    }

    //某些系统中有屏蔽更换壁纸功能
    public static boolean isWallpaperAllowed(Context context) {
        try {
            WallpaperManager wallpaperManager = context.getSystemService(WallpaperManager.class);
            // getDeclaredMethod only finds isSetWallpaperAllowed when it is declared on the
            // runtime class of the manager object, and the result is unboxed to boolean.
            return (boolean) wallpaperManager.getClass().getDeclaredMethod("isSetWallpaperAllowed").invoke(wallpaperManager);
        } catch (Exception e) {
            // Any failure counts as allowed: a missing method, a null manager, an invocation error
            // or a failed cast all return true.
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 更换壁纸
        if (requestCode == SET_WALLPAPER_REQUEST_CODE && data != null) {
            // The stored name becomes "xxx". It matches neither "1" nor "2", so the next onCreate
            // shows the mark on thumbnail 0.
            SPUtil.setLockscreenWallpaperName(self, "xxx");
            Toast.makeText(self, R.string.lockscreen_setting_wallpaper_succuss, Toast.LENGTH_LONG).show();
        }
    }

    //打开更换文字颜色的ColorPickerDialog
    public void openColorDialog() {
        // The positive button saves the picked colour, and the negative button resets to white.
        // Both then show the same success toast.
        ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(self)
                .setTitle(R.string.text_color_dialog_title)
                .setPositiveButton(R.string.text_color_dialog_set,
                        new ColorEnvelopeListener() {
                            @Override
                            public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                                //更改字体颜色
                                SPUtil.setLockscreenFontColor(self, envelope.getColor());
                                Toast.makeText(self, R.string.lockscreen_setting_textcolor_succuss, Toast.LENGTH_LONG).show();
                            }
                        })
                .setNegativeButton(R.string.text_color_dialog_reset, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //恢复默认字体颜色
                        SPUtil.setLockscreenFontColor(self, Color.parseColor("#FFFFFF"));
                        Toast.makeText(self, R.string.lockscreen_setting_textcolor_succuss, Toast.LENGTH_LONG).show();
                    }
                });

        // The picker starts at the stored font colour, so reopening the dialog shows the current
        // choice.
        builder.getColorPickerView().setInitialColor(SPUtil.getLockscreenFontColor(self));


        // create the flag view, set flag view to Color Picker Dialog
        BubbleFlag bubbleFlag = new BubbleFlag(self);
        // The bubble flag is attached to the picker view before show, so it is in place when the
        // dialog first appears.
        builder.getColorPickerView().setFlagView(bubbleFlag);

        builder.show();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on ACTION_DOWN by finishing directly, and the event is consumed. Other
        // keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
