package landator.room.decor;

import android.content.res.Resources;
import android.os.Build;

/** What the device allows, as the platform tells it. */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** Before Eclair the platform has no WallpaperManager to set a photo as wallpaper. */
    public static boolean isWallpaperUnsupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    /** A device whose smallest screen side is 600 dp or more. */
    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
