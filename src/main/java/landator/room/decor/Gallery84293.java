package landator.room.decor;

import android.Manifest;
import android.annotation.TargetApi;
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
import java.io.OutputStream;

/**
 * A photo gallery activity that shows a list of photos contained in the library
 * and lets the user view a specific photo at the content activity.
 */

public class Gallery84293 extends AndromoActivity {

    /** Helper that decides whether the parent activity is reachable. */
    private static ParentNavigationHelper parentNavigationHelper =
            new ParentNavigationHelper();

    /** Current color scheme of this activity. */
    int colorScheme = -1;

    /** Request code used when asking for the storage permission. */
    int permissionRequestCode;

    private int pendingItemId;

    private int selectedPosition = -1;
    private boolean storageEnabled = true;
    private boolean shareEnabled = true;
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    private class WallpaperChangeReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // A toast is shown only for changes this activity started, and only once per change,
            // because the flag is cleared here.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    public Gallery84293() {
        // Storage availability is decided once, when the activity is constructed. It controls both
        // the wallpaper menu entry and setAsWallpaper.
        storageEnabled = !DeviceUtils.isWallpaperUnsupported();
        shareEnabled = true;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /** Saves a photo indexed within the asset library to the device's Pictures
     * folder.
     *
     * If a file with the same name is found in the local Pictures folder,
     * then the one being saved is given a different name as not to replace the
     * other files.
     *
     * @param photoIndex position of the photo in the image asset library
     * @param setAsWallpaper whether the file is saved under the name "wallpaper"
     * @return Uri of the saved file, or null if no target path could be determined
     */
    @SuppressWarnings("deprecation")
    @TargetApi(8)
    private Uri savePhotoToPictures(int photoIndex, boolean setAsWallpaper) {
        Uri savedPhoto = null;
        File photoFile = null;

        String filePath = getAssetPath(photoIndex);
        // An empty path means the photo list has no file for this index, and null is returned.
        if (filePath != "") {
            Uri assetUri = Uri.parse(filePath);
            if (assetUri != null) {

                // determine the file extension
                String fileName = assetUri.getLastPathSegment();
                String fileExt = ".jpg";
                if (setAsWallpaper) {
                    if (fileName == null || !fileName.contains(".")) {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    } else {
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExt = ".jpg";
                    }
                }

                // retrieve the Pictures folder on the device
                final File galleryFile;
                // From Froyo on, the public Pictures directory is asked for. Older releases build
                // the same "Pictures/Room Decor" path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

                    String galleryPath = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES).toString()
                            + File.separator + "Room Decor";
                    galleryFile = new File(galleryPath);
                } else {

                    String galleryPath = Environment.getExternalStorageDirectory().toString()
                            + File.separator + "Pictures"
                            + File.separator + "Room Decor";
                    galleryFile = new File(galleryPath);
                }

                // create the "Room Decor" subdirectory if necessary and
                // make the new file unique with the Pictures directory itself
                if (!galleryFile.exists()) {
                    galleryFile.mkdirs();
                }

                String uniqueFilePath = null;
                String localPicturesPath = galleryFile.getAbsolutePath();
                if (localPicturesPath != null) {
                    uniqueFilePath = uniqueFilePath(localPicturesPath, fileName, fileExt);
                }
                if (uniqueFilePath != null) {
                    savedPhoto = Uri.parse(uniqueFilePath);
                    if (savedPhoto != null) {
                        photoFile = new File(savedPhoto.getPath());
                    }
                }

                if (photoFile != null) {

                    try {

                        // creates the saved file and notifies the System's Media Scanner
                        AssetFileDescriptor descriptor = getResources().getAssets().openFd(filePath);
                        Gallery84293.copyStream(descriptor, photoFile);
                        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                savedPhoto);
                        sendBroadcast(scanFileIntent);

                    } catch (IOException ex) {
                        // A failed copy is printed and its partial file removed. The method still
                        // returns the Uri built above, whose file no longer exists.
                        ex.printStackTrace();
                        photoFile.delete();
                    }
                }
            }
        }
        return savedPhoto;
    }

    /** Returns the path to the photo inside the application's asset library
     * with the given position.
     *
     * @param photoIndex position of photo file in the index
     * @return path of photo file within asset library
     */
    private String getAssetPath(int photoIndex) {
        Resources res = getResources();
        String[] photoFileNames =
                res.getStringArray(R.array.Gallery84293_photo_files);

        String filePath = "";
        // photoIndex must lie within the array bounds. An empty entry gives an empty path, and
        // every caller skips work in that case.
        if (!"".equals(photoFileNames[photoIndex])) {
            filePath = "Gallery84293/gallery_581512_182190_84293/" + photoFileNames[photoIndex];
        }
        return filePath;
    }

    /** Guarantees a non-conflicting file name within the given directory by
     * automatically renaming photos added with the same name.
     *
     * @param directory directory the file is placed in
     * @param baseName file name without extension
     * @param ext file extension including the dot
     * @return unique file URI within a directory
     */
    private static String uniqueFilePath(String directory, String baseName, String ext) {

        String fileName = baseName + ext;

        File file = new File(directory, fileName);
        int i = 0;
        // Suffixes start at 1 and count up until the name is free: if "wallpaper.jpg" and
        // "wallpaper1.jpg" exist, the result is "wallpaper2.jpg".
        while (file.exists()) {
            i++;
            fileName = baseName + i + ext;
            file = new File(directory, fileName);
        }

        return "file://" + directory + File.separator + fileName;
    }

    /** Copies data from one asset file to another.
     *
     * @param in asset file to copy from
     * @param dst destination file location to copy to
     */
    private static void copyStream(AssetFileDescriptor in, File dst) throws IOException {

        InputStream input = null;
        OutputStream output = null;
        try {
            input = new BufferedInputStream(in.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(dst));

            // Copies in 8 KB chunks and writes only the bytes read on each pass, so a short final
            // read is handled.
            byte[] buff = new byte[8192];
            int len;
            while ((len = input.read(buff)) != -1) {
                output.write(buff, 0, len);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // Errors are printed and then rethrown so the caller can still react to them.
            throw ex;

        } finally {
            // Both streams are closed on every path, whether the copy succeeded or failed.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Asks the helper whether the parent is reachable using the "material" style.
        return parentNavigationHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /** Sets the selected photo in the index as the device's wallpaper. On older
     * devices the photo asset is streamed directly to the WallpaperManager;
     * otherwise the photo is saved to the Pictures folder and offered to other
     * apps through an ATTACH_DATA chooser.
     *
     * @param photoIndex position of the photo in the asset library
     */
    private void setAsWallpaper(int photoIndex) {
        // When storage is restricted, the wallpaper is not set at all, and the context menu does
        // not offer the option either.
        if (!storageEnabled) {
            return;
        }

        // Before Gingerbread, unless the helper asks for a chooser, the asset is streamed directly
        // into WallpaperManager without saving a copy.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                && !WallpaperSupport.useChooser()) {

            String filePath = getAssetPath(photoIndex);
            if (filePath != "") {
                try {
                    // The flag is raised before setStream so the WALLPAPER_CHANGED broadcast that
                    // follows is recognised as this activity's own change. It is lowered again
                    // when opening the asset fails.
                    wallpaperPending = true;
                    InputStream assetStream = getResources().getAssets().open(filePath);
                    WallpaperManager.getInstance(this).setStream(assetStream);
                    assetStream.close();
                } catch (IOException ex) {
                    wallpaperPending = false;
                    Toast.makeText(Gallery84293.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else if (storageEnabled) {

            // find the media entry
            String filePath = getAssetPath(photoIndex);
            if (filePath != "") {
                // storageEnabled is always true on this branch, so the copy is always saved under
                // the name "wallpaper" plus a possible counter.
                Uri photoUri = savePhotoToPictures(photoIndex, storageEnabled);
                File photoFile = new File(photoUri.getPath());
                String localPath = photoFile.getAbsolutePath();

                String[] projection = new String[] { MediaStore.Images.Media._ID };
                Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, "_data=? ", new String[]{localPath}, null);

                Uri uri = null;
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                } else if (photoFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, localPath);
                    uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values);
                }

                if (cursor != null) {
                    cursor.close();
                }
                // pass the Intent to set the photo as wallpaper
                if (uri != null) {
                    final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");

                    final Intent chooserIntent = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException ex) {

                        // try to load the photo asset into the system wallpaper
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.showFallback(this);
                        } else {
                            try {
                                if (filePath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream assetStream = getResources().getAssets().open(filePath);
                                        WallpaperManager.getInstance(this).setStream(assetStream);
                                        assetStream.close();
                                    } catch (IOException ex2) {
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery84293.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e) {}
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int contextItemId = item.getItemId();

        boolean result = true;
        // An item id of -1 is passed on to the superclass without checking the group.
        if (contextItemId != -1) {
            switch (item.getGroupId()) {

                case 1: { // wallpaper
                    if (storageEnabled) {
                        // This code must match the literal 2 passed to requestPermissions below
                        // and the case in onRequestPermissionsResult. A grant under any other code
                        // would not set the wallpaper.
                        permissionRequestCode = 2;
                        // The index is kept in a field because the permission result arrives later
                        // in onRequestPermissionsResult, which reads it back.
                        pendingItemId = contextItemId;
                        int permissionCheck = ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery84293.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                // do nothing
                                                break;
                                        }
                                    }
                                };

                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, clickListener)
                                        .setNegativeButton(android.R.string.cancel, clickListener)
                                        .create().show();

                                // Leaves the wallpaper case at once. The permission request is
                                // made only if the user confirms the rationale dialog.
                                break;
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // Permission is already held, so the wallpaper is set at once without
                            // a request round trip.
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    break;
                }

                case 2: {
                    break;
                }

                case 3: { // share photo
                    if (shareEnabled) {

                        Intent shareIntent = null;
                        if (shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");

                            // For sharing, the context item id is the photo index.
                            String filePath = getAssetPath(contextItemId);
                            if (filePath != "") {
                                // The asset is shared through the app's FileAssetProvider content
                                // Uri instead of a file on disk, so sharing needs no storage
                                // permission.
                                Uri assetUri = Uri.parse("content://landator.room.decor.provider.FileAssetProvider/" + filePath);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, assetUri);
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                // Nothing is started when the index has no file name.
                                shareIntent = null;
                            }
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                }

                default: {
                    result = super.onContextItemSelected(item);
                }
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }


    // Handle Activity lifecycle events
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate and unregistered in onDestroy. The two must stay paired or the
        // receiver leaks or unregistering fails.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // -1 means no scheme has been loaded yet, so the stored preference is read only once.
        if (colorScheme == -1) {
            colorScheme = ColorPrefs.getColorScheme(this);
        }

        setToolbarTitle(R.string.Gallery84293_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Calculate the size of the grid entries and column count
            int optimalViewSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            double viewCount = ((double) display.getWidth()) / optimalViewSize;
            columnCount = display.getWidth() / optimalViewSize;
            // Rounding the column count up keeps each thumbnail at or below the optimal size
            // rather than above it.
            if (columnCount < viewCount) {
                columnCount = columnCount + 1;
            }
            // The adapter's view holders read thumbnailSize, so it must be computed before the
            // adapter is created below.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // layoutType is fixed at 1 here, so the grid layout with columnCount columns is used.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoIndexAdapter(this);

            // Spacing between items is added only to the grid layout.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }

            recyclerView.setAdapter(adapter);
        }

        AdHelper.setupAds(this,
                findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty result array means the request was interrupted. Only an explicit grant
                // goes on to set the wallpaper.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemId);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutType = 1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoIndexAdapter adapter;

    /** A grid view adapter for class Gallery84293.
     */
    public final class PhotoIndexAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;

        /**
         * Thumbnails come from a different array than getAssetPath uses, yet adapter positions
         * index both, so the two arrays must list the photos in the same order.
         */
        int fileArrayId = R.array.Gallery84293_photo_index_files;
        String[] fileNames;

        private ImageCache imageCache = null;

        Resources resources;

        public PhotoIndexAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);

            resources = Gallery84293.this.getResources();

            fileNames = resources.getStringArray(fileArrayId);
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            PhotoViewHolder holder = (PhotoViewHolder)vh;
            String assetBasePath = "Gallery84293/gallery_581512_182190_84293/";

            if (holder != null && holder.thumbnail != null) {
                String assetPath = assetBasePath + fileNames[position];

                ImageLoadTask task = new ImageLoadTask(holder.thumbnail, assetPath);
                // The tag records which asset this recycled view now expects. It is cleared when a
                // cached bitmap can be shown at once.
                holder.thumbnail.setTag(assetPath);

                BitmapDrawable photoBitmap = imageCache.load(assetPath, task);
                if (photoBitmap != null) {
                    holder.thumbnail.setImageDrawable(photoBitmap);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v);
        }

        Context context;

        /** Holds a View used to display a thumbnail of the photo that has a context
         * menu allowing the user to apply the photo as wallpaper or share it with
         * other apps.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its two entries will
                // be shown.
                if (storageEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                            thumbnailSize, thumbnailSize));
                }
            }

            /** Called when the user clicks the specified thumbnail, which should
             * display a larger version of the photo with the same index within
             * the asset library.
             *
             * @param view the thumbnail clicked by the user
             */
            @Override
            public final void onClick(View view) {
                // The adapter position is the photo index the content activity receives under
                // "index_position".
                int photoIndex = getAdapterPosition();

                Class<?> activityClass;
                try {
                    // The content activity is resolved by name at runtime. If it cannot be found,
                    // the click does nothing.
                    activityClass =
                            Class.forName(
                                    "landator.room.decor.Gallery84293_Content");
                    Intent intent = new Intent(Gallery84293.this, activityClass);
                    // CLEAR_TOP reuses an existing content activity in the task instead of
                    // stacking another one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", photoIndex);
                    ActivityLauncher.launch(Gallery84293.this, intent);

                } catch (ClassNotFoundException ex) {}
            }

            /** Called when the user performs a long click on a grid entry; includes
             * the options of setting the photo as wallpaper and sharing the photo
             * with another app.
             *
             * @param menu the context menu
             * @param view the view selected by the user
             * @param menuInfo extra information about the context menu selection
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view,
                                                  ContextMenu.ContextMenuInfo menuInfo) {


                final int photoIndex = getAdapterPosition();

                // generate a context menu for the selected thumbnail
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (storageEnabled) {
                    // The item id carries the photo index and the group id picks the action.
                    // Groups 1 and 3 must match the cases in onContextItemSelected.
                    menu.add(1, photoIndex, 0,
                            R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, photoIndex, 0,
                            R.string.photo_context_menu_share);
                }
            }
        }
    }

}
/* end of class Gallery84293.java */
