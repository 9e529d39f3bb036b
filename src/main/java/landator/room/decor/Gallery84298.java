/*
 * Shows the photos bundled as app assets in a grid, and lets the user open one in a detail screen,
 * share it, or set it as wallpaper from a long-press menu. onCreate sizes the thumbnails from the
 * display and attaches PhotoAdapter, whose holders start the content activity on click. Their
 * context menus put the photo position in the item id and the action in the group id.
 * onContextItemSelected sends wallpaper requests through a storage-permission check to
 * setAsWallpaper, remembering the position in pendingMenuItemId across the asynchronous permission
 * result, and sends share requests to a chooser. setAsWallpaper either streams the asset straight
 * to WallpaperManager or copies it to the public Pictures folder and offers it to a "set as"
 * chooser. The wallpaperPending flag, shared with the broadcast receiver, turns the next
 * wallpaper-changed broadcast into a success toast.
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
import android.content.res.AssetManager;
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

public class Gallery84298 extends AndromoActivity {
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Static, so it is shared by every instance of this activity; isParentReachable delegates to
     * it.
     */
    private static AndromoActivity.ParentNavigationHelper activityHelper = new AndromoActivity.ParentNavigationHelper();
    int colorScheme = -1;
    /**
     * Set to 2 just before a permission request so the rationale dialog's OK button requests with
     * the same code; it must match case 2 in onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Photo position waiting for the permission result; setAsWallpaper reads it once permission is
     * known to be granted.
     */
    private int pendingMenuItemId;

    private int selectedIndex = -1;
    /**
     * Computed once per instance; when false, the wallpaper menu entry is never added and
     * setAsWallpaper returns at once.
     */
    private boolean wallpaperEnabled = !DeviceUtils.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    /**
     * Raised just before a direct WallpaperManager.setStream call and lowered on failure or by
     * WallpaperChangeReceiver after it shows its toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();

    /**
     * Side length in pixels of each square thumbnail, set in onCreate before the adapter creates
     * any holder, since each holder sizes its image from it.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid layout with spacing decoration, 0 a plain list; nothing in this class
     * changes it.
     */
    private int layoutType = 1;

    private Uri exportPhoto(int index, boolean isWallpaper) {
        String path = getPhotoPath(index);

        if (path == "")
            return null;

        Uri uri = Uri.parse(path);

        if (uri == null)
            return null;

        AssetManager assets = this.getResources().getAssets();

        String originalFileName = uri.getLastPathSegment();
        String filename = originalFileName;
        String ext = ".jpg";
        if (isWallpaper) {
            filename = "wallpaper";
            if (originalFileName != null && originalFileName.contains(".")) {
                ext = originalFileName.substring(originalFileName.lastIndexOf("."));
            } else {
                ext = ".jpg";
            }
        } else if (originalFileName == null || "".equals(originalFileName)) {
            filename = "image";
            ext = ".jpg";
        }

        File dir;
        // getExternalStoragePublicDirectory exists only from API 8; older systems get the same
        // Pictures/Room Decor path built by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Room Decor");
        } else {
            dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Room Decor");
        }
        if (!dir.exists())
            dir.mkdirs();
        String dirPath = dir.getAbsolutePath();

        String uniqueFileUri = null;
        if (dirPath != null) {
            uniqueFileUri = uniqueFilePath(dirPath, filename, ext);
        }
        Uri fileUri = null;
        File file = null;
        if (uniqueFileUri != null) {
            fileUri = Uri.parse(uniqueFileUri);
            if (fileUri != null)
                file = new File(fileUri.getPath());
        }

        if (file != null) {
            try {
                // AssetManager.openFd fails with an IOException for assets stored compressed in
                // the package; that lands in the catch below, which removes the target file.
                AssetFileDescriptor assetFd = assets.openFd(path);
                copyAssetToFile(assetFd, file);
                // The scan request is what makes the copy show up in MediaStore, which
                // setAsWallpaper queries next.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            }
        }

        return fileUri;
    }

    /**
     * Maps a position to an asset path using R.array.Gallery84298_photo_files; an empty entry
     * yields "", which every caller treats as "no photo". The index must be inside the array. For
     * example an entry "a.jpg" gives "Gallery84298/gallery_581512_182190_84298/a.jpg". Thumbnails
     * come from a different array, so the two arrays are expected to line up position by position.
     */
    private String getPhotoPath(int index) {
        String[] list = this.getResources().getStringArray(R.array.Gallery84298_photo_files);
        if (!"".equals(list[index])) {
            return "Gallery84298/gallery_581512_182190_84298/" + list[index];
        } else {
            return "";
        }
    }

    private static String uniqueFilePath(String dir, String filename, String ext) {
        int i = 0;
        String filenameFull = filename + ext;

        File file = new File(dir, filenameFull);

        while (file.exists()) {
            i++;
            filenameFull = filename + i + ext;
            file = new File(dir, filenameFull);
        }
        return "file://" + dir + File.separator + filenameFull;
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File file) throws IOException {
        final byte[] buffer = new byte[8192];
        InputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            bis = new BufferedInputStream(assetFd.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(file));
            int read;
            while ((read = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
                throw e1;
            }
        }
    }

    /**
     * Inner, non-static adapter: it reads the activity's thumbnailSize, wallpaperEnabled and
     * shareEnabled, and its field initializers call the activity's getResources, so it must be
     * built once the activity is set up. The item count is the length of the photo_index_files
     * array.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private Context context;
        private ImageCache imageLoader = null;
        int photoArrayId = R.array.Gallery84298_photo_index_files;
        Resources resources = getResources();
        String[] photoNames = resources.getStringArray(photoArrayId);

        public PhotoAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return photoNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (photoHolder != null && photoHolder.thumbnail != null) {
                String path = "Gallery84298/gallery_581512_182190_84298/" + photoNames[position];
                ImageLoadTask task = new ImageLoadTask(photoHolder.thumbnail, path);
                photoHolder.thumbnail.setTag(path);
                BitmapDrawable thumb = imageLoader.load(path, task);
                if (thumb != null) {
                    photoHolder.thumbnail.setImageDrawable(thumb);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view);
        }

        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            /**
             * The context-menu listener is attached only when at least one action is enabled, so a
             * long press never opens an empty menu. The thumbnail is forced to a thumbnailSize
             * square.
             */
            public PhotoViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View view) {
                int index = this.getAdapterPosition();

                try {
                    Class<?> cls = Class.forName("landator.room.decor.Gallery84298_Content");
                    Intent intent = new Intent(Gallery84298.this, cls);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", index);
                    ActivityLauncher.launch(Gallery84298.this, intent);
                } catch (ClassNotFoundException e) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // getAdapterPosition gives RecyclerView.NO_POSITION (-1) for an unbound holder;
                // that id is then passed through to super by onContextItemSelected. Group 1 means
                // wallpaper and group 3 means share.
                int index = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, index, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, index, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

    PhotoAdapter adapter;

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Parent reachability is decided by the shared helper for the "material" style.
        return activityHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;

        int contextMenuItemId = item.getItemId();
        // -1 is the no-position value a holder can report, so such items are not treated as
        // photos.
        if (contextMenuItemId != -1) {
            switch (item.getGroupId()) {
                case 1:
                    // wallpaper
                    if (wallpaperEnabled) {
                        permissionRequestCode = 2;
                        pendingMenuItemId = contextMenuItemId;
                        // If storage permission is already granted the wallpaper is set at once;
                        // otherwise a request is made, and onRequestPermissionsResult finishes the
                        // job.
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Shown when the system advises an explanation; only the OK button
                                // requests permission, and Cancel leaves the request unmade.
                                String message = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                //Yes button clicked

                                                ActivityCompat.requestPermissions(Gallery84298.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;

                                            default:
                                                break;
                                        }
                                    }
                                };

                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                builder.setMessage(message)
                                        .setPositiveButton(android.R.string.ok, dialogClickListener)
                                        .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                            } else {

                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            setAsWallpaper(pendingMenuItemId);
                        }
                    }
                    break;
                // Group 2 has no action here but still reports the item as handled.
                case 2:
                    break;
                case 3:
                    // share
                    if (shareEnabled) {
                        Intent chooser = null;
                        if (shareEnabled) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String path = getPhotoPath(contextMenuItemId);
                            if (path != "") {
                                path = "content://landator.room.decor.provider.FileAssetProvider/" + path;
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                                chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }
                        if (chooser != null) {
                            startActivity(chooser);
                        }
                    }
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperChangedReceiver, filter);

        // -1 means not loaded yet; the scheme is read from ColorPrefs only once.
        if (colorScheme == -1)
            colorScheme = ColorPrefs.getColorScheme(this);

        setToolbarTitle(R.string.Gallery84298_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

            WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Thumbnails start at a third of the shorter screen side; the column count is rounded
            // up and the width split evenly. For 1080×1920: min(360, 640)=360, 1080/360=3 columns,
            // size 360. For 1920×1080: min(640, 360)=360, 1920/360=5 but 5<5.33 so 6 columns, size
            // 1920/6=320.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (display.getWidth() / (double) thumbnailSize))
                columnCount += 1;
            thumbnailSize = display.getWidth() / columnCount;

            // Item changes never resize the RecyclerView itself, so it can skip re-measuring.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0: // list
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1: // grid
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // Created only after thumbnailSize is final, since the holders read it when they are
            // built.
            adapter = new PhotoAdapter(this);
            if (layoutType == 1) {
                // Spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            recyclerView.setAdapter(adapter);
        }

        //check for AdLayout and setup
        AdHelper.setupAds(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Unregistering balances the registration in onCreate; skipping it would leak the
        // receiver.
        super.onDestroy();
        this.unregisterReceiver(wallpaperChangedReceiver);

    }

    /**
     * Pre-Gingerbread systems without the chooser get the asset streamed straight to
     * WallpaperManager. Other systems get it exported to a file, resolved to a MediaStore image
     * URI and offered to an ACTION_ATTACH_DATA chooser. A failed direct set clears
     * wallpaperPending and shows a failure toast, and a success is reported later by
     * WallpaperChangeReceiver.
     */
    private void setAsWallpaper(int contextMenuItemId) {
        if (!wallpaperEnabled)
            return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                && !WallpaperSupport.useChooser()) {
            String path = getPhotoPath(contextMenuItemId);
            if (path == "")
                return;
            try {
                wallpaperPending = true;
                AssetManager assets = this.getResources().getAssets();
                InputStream source = assets.open(path);
                WallpaperManager mgr = WallpaperManager.getInstance(this);
                mgr.setStream(source);
                source.close();
            } catch (IOException e) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            if (!wallpaperEnabled) return;
            String path = getPhotoPath(contextMenuItemId);
            if (path == "")
                return;

            // wallpaperEnabled is true here, so the export is named "wallpaper" plus the original
            // extension.
            Uri contentUri = exportPhoto(contextMenuItemId, wallpaperEnabled);

            File file = new File(contentUri.getPath());

            String filePath = file.getAbsolutePath();
            Uri src = null;
            // Looks up the exported file by its DATA path. The media scanner broadcast sent by
            // exportPhoto may not have been processed yet, so when no row is found and the file
            // exists, a row is inserted by hand.
            Cursor cursor = this.getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The row id is appended to the images URI, e.g. id 42 gives …/images/media/42.
                int imageID = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                src = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageID);
            } else if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                src = this.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);
            }

            // Closed after both branches, including when the query found no row.
            if (cursor != null) {
                cursor.close();
            }
            if (src != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(src, "image/*");
                intent.putExtra("mimeType", "image/*");

                // FLAG_ACTIVITY_NEW_TASK starts the chooser in a task of its own.
                Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    // When no app handles ACTION_ATTACH_DATA, WallpaperSupport's fallback is used
                    // if it has one; otherwise the asset is streamed to WallpaperManager as on
                    // older systems.
                    if (WallpaperSupport.hasFallback()) {
                        WallpaperSupport.showFallback(this);
                    } else {
                        try {
                            if (path == "")
                                return;
                            try {
                                wallpaperPending = true;
                                AssetManager assets = this.getResources().getAssets();
                                InputStream source = assets.open(path);
                                WallpaperManager mgr = WallpaperManager.getInstance(this);
                                mgr.setStream(source);
                                source.close();
                            } catch (IOException e2) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                        .show();
                            }
                        } catch (NullPointerException ex) {
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingMenuItemId);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

    /**
     * Registered for ACTION_WALLPAPER_CHANGED. A toast appears only while a direct set is pending,
     * and the flag is then cleared so later wallpaper changes made elsewhere stay silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperPending = false;
            }

        }
    }
}
