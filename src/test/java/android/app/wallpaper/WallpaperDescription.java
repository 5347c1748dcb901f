package android.app.wallpaper;

/**
 * Stand-in for the host: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class
 * in its method signatures, and the SDK 35 runtime that the tests use lacks it, so WallpaperManager
 * could not load at all. Only its name is needed.
 */
public final class WallpaperDescription {
}
