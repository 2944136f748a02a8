/*
 * Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its methods; android-all 15 (sdk 35)
 * lacks it, so WallpaperManager failed to load (NoClassDefFoundError). The shadow only needs it to resolve.
 */
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public final class WallpaperDescription {

	public SparseArray<Rect> getCropHints() {
		return null;
	}
}
