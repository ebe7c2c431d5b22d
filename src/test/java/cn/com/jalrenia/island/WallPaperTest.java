/*
 * Checks WallPaper's thumbnail picker and set-wallpaper button against a shadowed wallpaper
 * service. DeviceWallpaperManager replaces Robolectric's default shadow for every test in the
 * class. It keeps the size last suggested and the thread that reads the desired width, so a test
 * can check both the bitmap's size and where the work ran. Each test gets a freshly set-up
 * WallPaper from the field initializers. The set button's work runs on another thread, and
 * TestServer.await idles the main looper until the button is enabled again. Whether the tap may
 * set a wallpaper depends on the IS_VIP and AD preferences the tests write.
 */
package cn.com.jalrenia.island;

import android.app.Application;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import cn.com.jalrenia.island.account.AccountCenter;
import cn.com.jalrenia.island.util.T;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shadows entry makes WallpaperManager instances in this class use DeviceWallpaperManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallPaperTest.DeviceWallpaperManager.class)
public class WallPaperTest {

    /**
     * The wallpaper service as a device has it: the desired size is the one last suggested. Keeps
     * the thread that reads it, the one that sets the wallpaper.
     */
    @Implements(WallpaperManager.class)
    public static class DeviceWallpaperManager extends ShadowWallpaperManager {
        /**
         * Both stay 0 until suggestDesiredDimensions is called, so a read before any suggestion
         * gives 0 by 0.
         */
        private int width, height;
        /**
         * Static, so the test can read it without the shadow instance; only the width getter sets
         * it, so it stays null if the width is never read.
         */
        static Thread worker;

        @Implementation
        protected void suggestDesiredDimensions(int width, int height) {
            // Keeping the suggestion, rather than dropping it, lets the getters return it as a
            // device would.
            this.width = width;
            this.height = height;
        }

        @Implementation
        protected int getDesiredMinimumWidth() {
            // Records the calling thread so the test can compare it with the main thread.
            worker = Thread.currentThread();
            return width;
        }

        @Implementation
        protected int getDesiredMinimumHeight() {
            return height;
        }
    }

    /**
     * Field initializers run for each test instance, so every test starts from a newly created,
     * started and resumed WallPaper.
     */
    private WallPaper screen = Robolectric.setupActivity(WallPaper.class);
    private Application app = screen.getApplication();

    /**
     * The bitmap the shadow recorded for the system wallpaper; null until one is set.
     */
    private Bitmap wallpaper() {
        return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    @Test
    public void pickedThumbnailIsSetAsWallpaper() throws Exception {
        // a member (set by the test alone) may set wallpapers
        T.putSP(app, "IS_VIP", "is_vip", "true");

        // Picking thumbnail 3 shows its check mark, hides thumbnail 0's, and loads the matching
        // preview drawable.
        screen.findViewById(R.id.wallpaper_thn_3_rl).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.wallpaper_thn_3_right).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.wallpaper_thn_0_right).getVisibility());
        ImageView preview = screen.findViewById(R.id.wallpaper_view);
        // getCreatedFromResId tells which resource the preview drawable was loaded from.
        assertEquals(R.drawable.wallpaper_view_3, shadowOf(preview.getDrawable()).getCreatedFromResId());

        Button set = screen.findViewById(R.id.wallpaper_set_btn);
        set.performClick();
        // The button is disabled while the work runs and enabled again when it ends, so its
        // enabled state is the wait condition.
        TestServer.await(set::isEnabled);
        // decoded, scaled and set off the main thread, which stays free to draw the loading text
        assertNotSame(Looper.getMainLooper().getThread(), DeviceWallpaperManager.worker);
        assertEquals(app.getString(R.string.wallpaper_set_success), ShadowToast.getTextOfLatestToast());
        Bitmap wallpaper = wallpaper();
        assertNotNull(wallpaper);
        // centre-cropped to the screen size suggested as the desired size
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, wallpaper.getWidth());
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, wallpaper.getHeight());
        assertTrue(set.isEnabled());
        // The loading indicator is hidden again once the work is done.
        assertEquals(View.GONE, screen.findViewById(R.id.wallpaper_loading).getVisibility());
    }

    @Test
    public void trialUserIsSentToAccountCenter() throws Exception {
        // With IS_VIP and AD both unset, the tap is refused: a toast and AccountCenter instead of
        // a wallpaper.
        screen.findViewById(R.id.wallpaper_set_btn).performClick();
        // Lets any work posted by the click run before the toast and the started activity are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.try_over_toast_wallpaper), ShadowToast.getTextOfLatestToast());
        assertEquals(AccountCenter.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(wallpaper());

        // without the server's trial mode ("ad" false) the wallpaper is set
        T.putSP(app, "AD", "ad", "false");
        Button set = screen.findViewById(R.id.wallpaper_set_btn);
        set.performClick();
        TestServer.await(set::isEnabled);
        // IS_VIP is still unset here, so AD "false" alone lets the wallpaper be set.
        assertNotNull(wallpaper());
    }
}
