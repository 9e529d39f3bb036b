/*
 * Checks three app-wide behaviours under Robolectric: starting the app lands on the launcher with
 * the six gallery titles and no Up, the asset provider fails on a path naming no asset, and
 * ImageLoadTask caches a decoded photo even when the view has since moved on to another one.
 */
package landator.room.decor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics decode real bitmaps, so pixel comparisons with sameAs are meaningful.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startOpensTheLauncherScreenListingTheSixGalleries() throws Exception {
        Activity launcher = Start.launch();

        assertEquals(MainActivity.class, launcher.getClass());
        // The six list titles in launcher order, followed by one more shown text, Room Decor.
        assertEquals(Arrays.asList("Living Rooms", "Bedrooms", "Kitchens", "Bathrooms", "Dining Rooms",
                "Kids' Rooms", "Room Decor"), Start.shownTexts(launcher.getWindow().getDecorView(), new ArrayList<String>()));
        ActionBar actionBar = ((AppCompatActivity) launcher).getSupportActionBar();
        // Zero because MainActivity reports no reachable parent.
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test(expected = FileNotFoundException.class)
    public void sharedUriThatNamesNoAssetFails() throws Exception {
        // The path names no asset, so the provider's openAssetFile throws FileNotFoundException
        // through the resolver.
        app.getContentResolver().openInputStream(
                Uri.parse("content://landator.room.decor.provider.FileAssetProvider/Gallery84293/none.jpg"));
    }

    @Test
    public void loadedPhotoIsCachedButNotShownOnAViewThatNowWaitsForAnother() throws Exception {
        String path = "Gallery84296/gallery_581512_182190_84296/photo_2.jpg";
        ImageView recycled = new ImageView(app);
        // The view now waits for photo_3 while the task loads photo_2, as a recycled view would.
        recycled.setTag("Gallery84296/gallery_581512_182190_84296/photo_3.jpg");

        // get() waits for doInBackground; onPostExecute is posted to the main looper, which idle()
        // then runs.
        new ImageLoadTask(recycled, path).execute().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Empty because the tag no longer names the loaded path.
        assertNull(recycled.getDrawable());
        try (InputStream in = app.getAssets().open(path)) {
            // A null task works only on a cache hit; on a miss load would call execute on it.
            assertTrue(ImageCache.getInstance(app).load(path, null).getBitmap().sameAs(BitmapFactory.decodeStream(in)));
        }
    }
}
