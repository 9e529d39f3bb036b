/*
 * A Robolectric test that asks the package manager which activity answers a MAIN/LAUNCHER intent,
 * builds and sets it up, then walks its decor view tree for visible texts and draws the same decor
 * view into a bitmap saved as PNG. launch must run first: both later steps read the window of the
 * activity it returns and expect the main looper to have been drained.
 */
package landator.room.decor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone's launcher would: opens the activity that the manifest names
 * MAIN/LAUNCHER, prints what the screen shows and saves a picture of it to target/start.png.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Opens the launcher screen the way a phone's launcher does. */
    static Activity launch() throws ClassNotFoundException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // If no activity matches, get(0) throws IndexOutOfBoundsException; when several match,
        // only the first is used.
        String name = found.get(0).activityInfo.name;
        // Making the intent explicit means the activity receives the same component a launcher
        // would send it.
        launcher.setClassName(found.get(0).activityInfo.packageName, name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
        // Running the pending main-looper tasks lets posted startup work finish before texts are
        // read or the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts that the screen shows, in the order of its view tree. */
    static List<String> shownTexts(View view, List<String> texts) {
        // A hidden view ends the walk for its whole subtree, so visible children of a GONE or
        // INVISIBLE parent are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped, so blank labels add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    static void savePicture(Activity activity, String path) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws when the width or height is zero, so this relies on the decor view
        // already being laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if the target folder is absent.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : shownTexts(activity.getWindow().getDecorView(), new ArrayList<String>())) {
            System.out.println("  " + text);
        }
        savePicture(activity, "target/start.png");
        System.out.println("Picture of the screen: target/start.png");
    }
}
