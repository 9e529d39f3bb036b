package landator.room.decor;

import android.app.Activity;
import android.content.Intent;

/** Starts the app's screens from one place. */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
