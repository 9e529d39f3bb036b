/*
 * Stand-in for the ad service, which is an outside service this build does not have. It keeps
 * the screens' calls working and shows no ad: the ad area is hidden.
 */
package landator.room.decor;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdHelper {

    private AdHelper() {
    }

    public static void setupAds(Activity activity, LinearLayout adLayout) {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }
}
