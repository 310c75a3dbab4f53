/*
 * Test-only filler: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its
 * methods, and android-all for SDK 35 lacks it, so WallpaperManager would not load in tests.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
