/*
 * Shows photo thumbnails from bundled assets in a grid or list, opens a detail screen on tap, and
 * offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes the thumbnails
 * from the display and attaches PhotoAdapter to the RecyclerView. PhotoViewHolder builds the
 * context menu with the adapter position as item id, and onContextItemSelected dispatches on the
 * menu group id. Setting a wallpaper first asks for storage write permission, keeping the item id
 * in pendingItemId so onRequestPermissionsResult can resume. setAsWallpaper then copies the asset
 * to shared storage, finds or adds a MediaStore row and offers a "set as" chooser, falling back to
 * WallpaperManager, while wallpaperPending and WallpaperReceiver show a success toast for direct
 * changes.
 */
package landator.room.decor;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery84295 extends AndromoActivity {

    /**
     * Created in onCreate only when the recycler view is found in the layout; otherwise it stays
     * null.
     */
    PhotoAdapter photoAdapter;

    /**
     * -1 means the color scheme has not been loaded yet; onCreate fills it from ColorPrefs only in
     * that case.
     */
    int colorScheme = -1;

    private int selectedPosition = -1;

    /**
     * Evaluated once when the activity object is built; it gates the wallpaper menu entry, the
     * permission step and setAsWallpaper itself.
     */
    private boolean canSetWallpaper = !DeviceUtils.isWallpaperUnsupported();
    /**
     * Together with canSetWallpaper this decides whether a long press opens a context menu at all:
     * with both false no listener is registered.
     */
    private boolean canShare = true;

    /**
     * Set just before WallpaperManager.setStream and cleared on failure or by WallpaperReceiver,
     * so the success toast follows only a wallpaper change made on the direct path, not one made
     * through the chooser.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or
     * unregisterReceiver throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Set to 2 before a permission request from the rationale dialog; onRequestPermissionsResult
     * only acts on code 2.
     */
    int requestCode;
    /**
     * Item id (adapter position) of the photo whose wallpaper request is waiting on the permission
     * result.
     */
    private int pendingItemId;

    protected RecyclerView recyclerView;
    /**
     * Edge length in pixels of each square thumbnail; it stays 0 until onCreate computes it, which
     * happens before any view holder is created.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;

    protected RecyclerView.LayoutManager layoutManager;
    // 0: list, 1: grid
    private int layoutType = 1;

    /**
     * Static, so one helper serves every instance of this activity.
     */
    private static ParentNavigationHelper sharedHelper = new ParentNavigationHelper();

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return sharedHelper.isReachable(this, "material");
    }

    /**
     * Positions map one to one onto the photo index array, and the same position later becomes the
     * context-menu item id that getPhotoAssetPath looks up in a second array, so both arrays are
     * read by the same index.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {

        private Context context;

        private final LayoutInflater inflater;

        private ImageCache imageCache = null;

        /**
         * These initializers run when the adapter is constructed and read the array through the
         * outer activity's resources.
         */
        int photoArrayId = R.array.Gallery84295_photo_index_files;
        Resources resources = Gallery84295.this.getResources();
        String[] photoFiles = resources.getStringArray(photoArrayId);

        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            /**
             * Each cell is forced to a thumbnailSize square. The context menu listener is attached
             * only when at least one menu entry would be shown.
             */
            public PhotoViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                int position = getAdapterPosition();
                try {
                    // The detail activity is found by name at run time; if the class is absent,
                    // the tap silently does nothing.
                    Class<?> cls = Class.forName("landator.room.decor.Gallery84295_Content");
                    Intent intent = new Intent(Gallery84295.this, cls);
                    // With CLEAR_TOP, an instance of the detail activity already on the back stack
                    // is reused and the activities above it are cleared.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    ActivityLauncher.launch(Gallery84295.this, intent);
                } catch (ClassNotFoundException ignored) {

                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The item id carries the adapter position. Group 1 means wallpaper and group 3
                // means share, matching the cases in onContextItemSelected.
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        public PhotoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                // Thumbnails come from the index array under a fixed asset folder, for example
                // "Gallery84295/gallery_581512_182190_84295/" followed by the entry at this
                // position.
                String assetPath = "Gallery84295/gallery_581512_182190_84295/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(photoViewHolder.thumbnail, assetPath);
                // The tag holds the path only while the image is still loading. A cache hit shows
                // the drawable at once and clears the tag.
                photoViewHolder.thumbnail.setTag(assetPath);
                // A null result means the drawable is not cached yet; the view then keeps the path
                // tag set above while the task passed in does the loading.
                BitmapDrawable result = imageCache.load(assetPath, task);
                if (result != null) {
                    photoViewHolder.thumbnail.setImageDrawable(result);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching to the parent; the holder's constructor then sizes it.
            View photoView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(photoView);
        }

        @Override
        public final int getItemCount() {
            // The item count follows the index array only, never the photo file array used for
            // sharing and wallpaper.
            return photoFiles.length;
        }
    }

    private final class WallpaperReceiver extends BroadcastReceiver {

        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes made by other apps or through the chooser arrive with the flag
            // false and show no toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Listens for every wallpaper change while the activity exists; see onDestroy for the
        // matching unregister.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperReceiver, intentFilter);

        if (colorScheme == -1) {
            colorScheme = ColorPrefs.getColorScheme(this);
        }

        setToolbarTitle(R.string.Gallery84295_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Example: a 1920x1080 display gives min(640, 360) = 360, then 1920 / 360 = 5 columns,
            // which rounds up to 6 below, and the size becomes 1920 / 6 = 320. A 1080x1920 display
            // gives 360, 3 columns and 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Integer division truncates, so when the width is not an exact multiple of the size,
            // one more column is added rather than leaving a gap.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount++;
            }
            // Recomputed so that columnCount thumbnails fill the width, less any remainder of the
            // integer division.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // With layoutType at its initial value of 1, a grid of columnCount columns is used;
            // any other value falls back to a vertical list.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            photoAdapter = new PhotoAdapter(this);

            // Spacing is added only in grid mode, after the layout manager is set.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }

            recyclerView.setAdapter(photoAdapter);
        }

        // Ads are set up whether or not the recycler view was found.
        AdHelper.setupAds(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver registered in onCreate is released here.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Dispatches on the group id set in onCreateContextMenu: group 1 sets a wallpaper, group 3
     * shares, group 2 is consumed without action, and any other group goes to the superclass. An
     * item id of -1 also goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        boolean rv = true;
        int itemId = menuItem.getItemId();

        if (itemId != -1) {
            switch (menuItem.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        // Both values are stored before any permission request, because the result
                        // arrives later in onRequestPermissionsResult, which reads pendingItemId
                        // to continue.
                        requestCode = 2;
                        pendingItemId = itemId;
                        // Check if we have write permission
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When the system asks for an explanation, a dialog is shown first;
                            // only its OK button requests the permission, and cancel leaves the
                            // wallpaper unset.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery84295.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        requestCode);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                                // Leaves the switch so that nothing more runs until the user
                                // answers the dialog.
                                break;
                            }
                            // With no explanation needed, the permission is requested at once with
                            // code 2, and the wallpaper is set only in the result callback.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            break;
                        }
                        // Reached only when the permission is already granted, so the wallpaper is
                        // set right away.
                        setAsWallpaper(pendingItemId);
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (canShare) {
                        Intent intent;
                        if (canShare) {
                            // Share the image
                            intent = new Intent(Intent.ACTION_SEND);
                            // The MIME type is always image/jpeg, whatever the asset's extension.
                            intent.setType("image/jpeg");

                            // The item id indexes the photo file array; an empty entry there gives
                            // "" and no share intent.
                            String path = getPhotoAssetPath(itemId);

                            if (path != "") {
                                // The stream is a content URI under the app's provider authority
                                // with the asset path appended, so the asset is shared without
                                // first copying it to storage.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://landator.room.decor.provider.FileAssetProvider/" + path));
                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            } else intent = null;
                        } else intent = null;
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    rv = super.onContextItemSelected(menuItem);
                    break;
            }
        } else {
            rv = super.onContextItemSelected(menuItem);
        }

        return rv;
    }

    /**
     * Returns "" for an empty array entry, which callers treat as no photo; otherwise the entry is
     * prefixed with the asset folder. An item id past the end of the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoAssetPath(int itemId) {
        Resources resources = getResources();
        String[] photoFile = resources.getStringArray(R.array.Gallery84295_photo_files);
        return "".equals(photoFile[itemId]) ? "" : "Gallery84295/gallery_581512_182190_84295/" + photoFile[itemId];
    }

    @Override
    public void onRequestPermissionsResult(int requestCode2, String[] permissions, int[] grantResults) {
        switch (requestCode2) {
            case 2:
                // Check if the permission is granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode2, permissions, grantResults);
                break;
        }
    }

    private Uri prepareFileUri(int itemId, boolean isWallpaper) {
        Uri photoUri = null;
        File photoFile = null;
        String fileUrl = null;
        String assetPath = getPhotoAssetPath(itemId);
        if (assetPath != "") {
            Uri uri = Uri.parse(assetPath);
            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                // A wallpaper copy keeps the extension with its dot, so ".../rug.png" gives ".png".
                String fileExtension = ".jpg";
                if (isWallpaper) {
                    // Without a dot in the name the copy defaults to ".jpg"; in either wallpaper
                    // case the base name becomes "wallpaper".
                    if (fileName == null || !fileName.contains(".")) {
                        fileExtension = ".jpg";
                        fileName = "wallpaper";
                    } else {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileExtension = ".jpg";
                        fileName = "image";
                    }
                }

                File photoDir;
                // From API 8 the platform supplies the public pictures directory; older builds
                // assemble the same external-storage path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Room Decor");
                } else {
                    photoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Room Decor");
                }
                if (!photoDir.exists()) {
                    photoDir.mkdirs();
                }
                String photoDirPath = photoDir.getAbsolutePath();
                if (photoDirPath != null) {
                    // Picks a name that does not collide, so earlier copies are kept; see
                    // buildUniqueFileUrl.
                    fileUrl = buildUniqueFileUrl(photoDirPath, fileName, fileExtension);
                }
                if (fileUrl != null) {
                    photoUri = Uri.parse(fileUrl);
                    if (photoUri != null) {
                        photoFile = new File(photoUri.getPath());
                    }
                }
                if (photoFile != null) {
                    try {
                        // openFd throws an IOException subclass for assets stored compressed in
                        // the package; the catch below then deletes the target file.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                        //copy image to SD
                        copyAssetToFile(afd, photoFile);

                        //Add to Gallery
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri);
                        // The scan broadcast lets the copy appear in the gallery and gives it a
                        // MediaStore row that setAsWallpaper can query.
                        this.sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        photoFile.delete();
                    }
                }
            }
        }
        return photoUri;
    }

    private void setAsWallpaper(int itemId) {
        if (canSetWallpaper) {
            // On API 9+, or when WallpaperSupport.useChooser() is true, the photo is handed to a
            // "set as" chooser. Otherwise it is written straight to WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.useChooser()) {
                if (canSetWallpaper) {
                    Uri photoUri = null;

                    String assetPath = getPhotoAssetPath(itemId);
                    if (assetPath != "") {
                        // canSetWallpaper is true in this branch, so the copy gets the "wallpaper"
                        // base name.
                        Uri fileUri = prepareFileUri(itemId, canSetWallpaper);
                        File photoFile = new File(fileUri.getPath());
                        String filePath = photoFile.getAbsolutePath();
                        // Finds the MediaStore row whose DATA column equals the copy's absolute
                        // path, which exists once the scanner has indexed the file.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{filePath}, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                            int mediaID = cursor.getInt(idx);
                            photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaID));
                        } else if (photoFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }

                        if (cursor != null) {
                            cursor.close();
                        }
                        if (photoUri != null) {
                            // ATTACH_DATA with an image type lets the user pick any app that can
                            // use the picture, such as a wallpaper setter; the mimeType extra
                            // repeats the type for receivers that read it.
                            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            wallpaperIntent.setDataAndType(photoUri, "image/*");
                            wallpaperIntent.putExtra("mimeType", "image/*");
                            wallpaperIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));

                            // NEW_TASK starts the chosen activity in its own task.
                            wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(wallpaperIntent);
                            } catch (ActivityNotFoundException e) {
                                // With no activity able to take the chooser intent, a fallback is
                                // shown when available; otherwise the asset is streamed straight
                                // to WallpaperManager.
                                if (WallpaperSupport.hasFallback()) {
                                    WallpaperSupport.showFallback(this);
                                } else {
                                    try {
                                        if (assetPath != "") {
                                            try {
                                                // Set before setStream so that the wallpaper-changed
                                                // broadcast, which can arrive once the stream is
                                                // applied, finds the flag set and shows the toast.
                                                wallpaperPending = true;
                                                InputStream inputStream = getResources().getAssets().open(assetPath);
                                                WallpaperManager wpManager = WallpaperManager.getInstance(this);
                                                wpManager.setStream(inputStream);
                                                inputStream.close();
                                            } catch (IOException e2) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ignored) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Direct path: the asset stream goes to WallpaperManager without a copy on storage
                // or a MediaStore entry.
                String assetPath = getPhotoAssetPath(itemId);
                if (assetPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(assetPath);
                        WallpaperManager wpManager = WallpaperManager.getInstance(this);
                        wpManager.setStream(inputStream);
                        inputStream.close();
                    } catch (IOException e) {
                        // Cleared so that a later unrelated wallpaper change does not show a false
                        // success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies through an 8 KiB buffer until read returns -1, closes both streams in finally, and
     * logs then rethrows any IOException so prepareFileUri can delete the target.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File outputFile) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private static String buildUniqueFileUrl(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int index = 0;
        while (file.exists()) {
            fileName = baseName + (++index) + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }
}
