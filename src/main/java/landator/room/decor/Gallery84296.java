/*
 * Shows a grid of photos bundled as app assets and lets the user open one, share it, or set it as
 * wallpaper. onCreate sizes square thumbnails from the display and attaches PhotoIndexAdapter to
 * the RecyclerView. Each ThumbnailHolder opens a detail screen on tap, and on long press builds a
 * context menu whose group ids are handled in onContextItemSelected. Wallpaper requests pass a
 * storage permission check, keeping the position in pendingItemId so onRequestPermissionsResult
 * can resume. setPhotoAsWallpaper either streams the asset into WallpaperManager or copies it to
 * the public Pictures folder via exportPhoto and offers an ATTACH_DATA chooser, while
 * wallpaperPending links direct sets to the success toast shown by WallpaperReceiver.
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

public class Gallery84296 extends AndromoActivity {
	/**
	 * Static, so one helper is shared by every instance of this activity.
	 */
	private static ParentNavigationHelper parentNavigationHelper = new ParentNavigationHelper();
	/**
	 * -1 means not yet loaded; onCreate fills it from ColorPrefs only while it still holds -1.
	 */
	int colorScheme = -1;
	PhotoIndexAdapter adapter;
	private int columns = -1;
	/**
	 * Gates the wallpaper menu entry and all of setPhotoAsWallpaper; it is false whenever
	 * DeviceUtils reports a tablet.
	 */
	private boolean storageEnabled = !DeviceUtils.isTablet();
	private boolean shareEnabled = true;
	/**
	 * True between a direct WallpaperManager.setStream call and the next wallpaper-changed
	 * broadcast, so only wallpapers set here produce the success toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * thumbSize and spanCount are computed once in onCreate and read by every ThumbnailHolder to
	 * size its ImageView.
	 */
	private int thumbSize = 0;
	private int spanCount = 0;
	protected RecyclerView recycler;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * 0 gives a vertical list, 1 a grid with spacing decoration; any other value falls back to the
	 * list.
	 */
	private int layoutMode = 1; // Default to grid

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
		return parentNavigationHelper.isReachable(this, "material");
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
		int itemId = item.getItemId();

		// Menu items created in onCreateContextMenu use the adapter position as item id, and -1 is
		// the position RecyclerView reports for an unbound holder, so such items go to the
		// superclass.
		if (itemId == -1) {
			return super.onContextItemSelected(item);
		}

		boolean handled = true;

		// Group ids match onCreateContextMenu: 1 is set as wallpaper, 3 is share; group 2 is
		// accepted but does nothing.
		switch (item.getGroupId()) {
		case 1:
			if (storageEnabled) {
				// Stored on the activity because a permission request answers later in
				// onRequestPermissionsResult, which reads pendingItemId to know which photo to
				// use.
				requestCode = 2;
				pendingItemId = itemId;
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						// Explain why the permission is needed before asking for it.
						String message = getString(R.string.file_save_permission_request);
						DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										// Only the positive button requests the permission;
										// cancelling the rationale dialog leaves the wallpaper
										// unset.
										ActivityCompat.requestPermissions(Gallery84296.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
										break;
									case DialogInterface.BUTTON_NEUTRAL:
									default:
										break;
								}

							}
						};
						new android.support.v7.app.AlertDialog.Builder(this)
								.setMessage(message)
								.setPositiveButton(android.R.string.ok, clickListener)
								.setNegativeButton(android.R.string.cancel, clickListener)
								.create()
								.show();
					} else {
						// Request the permission. The result will be received in onRequestPermissionResult().
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
					}
				} else {
					// Permission is already available, set the wallpaper
					setPhotoAsWallpaper(pendingItemId);
				}
			}
			break;

		case 2:
			break;

		case 3:
			if (shareEnabled) {
				Intent sharingIntent = null;
				if (shareEnabled) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/jpeg");
					// getPhotoPath returns an empty string when the resource entry is empty, and
					// then no share intent is built.
					String name = getPhotoPath(itemId);
					if (name != "") {
						// The stream URI is the provider authority followed by the asset path, so
						// the receiving app reads the photo straight from the APK assets.
						shareIntent.putExtra(Intent.EXTRA_STREAM,
								Uri.parse("content://landator.room.decor.provider.FileAssetProvider/" + name));
						sharingIntent = Intent.createChooser(shareIntent,
								getString(R.string.share_using));
					}
				}
				// Stays null when no path was found, so nothing is launched.
				if (sharingIntent != null) {
					startActivity(sharingIntent);
				}
			}
			break;

			default:
				handled = super.onContextItemSelected(item);
				break;
		}

		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		IntentFilter wallpaperIntentFilter  = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		this.registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

		/* Colorize */
		if (colorScheme == -1) {
			colorScheme = ColorPrefs.getColorScheme(this);
		}

		setToolbarTitle(R.string.Gallery84296_activity_title);

		recycler = findViewById(R.id.recycler);
		if (recycler != null) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Example: a 1080x1920 portrait display gives min(360, 640) = 360, then 1080/360 = 3.0
			// so spanCount is 3 and thumbSize stays 360; on 1920x1080 it gives 360, then 1920/360
			// = 5.33 rounds up to 6 and thumbSize becomes 1920/6 = 320.
			thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = (int) (display.getWidth() / (double)thumbSize);
			// Rounds spanCount up, so the final thumbSize below never exceeds the first estimate
			// and the columns fill the width.
			if(spanCount < (display.getWidth() / (double) thumbSize)) {
				spanCount++;
			}
			thumbSize = (int) (display.getWidth() / (double) spanCount);
			recycler.setHasFixedSize(true);

			switch (layoutMode) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;

				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;

				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			recycler.setLayoutManager(layoutManager);

			adapter = new PhotoIndexAdapter(this);


			// Spacing is only added in grid mode, where spanCount columns share the width.
			if (layoutMode == 1) {
				recycler.addItemDecoration(new GridSpacingDecoration(this));
			}
			recycler.setAdapter(adapter);
		}

		/* Create AdView */
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdHelper.setupAds(this, adLayout);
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

	/**
	 * Written in onContextItemSelected; onRequestPermissionsResult receives its own requestCode
	 * parameter, which hides this field.
	 */
	int requestCode;
	private int pendingItemId;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// 2 is the code used by both requestPermissions calls in onContextItemSelected.
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setPhotoAsWallpaper(pendingItemId);
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
	/**
	 * Looks up Gallery84296_photo_files by index, while the adapter lists
	 * Gallery84296_photo_index_files, so both arrays must keep the same order and length; an index
	 * past the end throws ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoPath(int index) {
		String name = "";
		String[] names = getResources().getStringArray(R.array.Gallery84296_photo_files);
		if (!"".equals(names[index])) {
			name = "Gallery84296/gallery_581512_182190_84296/" + names[index];
		}
		return name;
	}

	private Uri exportPhoto(int photoID, boolean isWallpaper) {
		String name = getPhotoPath(photoID);

		Uri resultUri = null;
		if (name != "") {
			File destinationFile = null;
			Uri nameUri = Uri.parse(name);
			if (nameUri != null) {
				String destinationUriString = null;
				String originalFileName = nameUri.getLastPathSegment();
				String ext = ".jpg";
				String fileName;
				// Wallpaper copies are named "wallpaper" plus the original extension, for example
				// beach.png becomes wallpaper.png, or wallpaper1.png if that name is taken.
				if (isWallpaper) {
					if (originalFileName != null && originalFileName.contains(".")) {
						ext = originalFileName.substring(originalFileName.lastIndexOf("."));
						fileName = "wallpaper";
					} else {
						ext = ".jpg";
						fileName = "wallpaper";
					}
				} else {
					// Otherwise the original file name is kept whole as the base name, with ".jpg"
					// as the extension.
					if (originalFileName != null && !"".equals(originalFileName)) {
						fileName = originalFileName;
					} else {
						fileName = "image";
						ext = ".jpg";
					}
				}
				File fileDir;
				// Older platforms lack the public Pictures directory API, so the path is built by
				// hand under external storage.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					fileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Room Decor");
				}else{
					fileDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
							+ File.separator + "Room Decor");
				}
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				String photoPath = fileDir.getAbsolutePath();
				if (photoPath != null) {
					destinationUriString = uniqueFilePath(photoPath, fileName, ext);
				}
				if (destinationUriString != null) {
					Uri destinationUri = Uri.parse(destinationUriString);
					if(destinationUri != null) {
						destinationFile = new File(destinationUri.getPath());
					}
					resultUri = destinationUri;
				}
				// If the copy throws, the partly written file is deleted.
				if (destinationFile != null) {
					try {
						copyAsset(getResources().getAssets().openFd(name), destinationFile);
						// The scan request lets MediaStore index the new file, which
						// setPhotoAsWallpaper then looks up by path.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
					} catch (IOException e) {
						e.printStackTrace();
						destinationFile.delete();
					}
				}
			}
		}
		return resultUri;
	}

	/**
	 * One thumbnail per entry of Gallery84296_photo_index_files, each loaded through the shared
	 * ImageCache.
	 */
	public final class PhotoIndexAdapter extends RecyclerView.Adapter {
		private Context context;
		private final LayoutInflater inflater;
		private ImageCache thumbLoader = null;
		int arrayId = R.array.Gallery84296_photo_index_files;
		Resources resources;
		String[] photoNames;

		public PhotoIndexAdapter(Context context) {
			// getResources is the enclosing activity's, reachable because this adapter is an inner
			// class.
			this.resources = getResources();
			this.photoNames = resources.getStringArray(arrayId);
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.thumbLoader = ImageCache.getInstance(context);
		}

		@Override
		public final int getItemCount() {
			return photoNames.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder typedHolder = (ThumbnailHolder) holder;
			if (typedHolder != null) {
				if (typedHolder.thumbnail != null) {
					// The view is tagged with the path it should show; when the cache returns a
					// drawable right away it is applied and the tag cleared.
					String photoPath = "Gallery84296/gallery_581512_182190_84296/" + photoNames[position];
					ImageLoadTask imageLoadTask = new ImageLoadTask(typedHolder.thumbnail, photoPath);
					typedHolder.thumbnail.setTag(photoPath);
					final BitmapDrawable icon = this.thumbLoader.load(photoPath, imageLoadTask);
					if (icon != null) {
						typedHolder.thumbnail.setImageDrawable(icon);
						typedHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view);
		}

		public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			public ThumbnailHolder(View v) {
				super(v);
				v.setOnClickListener(this);
				// The long-press menu is only attached when at least one of its two actions is
				// enabled.
				if (storageEnabled || shareEnabled) {
					v.setOnCreateContextMenuListener(this);
				}
				thumbnail = v.findViewById(R.id.thumbnail);
				if(thumbnail != null) {
					// Square cells of thumbSize, so spanCount cells fill one row.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}

			@Override
			public final void onClick(final View view) {
				// Read at click time so the position reflects the holder's current binding.
				int pos = getAdapterPosition();
				try {
					// The detail activity is looked up by name; if it cannot be found the click is
					// ignored without feedback.
					Class contentClass = Class.forName("landator.room.decor.Gallery84296_Content");
					Intent intent = new Intent(Gallery84296.this, contentClass);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", pos);
					ActivityLauncher.launch(Gallery84296.this, intent);
				} catch (ClassNotFoundException e) {}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes each item's id and the group id names the action, which is
				// how onContextItemSelected tells them apart.
				int selectedPosition = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (storageEnabled) {
					menu.add(1, selectedPosition, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, selectedPosition, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}
	private void setPhotoAsWallpaper(int photoID) {
		if(storageEnabled) {
			// Before Gingerbread, unless WallpaperSupport asks for a chooser, the asset is
			// streamed straight into WallpaperManager; wallpaperPending is set first so the later
			// broadcast shows the success toast.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
					!WallpaperSupport.useChooser()) {
				String path = getPhotoPath(photoID);
				if (path != "") {
					try {
						wallpaperPending = true;
						InputStream input = getResources().getAssets().open(path);
						WallpaperManager.getInstance(this).setStream(input);
						input.close();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				if (storageEnabled) {
					String path = getPhotoPath(photoID);
					if (path != "") {
						// storageEnabled is true in this branch, so the copy is saved under the
						// "wallpaper" name.
						Uri resultUri = exportPhoto(photoID, storageEnabled);
						File newFile = new File(resultUri.getPath());
						String filePath = newFile.getAbsolutePath();
						// Finds the MediaStore row whose data column equals the saved file's path;
						// if the scanner has not indexed it yet but the file exists, a new row is
						// inserted instead.
						String selectPhoto = MediaStore.Images.Media.DATA + "=? ";
						Uri imageUri = null;
						String[] selectArgs = new String[]{filePath};
						Cursor imageCursor = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{MediaStore.Images.Media._ID},
								selectPhoto, selectArgs, null);
						if (imageCursor != null && imageCursor.moveToFirst()) {
							int fileID = imageCursor.getInt(imageCursor.
									getColumnIndex(MediaStore.MediaColumns._ID));
							imageUri = Uri.withAppendedPath(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + fileID);
						} else if (newFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							imageUri = getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (imageCursor != null) {
							imageCursor.close();
						}
						// ATTACH_DATA with a content URI lets the user pick which app sets the
						// wallpaper; NEW_TASK is added to the chooser intent.
						if (imageUri != null) {
							Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							wallpaperIntent.setDataAndType(imageUri, "image/*");
							wallpaperIntent.putExtra("mimeType", "image/*");
							String chooserTitle = getString(R.string.set_as_chooser_title);
							wallpaperIntent = Intent.createChooser(wallpaperIntent, chooserTitle);
							wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								startActivity(wallpaperIntent);
							} catch (ActivityNotFoundException ex) {
								if (WallpaperSupport.hasFallback()) {
									WallpaperSupport.showFallback(this);
								} else {
									try {
										if (path != "") {
											try {
												wallpaperPending = true;
												InputStream input = getResources().getAssets().open(path);
												WallpaperManager.getInstance(this).setStream(input);
												input.close();
											} catch (IOException e) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException npe) {}
								}
							}
						}
					}
				}
			}
		}
	}
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Wallpaper changes not started here leave wallpaperPending false and show no toast.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
						.show();
				wallpaperPending = false;
			}
		}
	}
	private static String uniqueFilePath(String parentDir, String name, String ext) {
		String resultName = name + ext;
		File outputFile = new File(parentDir, resultName);
		int i = 0;
		while (outputFile.exists()) {
			i++;
			resultName = name + i + ext;
			outputFile = new File(parentDir, resultName);
		}
		return "file://" + parentDir + File.separator + resultName;
	}
	/**
	 * Streams the asset in 8 KB chunks into the destination; errors are printed and rethrown so
	 * exportPhoto can delete the partial file.
	 */
	private static void copyAsset(AssetFileDescriptor sourceFd, File destination)
			throws IOException {
		InputStream source = null;
		OutputStream target = null;
		try {
			byte[] buffer = new byte[8192];
			source = new BufferedInputStream(sourceFd.createInputStream());
			target = new BufferedOutputStream(new FileOutputStream(destination));
			int count = 0;
			while ((count = source.read(buffer)) != -1) {
				target.write(buffer, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (source != null) {
					source.close();
				}
				if (target != null) {
					// Closing the buffered output writes its last buffered bytes, so the copy is
					// only complete after this call.
					target.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
}
