/*
 * Drives each of the six galleries from the launcher through its screens under Robolectric. The
 * parameters pair a gallery number with its row in the launcher list; setUp derives the asset
 * folder and the photo and thumbnail lists from resources named after that number, and each test
 * opens the gallery through openGallery before exercising browsing, Up, the photo screen, sharing
 * and the wallpaper flow. Helpers long-press a grid cell and pick a context-menu group, poll for
 * images decoded off the main thread, and compare shown bitmaps or handed-out bytes with the raw
 * assets.
 */
package landator.room.decor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The jobs of each gallery, from the launcher screen on, run over the six galleries. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryScreensTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0}")
    public static Collection<Object[]> galleries() {
        // Each pair is a gallery number and its launcher row; the rows must follow MainActivity's
        // GALLERIES order.
        return Arrays.asList(new Object[][] {{"84293", 0}, {"84294", 1}, {"84295", 2},
                {"84296", 3}, {"84297", 4}, {"84298", 5}});
    }

    private final String number;
    private final int launcherPosition;
    private Application app;
    private String assetFolder;
    private String[] photos;
    private String[] thumbnails;

    public GalleryScreensTest(String number, int launcherPosition) {
        this.number = number;
        this.launcherPosition = launcherPosition;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Built the same way as the folders the *_Content subclasses pass, so expected assets
        // match what the screens load.
        assetFolder = "Gallery" + number + "/gallery_581512_182190_" + number + "/";
        // Full-size photos, one per grid position.
        photos = app.getResources().getStringArray(id("array", "_photo_files"));
        // Thumbnails, one per grid cell.
        thumbnails = app.getResources().getStringArray(id("array", "_photo_index_files"));
    }

    @Test
    public void browseOpensTheGalleryFromTheLauncherWithEachThumbnailDecoded() throws Exception {
        AppCompatActivity gallery = openGallery();

        // The gallery screen takes the title resource named after its number.
        assertEquals(app.getString(id("string", "_activity_title")), gallery.getTitle().toString());
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // One grid cell per thumbnail entry.
        assertEquals(thumbnails.length, grid.getAdapter().getItemCount());
        for (int i = 0; i < thumbnails.length; i++) {
            // Thumbnails decode off the main thread, so each cell is polled until it shows an
            // image.
            ImageView thumbnail = waitForImage(cell(gallery, i).findViewById(R.id.thumbnail));
            assertShows(assetFolder + thumbnails[i], thumbnail);
        }
    }

    @Test
    public void upFromTheGalleryReturnsToTheLauncher() throws Exception {
        AppCompatActivity gallery = openGallery();
        // Up must be shown before it can be clicked.
        assertTrue((gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        shadowOf(gallery).clickMenuItem(android.R.id.home);

        // The intent is captured rather than run, so only its target is checked.
        Intent up = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void tappingAThumbnailShowsItsPhotoAndUpReturnsToTheGallery() throws Exception {
        AppCompatActivity gallery = openGallery();
        // Position 0 and a later position, so an index that always defaults to 0 would fail.
        for (int position : new int[] {0, 2}) {
            cell(gallery, position).performClick();
            Intent tap = shadowOf(gallery).getNextStartedActivity();
            // The extra carries the tapped cell's position, which the photo screen reads.
            assertEquals(position, tap.getIntExtra("index_position", -1));
            // Builds the photo screen from the captured intent, as the platform would start it.
            AppCompatActivity photoScreen = (AppCompatActivity) Robolectric.buildActivity(
                    Class.forName(tap.getComponent().getClassName()).asSubclass(Activity.class), tap)
                    .setup().get();

            // Photo screen and gallery share one title resource.
            assertEquals(gallery.getTitle(), photoScreen.getTitle());
            assertShows(assetFolder + photos[position], waitForImage(photoScreen.findViewById(R.id.photo)));

            shadowOf(photoScreen).clickMenuItem(android.R.id.home);
            // Up from the photo screen goes to the gallery it came from.
            assertEquals(gallery.getClass().getName(),
                    shadowOf(photoScreen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void shareHandsOnAStreamThatYieldsThePhoto() throws Exception {
        AppCompatActivity gallery = openGallery();
        for (int position = 0; position < photos.length; position++) {
            // Group 3 is share; every photo of the gallery is tried.
            select(gallery, position, 3);

            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // The send intent declares JPEG before any receiver opens the stream.
            assertEquals("image/jpeg", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // Resolving the stream's type goes through the app's provider.
            assertEquals("image/jpeg", app.getContentResolver().getType(stream));
            try (InputStream in = app.getContentResolver().openInputStream(stream)) {
                // The stream must yield exactly the asset's bytes.
                assertArrayEquals(asset(assetFolder + photos[position]), readAll(in));
            }
        }
    }

    @Test
    public void wallpaperWithPermissionCopiesThePhotoAndOffersItToSetAs() throws Exception {
        // Granted before opening, so the wallpaper flow runs without a permission request.
        shadowOf(app).grantPermissions(STORAGE);
        AppCompatActivity gallery = openGallery();

        select(gallery, 1, 1);
        // The first copy is expected under wallpaper.jpg.
        assertAttachChooserFor(gallery, "wallpaper.jpg", photos[1]);

        select(gallery, 2, 1);
        // With wallpaper.jpg already present, the next copy is expected under wallpaper1.jpg.
        assertAttachChooserFor(gallery, "wallpaper1.jpg", photos[2]);
    }

    @Test
    public void wallpaperWithoutPermissionAsksForItAndGoesOnOnlyWhenGranted() throws Exception {
        AppCompatActivity gallery = openGallery();

        select(gallery, 1, 1);

        // The wallpaper flow asks for storage permission with request code 2.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {STORAGE}, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
        // Drained so the later null check sees only activities started after the answers.
        shadowOf(gallery).getNextStartedActivity(); // the platform's permission dialog
        // A denial must stop the flow.
        gallery.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        // So must an empty result, which carries no answer at all.
        gallery.onRequestPermissionsResult(2, new String[0], new int[0]);
        // The folder may be absent or empty; either means nothing was copied.
        assertFalse(picturesFolder().exists() && picturesFolder().list().length > 0);
        assertNull(shadowOf(gallery).getNextStartedActivity());

        shadowOf(app).grantPermissions(STORAGE);
        // Granting and answering afterwards resumes the flow for the photo first picked.
        gallery.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertAttachChooserFor(gallery, "wallpaper.jpg", photos[1]);
    }

    @Test
    public void wallpaperExplainsThePermissionFirstWhenThePlatformAsks() throws Exception {
        // The platform now asks for an explanation before the permission request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        AppCompatActivity gallery = openGallery();

        select(gallery, 0, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No request yet: the explanation dialog comes first.
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets any posted work run, so a request started late would also show up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        // Picked again, the dialog shows anew; its positive button leads on to the request.
        select(gallery, 0, 1);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void wallpaperIsSetDirectlyWhenNoChooserCanStartAndToastsOnce() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        AppCompatActivity gallery = openGallery();
        // A wallpaper change before any set by the app must not show a toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // With checkActivities on, starting an intent no app resolves throws, so no chooser can
        // start and the app sets the wallpaper itself.
        shadowOf(app).checkActivities(true);
        select(gallery, 2, 1);

        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The system wallpaper holds exactly the decoded third photo.
        assertTrue(wallpaper.sameAs(decode(assetFolder + photos[2])));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Two change broadcasts after the set still give one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBlankPhotoEntryIsNeitherSharedNorSetAsWallpaper() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        AppCompatActivity gallery = openGallery();
        // Final so the anonymous Resources below can read it.
        final int photoFiles = id("array", "_photo_files");
        Resources shipped = gallery.getResources();
        // Swaps the activity's own Resources through its mResources field, so only the gallery's
        // photo list changes and entry 1 becomes blank.
        ReflectionHelpers.setField(gallery, "mResources", new Resources(shipped.getAssets(),
                shipped.getDisplayMetrics(), shipped.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                String[] entries = super.getStringArray(id);
                if (id == photoFiles) {
                    entries[1] = new String(""); // a blank entry, as the resource table hands it out
                }
                return entries;
            }
        });

        // Share, then wallpaper, both on the blank entry.
        select(gallery, 1, 3);
        select(gallery, 1, 1);

        // Neither action may start an activity.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        // Nor may the wallpaper flow copy a file.
        assertFalse(picturesFolder().exists() && picturesFolder().list().length > 0);
    }

    /** Opens the launcher screen and picks this gallery in its list. */
    private AppCompatActivity openGallery() throws Exception {
        Activity launcher = Start.launch();
        ListView list = launcher.findViewById(R.id.galleries);
        // Clicks the row at the gallery's launcher position, as a tap would.
        list.performItemClick(list.getChildAt(launcherPosition), launcherPosition, launcherPosition);
        // Robolectric records the start instead of running it, so the intent is taken and the
        // target built by hand.
        Intent open = shadowOf(launcher).getNextStartedActivity();
        assertEquals("landator.room.decor.Gallery" + number, open.getComponent().getClassName());
        AppCompatActivity gallery = (AppCompatActivity) Robolectric.buildActivity(
                Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open)
                .setup().get();
        // Runs posted work such as finished thumbnail loads before tests look at the grid.
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    private static android.view.View cell(Activity gallery, int position) {
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // Only cells the grid has laid out have a view holder.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses the cell and picks the menu entry of the group (1 wallpaper, 3 share). */
    private static void select(Activity gallery, int position, int group) {
        // Builds the context menu a long press on the cell would open.
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        cell(gallery, position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getGroupId() == group) {
                // The first entry of the group is handed to the gallery, then posted work runs.
                gallery.onContextItemSelected(item);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails when the cell offers no entry of that group.
        throw new AssertionError("no menu entry of group " + group);
    }

    private void assertAttachChooserFor(Activity gallery, String copyName, String photo) throws IOException {
        File copy = new File(picturesFolder(), copyName);
        // The copy in the pictures folder must hold the asset's exact bytes.
        assertArrayEquals(asset(assetFolder + photo), Files.readAllBytes(copy.toPath()));

        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        ShadowContentResolver.InsertStatement entry =
                resolver.getInsertStatements().get(resolver.getInsertStatements().size() - 1);
        // The last MediaStore insert must point at that copy.
        assertEquals(copy.getAbsolutePath(), entry.getContentValues().getAsString(MediaStore.Images.Media.DATA));

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertNotNull(attach.getData());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(),
                attach.getData().toString().substring(0, attach.getData().toString().lastIndexOf('/')));
    }

    private static File picturesFolder() {
        // The Room Decor folder inside the public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Room Decor");
    }

    private int id(String type, String suffix) {
        // Number 84293 with suffix _photo_files looks up Gallery84293_photo_files.
        return app.getResources().getIdentifier("Gallery" + number + suffix, type, app.getPackageName());
    }

    private static ImageView waitForImage(ImageView view) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 seconds, idling the main looper each time so
        // onPostExecute can set the drawable; a still empty view is returned for assertShows to
        // fail on.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view;
    }

    private void assertShows(String assetPath, ImageView view) throws IOException {
        // The asset path is the failure message.
        assertNotNull(assetPath, view.getDrawable());
        // Pixel comparison of the shown bitmap with a fresh decode of the asset.
        assertTrue(assetPath, ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(decode(assetPath)));
    }

    private Bitmap decode(String assetPath) throws IOException {
        try (InputStream in = app.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private byte[] asset(String assetPath) throws IOException {
        try (InputStream in = app.getAssets().open(assetPath)) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads in 8 KB chunks until read returns -1, keeping only the bytes each read filled.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
