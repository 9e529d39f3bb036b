package landator.room.decor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

/** What the platform offers for setting a photo as wallpaper. */
public final class WallpaperSupport {

    private WallpaperSupport() {
    }

    /** From Gingerbread on, the photo is offered to the "set as" apps through a chooser. */
    public static boolean useChooser() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Before Eclair there is no WallpaperManager to take the photo directly, so the system's
     * wallpaper picker stands in when no chooser can be started.
     */
    public static boolean hasFallback() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    /** Opens the system's wallpaper picker. */
    public static void showFallback(Activity activity) {
        try {
            activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                    activity.getString(R.string.set_as_chooser_title)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
    }
}
