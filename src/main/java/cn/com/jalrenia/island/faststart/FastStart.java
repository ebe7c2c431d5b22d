/*
 * Holds one quick-launch app: a display name, its icon and the packages string, all final and set
 * once by the constructor, then only read back through the getters.
 */
package cn.com.jalrenia.island.faststart;

import android.graphics.drawable.Drawable;

/**
 * One recently used app in the big island's quick-launch list.
 */
public class FastStart {
    private final String name;
    private final Drawable icon;
    private final String packages;

    public FastStart(String name, Drawable icon, String packages) {
        this.name = name;
        this.icon = icon;
        this.packages = packages;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackages() {
        return packages;
    }
}
