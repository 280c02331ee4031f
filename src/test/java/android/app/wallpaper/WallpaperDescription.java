package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this Android 16 class, which SDK 35 lacks, so that
 * WallpaperManager can't load under it. This empty class lets the shadow load; nothing uses it.
 */
public final class WallpaperDescription {
}
