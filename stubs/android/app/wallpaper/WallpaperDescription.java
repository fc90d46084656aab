package android.app.wallpaper;

/**
 * Stand-in for a class that Robolectric 4.18.1's wallpaper shadow names and SDK 35 lacks: with it
 * WallpaperManager loads, and getDrawable() gives null, as on a phone without a wallpaper.
 */
public final class WallpaperDescription {
}
