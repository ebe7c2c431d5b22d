package cn.com.jalrenia.island.util;

import android.media.session.MediaController;

import java.util.List;

public class MediaUtil {
    /**
     * The active media session of package pkg, or the first one when pkg has none. The list must
     * not be empty.
     */
    public static MediaController pickController(List<MediaController> controllers, String pkg) {
        for (MediaController controller : controllers) {
            if (controller.getPackageName().equals(pkg)) {
                return controller;
            }
        }
        return controllers.get(0);
    }
}
