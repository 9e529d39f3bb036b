/*
 * Shows a grid or list of photo thumbnails read from app assets, whose names come from a string
 * array resource, and offers per-photo actions. onCreate sizes square thumbnails from the screen,
 * picks the layout manager and attaches PhotoIndexAdapter, which binds each cell through the
 * shared ImageCache. A tap opens the detail activity at that position. A long press opens a menu
 * whose item id is the position and whose group id picks the action. Setting a wallpaper first
 * passes through the storage permission flow, keeping the position in pendingMenuItemId until
 * onRequestPermissionsResult resumes it, while wallpaperPending links a direct wallpaper change to
 * the receiver registered in onCreate.
 */
package landator.room.decor;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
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

public class Gallery84294 extends AndromoActivity {

	/**
	 * Supplies one cell per entry of Gallery84294_photo_index_files. The same position is later
	 * passed to getPhotoPath, which reads Gallery84294_photo_files, so both arrays must list the
	 * photos in the same order.
	 */
	public final class PhotoIndexAdapter extends RecyclerView.Adapter {

		Resources resources;
		String[] photoNames;
		int arrayResId;
		private ImageCache imageCache = null;

		private final LayoutInflater inflater;
		private Context context;

		public PhotoIndexAdapter(Context context) {
			super();
			arrayResId = R.array.Gallery84294_photo_index_files;
			resources = Gallery84294.this.getResources();
			photoNames = resources.getStringArray(arrayResId);
			this.context = context;
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
		}

		@Override
		public int getItemCount() {
			return photoNames.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
			PhotoViewHolder holder = (PhotoViewHolder) h;
			if (holder != null && holder.thumbnail != null) {
				// The asset path is the fixed gallery folder plus the file name at this position,
				// and it doubles as the cache key and the view tag.
				String photoFile = "Gallery84294/gallery_581512_182190_84294/" + photoNames[position];
				ImageLoadTask loadTask = new ImageLoadTask(holder.thumbnail, photoFile);
				// tag the view with the photo it is waiting for
				holder.thumbnail.setTag(photoFile);

				// When the cache already holds a drawable it is shown at once and the tag is
				// cleared, because this view is no longer waiting on a load. On null the tag stays
				// set to the path it is waiting for.
				BitmapDrawable imageDrawable = imageCache.load(photoFile, loadTask);
				if (imageDrawable != null) {
					holder.thumbnail.setImageDrawable(imageDrawable);
					holder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Holders are inflated without being attached, so the parent supplies layout params
			// for the grid cell.
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(v);
		}

		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
		        View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			public PhotoViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				// The context menu listener is attached only when at least one action is enabled,
				// so a long press never opens a menu with nothing but a title.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Both sides use thumbnailSize, which onCreate computes before it creates the
					// adapter, so every cell is square and one column wide.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public void onClick(View view) {
				// getAdapterPosition can return -1 (NO_POSITION) while the list is changing. The
				// detail activity reads it from the "index_position" extra.
				int position = getAdapterPosition();
				try {
					// The detail activity is looked up by name, and if that class cannot be loaded
					// the tap does nothing. FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in
					// the task instead of stacking another one.
					Class<?> clazz = Class.forName("landator.room.decor.Gallery84294_Content");
					Intent intent = new Intent(Gallery84294.this, clazz);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					ActivityLauncher.launch(Gallery84294.this, intent);
					return;
				}
				catch (ClassNotFoundException cnfe) {
					return;
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();

				// Group 1 means wallpaper and group 3 means share, as dispatched in
				// onContextItemSelected. The item id carries the adapter position, so -1 reaches
				// that method as a position it refuses.
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}

		}
	}
	/**
	 * Shows the success toast only while wallpaperPending is true and then clears it, so wallpaper
	 * changes this activity did not start stay silent.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	/**
	 * Static, so one helper is shared by every instance of this activity.
	 */
	private static ParentNavigationHelper helper = new ParentNavigationHelper();
	PhotoIndexAdapter adapter;
	/**
	 * Set to 2 before a permission request, which is the value onRequestPermissionsResult handles.
	 */
	int storagePermissionRequestCode;
	/**
	 * Keeps the chosen position while the permission dialog is showing, so it can be used once the
	 * result comes back.
	 */
	private int pendingMenuItemId;
	/**
	 * White works as an "unset" marker: onCreate replaces it with the stored preference only while
	 * it is still white.
	 */
	int customWindowColor = Color.WHITE;
	private int lastSelectedPosition = -1;
	private boolean wallpaperEnabled = !DeviceUtils.isWallpaperUnsupported();

