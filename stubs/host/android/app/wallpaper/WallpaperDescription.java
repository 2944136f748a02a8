// Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class; under sdk 35 it must exist.
package android.app.wallpaper;

public final class WallpaperDescription {
}
