/*
 * Reads two colour settings from the app's default shared preferences; each call reads the store
 * afresh rather than holding a value.
 */
package landator.room.decor;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;

/** Colours of the screens, kept in the app's stored preferences. */
public final class ColorPrefs {

    private static final String WINDOW_COLOR = "window_color";
    private static final String COLOR_SCHEME = "color_scheme";

    private ColorPrefs() {
    }

    /**
     * With no stored window colour the result is white.
     */
    public static int getWindowColor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(WINDOW_COLOR, Color.WHITE);
    }

    /**
     * With no stored scheme the result is 0.
     */
    public static int getColorScheme(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(COLOR_SCHEME, 0);
    }
}