	private boolean shareEnabled = true;
	private boolean wallpaperPending = false;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	/**
	 * Both stay 0 until onCreate measures the display, and the view holders read thumbnailSize.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * 1 selects a grid. 0 and any other value give a vertical list.
	 */
	private int layoutType = 1;

	protected RecyclerView recyclerView;

	private Uri exportPhoto(int position, boolean isWallpaper) {
		String photoFile = getPhotoPath(position);
		Uri result = null;

		if (photoFile != "") {

			Uri photoUri = Uri.parse(photoFile);
			if (photoUri != null) {
				String filename = photoUri.getLastPathSegment();
				final String ext = ".jpg";
				String extension = ext;

				if (isWallpaper) {
					if (filename != null && filename.contains(".")) {
						// Example: "sofa.png" gives extension ".png" and file name "wallpaper", so
						// the file is wallpaper.png, or wallpaper1.png if that name is taken.
						extension = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					}
					else {
						filename = "wallpaper";
						extension = ext;
					}
				}
				else {
					if (filename == null || "".equals(filename)) {
						filename = "image";
						extension = ext;
					}
				}

				File dir = null;
				// Froyo (API 8) added the public-directory call. Older releases build the same
				// path by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					        File.separator + "Room Decor");
				}
				else {
					File externalStorage = Environment.getExternalStorageDirectory();
					dir = new File(externalStorage + File.separator + "Pictures" + File.separator + "Room Decor");
				}

				if (!dir.exists()) {
					dir.mkdirs();
				}
				String dirPath = dir.getAbsolutePath();

				if (dirPath != null) {
					dirPath = buildUniqueFileUri(dirPath, filename, extension);
				}

				if (dirPath != null) {
					result = Uri.parse(dirPath);
				}
				File file = null;
				if (result != null) {
					file = new File(result.getPath());
				}

				if (file != null) {
					try {
						AssetFileDescriptor assetFd = getResources().getAssets().openFd(photoFile);
						copyAssetToFile(assetFd, file);
						// The scan broadcast lets the media store and gallery apps see the new
						// file. setAsWallpaper later looks up that media row.
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
						this.sendBroadcast(intent);
					}
					catch (IOException e) {
						e.printStackTrace();
						file.delete();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns the asset path for position, or "" when that array entry is blank, and callers treat
	 * "" as "no photo". A position outside the array throws ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoPath(int position) {
		String photoFile = "";
		String[] photos = getResources().getStringArray(R.array.Gallery84294_photo_files);
		if (!"".equals(photos[position])) {
			photoFile = "Gallery84294/gallery_581512_182190_84294/" + photos[position];
		}

		return photoFile;
	}

	private static String buildUniqueFileUri(String baseDir, String filename, String extension) {
		String newName = filename + extension;
		File newFile = new File(baseDir, newName);
		int i = 0;
		while (newFile.exists()) {
			i++;
			newName = filename + i + extension;
			newFile = new File(baseDir, newName);
		}
		return "file://" + baseDir + File.separator + newName;
	}

	/**
	 * Streams the asset in 8192-byte chunks, writing only the bytes each read returns, so a short
	 * final chunk is not padded. Errors are printed and rethrown to the caller, and the finally
	 * block closes both streams.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFd, File file) throws IOException {
		BufferedInputStream inStream = null;
		BufferedOutputStream outStream = null;
		try {
			byte[] buffer = new byte[8192];

			inStream = new BufferedInputStream(assetFd.createInputStream());
			outStream = new BufferedOutputStream(new FileOutputStream(file));

			int bufferSize = 0;

			while ((bufferSize = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, bufferSize);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (outStream != null) {
					outStream.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Before Gingerbread, and when WallpaperSupport does not ask for a chooser, the asset is
	 * streamed straight into WallpaperManager. Otherwise the photo is exported, matched to a
	 * MediaStore row, and offered to other apps through an ACTION_ATTACH_DATA chooser.
	 */
	private void setAsWallpaper(int position) {

		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.useChooser()) {
				String photoFile = getPhotoPath(position);

				if (photoFile != "") {
					try {
						// The flag is raised before setStream, so the WALLPAPER_CHANGED broadcast
						// finds it set and shows the toast. A failure lowers it again.
						wallpaperPending = true;
						InputStream in = getResources().getAssets().open(photoFile);
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
						wallpaperManager.setStream(in);
						in.close();
					}
					catch (IOException e1) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else if (wallpaperEnabled) {
				String photoFile = getPhotoPath(position);

				if (photoFile != "") {
					// In this branch wallpaperEnabled is true, so the export is named "wallpaper"
					// plus the asset's extension.
					File file = new File(exportPhoto(position, wallpaperEnabled).getPath());
					String photoFilePath = file.getAbsolutePath();
					ContentResolver contentResolver = getContentResolver();
					Uri returnUri = null;

					// Matches the media row by absolute file path in the DATA column, so the
					// content URI can point at the row the scanner may already have added.
					Cursor cursor = contentResolver.query(Media.EXTERNAL_CONTENT_URI, new String[] { Media._ID },
					        Media.DATA + "=? ", new String[] { photoFilePath }, null);
					if (cursor != null && cursor.moveToFirst()) {
						int photoId = cursor.getInt(cursor.getColumnIndex(Media._ID));
						// Appending the row id gives a content URI of the form
						// .../images/media/<id> that other apps can open.
						returnUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(photoId));
					}
					else if (file.exists()) {
						// When no row matches yet but the copy exists on disk, a row is inserted
						// with just its path.
						ContentValues contentValues = new ContentValues();
						contentValues.put(Media.DATA, photoFilePath);
						returnUri = contentResolver.insert(Media.EXTERNAL_CONTENT_URI, contentValues);
					}

					if (cursor != null) {
						cursor.close();
					}
					if (returnUri != null) {
						Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						wallpaperIntent.setDataAndType(returnUri, "image/*");
						wallpaperIntent.putExtra("mimeType", "image/*");

						Intent chooserIntent = Intent.createChooser(wallpaperIntent,
						        getString(R.string.set_as_chooser_title));
						// FLAG_ACTIVITY_NEW_TASK lets the chooser run in its own task.
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(chooserIntent);
						}
						catch (ActivityNotFoundException anfe) {
							// When no app can handle the chooser, WallpaperSupport's fallback is
							// shown if it has one. Otherwise the asset is written directly through
							// WallpaperManager, as in the older-release path.
							if (WallpaperSupport.hasFallback()) {
								WallpaperSupport.showFallback(this);
							}
							else {
								try {
									String fallbackPhotoFile = getPhotoPath(position);
									if (fallbackPhotoFile != "") {
										try {
											wallpaperPending = true;
											InputStream in = getResources().getAssets().open(fallbackPhotoFile);
											WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
											wallpaperManager.setStream(in);
											in.close();
										}
										catch (IOException e1) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
											        .show();
										}
									}
								}
								catch (NullPointerException npe) {
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Label reported to analytics for this screen.
	 */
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
		// The parent activities come from a shared resource array and are used by the base class
		// for up-navigation.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// The string "material" is passed to the helper as is to decide whether a parent can be
		// reached.
		return helper.isReachable(this, "material");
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

		// Stays true for groups 1, 2 and 3, so the menu event is consumed even when the action is
		// disabled.
		boolean item_handled = true;

		int position = item.getItemId();

		// The item id is the adapter position. -1 means the holder had no position, so the event
		// goes to the base class.
		if (position != -1) {
			switch (item.getGroupId()) {
			case 1:
				// Set as wallpaper
				if (wallpaperEnabled) {
					// The request code and position are stored before asking, so either the dialog
					// path or the result callback can resume the same photo.
					storagePermissionRequestCode = 2;
					pendingMenuItemId = position;
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// When Android says a rationale should be shown, OK requests the
						// permission and Cancel drops the action without calling setAsWallpaper.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:

										ActivityCompat.requestPermissions(
										        Gallery84294.this,
										        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
										        storagePermissionRequestCode);
										break;

									case DialogInterface.BUTTON_NEGATIVE:

										break;
									}
								}
							};

							new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
						}
						else {
							// Uses literal 2, the same code stored in
							// storagePermissionRequestCode.
							ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
						}
					}
					else {
						// Permission already granted: set the wallpaper at once with the stored
						// position.
						setAsWallpaper(pendingMenuItemId);
					}
				}
				break;

			case 2:
				break;

			case 3:
				// Share
				if (shareEnabled) {
					Intent sendIntent = null;

					if (shareEnabled) {
						sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("image/jpeg");

						String photoFile = getPhotoPath(position);

						if (photoFile != "") {
							// The stream URI is the FileAssetProvider authority followed by the
							// asset path, so the receiving app reads the asset through that
							// provider. The type is always image/jpeg, whatever the file's
							// extension.
							sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://landator.room.decor.provider.FileAssetProvider/" + photoFile));
							sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
						}
						else {
							// A blank photo entry means nothing is shared and no activity is
							// started.
							sendIntent = null;
						}
					}
					if (sendIntent != null) {
						startActivity(sendIntent);
					}
				}
				break;

			default:
				item_handled = super.onContextItemSelected(item);
				break;
			}
		}
		else {
			item_handled = super.onContextItemSelected(item);
		}

		return item_handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered before the layout work and unregistered in onDestroy, so the toast receiver
		// lives as long as the activity.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		this.registerReceiver(wallpaperReceiver, filter);

		if (customWindowColor == Color.WHITE) {
			customWindowColor = ColorPrefs.getWindowColor(this);
		}

		setToolbarTitle(R.string.Gallery84294_activity_title);
		// The layout may lack the recycler, and then the grid setup is skipped but ads are still
		// set up.
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int display_height = display.getHeight();
			int display_width = display.getWidth();

			// calculate the thumbnail size and column count based on screen
			// dimensions
			thumbnailSize = Math.min(display_width / 3, display_height / 3);
			// Example: 1000x1920 gives min(333, 640) = 333, and 1000/333 = 3. Since 3 < 3.003, the
			// count becomes 4 and the thumbnail 1000/4 = 250. On 1080x1920 the division is exact,
			// so the result is 3 columns of 360.
			columnCount = display_width / thumbnailSize;
			if (columnCount < (double) display_width / thumbnailSize) {
				columnCount++;
			}
			// calculate thumbnail size based on column count
			thumbnailSize = display_width / columnCount;
			recyclerView.setHasFixedSize(true);
			// grid layout is the default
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
			// Created only after thumbnailSize is final, because each view holder sizes its
			// thumbnail from it.
			adapter = new PhotoIndexAdapter(this);
			if (layoutType == 1) {
				// The spacing decoration is added only for the grid layout.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}
			recyclerView.setAdapter(adapter);
		}
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdHelper.setupAds(this, contentAdLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		this.unregisterReceiver(wallpaperReceiver);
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
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 2: {

			// Resumes only when the first result is a grant. A denial or an empty result (a
			// cancelled request) does nothing.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				setAsWallpaper(pendingMenuItemId);

			}
		}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);

			break;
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

		// Supplies the layout the base class installs, which must contain the recycler and
		// contentAdLayout views that onCreate looks up.
		setContentView(R.layout.photo_index_main);

	}

}
