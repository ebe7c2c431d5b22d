package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its method
 * signatures, and SDK 35 does not have it, so WallpaperManager cannot load in tests without it.
 */
public final class WallpaperDescription {
}
