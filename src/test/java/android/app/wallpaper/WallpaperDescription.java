/*
 * Test-host stand-in: Robolectric 4.18.1's wallpaper shadow names this Android 16 class in its
 * method signatures, which the SDK 35 classes lack, so WallpaperManager fails to load without it.
 * Nothing here is called at SDK 35.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
