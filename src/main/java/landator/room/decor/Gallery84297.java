/*
 * Shows the photos listed in a string-array resource as a grid of asset thumbnails, opens a detail
 * activity when one is tapped, and offers set-as-wallpaper and share in a long-press context menu.
 * Holders encode the adapter position as the menu item ID and the action as the group ID, and
 * onContextItemSelected decodes both. For a wallpaper, the position is kept in pendingItemId while
 * the storage permission is checked or requested, and setAsWallpaper continues either at once or
 * from onRequestPermissionsResult. setAsWallpaper either streams the asset straight into
 * WallpaperManager or copies it to the public Pictures folder, finds or inserts it in MediaStore
 * and opens an ATTACH_DATA chooser. A receiver registered in onCreate and unregistered in
 * onDestroy shows a success toast when wallpaperSetPending was set by a direct stream write.
 */
package landator.room.decor;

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
import android.graphics.Color;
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

public class Gallery84297 extends AndromoActivity {
	
	/**
	 * Created in onCreate only when the layout has a recycler view, so it stays null otherwise.
	 */
	PhotoAdapter adapter;
	
	/** Window color, loaded on first creation **/
	int windowColor = Color.WHITE;
	
	/** Request code for the storage permission needed to set a wallpaper **/
	private static final int PERMISSION_REQUEST_CODE_FILESYSTEM = 2;
	
	/** Permission request code for this content */
	int permissionRequestCode;
	
	/** Used during async permission check for the selected item ID */
	private int pendingItemId;
	
	private int lastPosition = -1;
	
	/** Wallpaper support flag */
	private boolean wallpaperEnabled = !DeviceUtils.isWallpaperUnsupported();
	
	/** Share support flag */
	private boolean shareEnabled = true;
	
	/** Wallpaper being set flag */
	private boolean wallpaperSetPending = false;
	
	/**
	 * Kept in a field so that onDestroy unregisters the same instance that onCreate registered for
	 * ACTION_WALLPAPER_CHANGED.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(final Context context, final Intent intent) {
			// The toast appears only for a change this activity started with a direct stream
			// write; clearing the flag keeps later wallpaper changes from showing it again.
			if (Gallery84297.this.wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Gallery84297.this.wallpaperSetPending = false;
			}
		}
	}


	/** Parent activity resolver */
	private static AndromoActivity.ParentNavigationHelper parentChecker = new AndromoActivity.ParentNavigationHelper();

	/**
	 * Photo adapter used to create and bind individual grid entries.
	 *
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		private Context context;
		/**
		 * These initializers run when the adapter is constructed and read the enclosing activity's
		 * resources; this index array drives the thumbnails and the item count, while getAssetPath
		 * reads R.array.Gallery84297_photo_files at the same position.
		 */
		int arrayId = R.array.Gallery84297_photo_index_files;
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(arrayId);
		/**
		 * Shared instance from ImageCache.getInstance, so every bind goes through the same cache.
		 */
		private ImageCache imageCache = null;
		
		/**
		 * Photo adapter constructor
		 *
		 * @param context Context
		 */
		public PhotoAdapter(final Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.imageCache = ImageCache.getInstance(context);
		}
		
		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}
		
		@Override
		public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			PhotoViewHolder viewHolder = (PhotoViewHolder)holder;
			if (viewHolder != null && viewHolder.thumbnail != null) {
				// Thumbnail paths are relative to the assets folder; an entry "a.jpg" becomes
				// "Gallery84297/gallery_581512_182190_84297/a.jpg".
				final String photoPath = "Gallery84297/gallery_581512_182190_84297/" + photoFiles[position];
				final ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, photoPath);
				// The tag records which path the view is waiting for; when the cache returns a
				// drawable at once, it is shown and the tag is cleared, otherwise the tag stays on
				// the path and nothing is set here.
				viewHolder.thumbnail.setTag(photoPath);
				BitmapDrawable cachedThumbnail = this.imageCache.load(photoPath, task);
				if (cachedThumbnail != null) {
					viewHolder.thumbnail.setImageDrawable(cachedThumbnail);
					viewHolder.thumbnail.setTag(null);
				}
			}
		}
		
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
			// attachToRoot is false because the RecyclerView attaches the item view itself.
			final View layoutView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(layoutView);
		}
		
		/**
		 * Photo view holder
		 *
		 */
		public final class PhotoViewHolder extends RecyclerView.ViewHolder
		implements View.OnClickListener, View.OnCreateContextMenuListener {
			
			ImageView thumbnail = null;
			
			/**
			 * @param itemView Main view
			 */
			public PhotoViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				// The listener is registered only when at least one menu action exists, so with
				// both disabled a long press opens no menu.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				this.thumbnail = itemView.findViewById(R.id.thumbnail);
				if (this.thumbnail != null) {
					// thumbnailSize is computed in onCreate before the adapter exists, so each
					// thumbnail is a square one column wide.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					this.thumbnail.setLayoutParams(params);
				}
			}
			
			@Override
			public final void onClick(final View v) {
				// The position reaches the detail activity as the "index_position" extra;
				// RecyclerView returns -1 here when the holder is no longer bound.
				int position = getAdapterPosition();
				try {
					// The target is looked up by name, so if the class cannot be loaded the tap
					// does nothing.
					Class<?> destinationActivity = Class.forName("landator.room.decor.Gallery84297_Content");
					Intent intent = new Intent(Gallery84297.this, destinationActivity);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					ActivityLauncher.launch(Gallery84297.this, intent);
				} catch (ClassNotFoundException e) {
					/* do nothing */
				}
			}
			
			@Override
			public final void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo details) {
				// The position becomes the item ID and the group ID selects the action (1
				// wallpaper, 3 share); onContextItemSelected reads them back in that form.
				int position = getAdapterPosition();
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
	 * List item context-menu handler.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Item ID is the adapter position placed by onCreateContextMenu.
		final int selectedItemId = item.getItemId();
		// A position of -1 means the holder was unbound when the menu was built, so there is no
		// photo to act on and the item goes to the superclass.
		if (selectedItemId == -1) {
			return super.onContextItemSelected(item);
		}
		
		switch (item.getGroupId()) {
			case 1: // Wallpaper
				if (!wallpaperEnabled) {
					break;
				}
				
				/* without the storage permission, setting continues in onRequestPermissionsResult */
				this.permissionRequestCode = PERMISSION_REQUEST_CODE_FILESYSTEM;
				// Stored before any permission request because the grant arrives later in
				// onRequestPermissionsResult, which reads this field.
				this.pendingItemId = selectedItemId;
				if (ContextCompat.checkSelfPermission(this,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE
				)
					!= PackageManager.PERMISSION_GRANTED) {
					// When a rationale is due, the dialog's OK button lets
					// PermissionDialogListener make the request with permissionRequestCode, which
					// is the same code handled in onRequestPermissionsResult.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						final String permissionExplanation = getString(R.string.file_save_permission_request);
						final DialogInterface.OnClickListener handler = new PermissionDialogListener(this);
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder
							.setMessage(permissionExplanation)
							.setPositiveButton(android.R.string.ok, handler)
							.setNegativeButton(android.R.string.cancel, handler);
						builder.create().show();
					} else {
						ActivityCompat.requestPermissions(this,
							new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
							PERMISSION_REQUEST_CODE_FILESYSTEM);
					}
				} else {
					// Permission already held, so the wallpaper is set without waiting.
					setAsWallpaper(pendingItemId);
				}
				break;
	
			// onCreateContextMenu never adds group 2; it falls through to return true.
			case 2:
				break;
			
			case 3: // Share
				if (!shareEnabled) {
					break;
				}
				Intent shareIntent = null;
				if (shareEnabled) {
					shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/jpeg");
					String photoPath = getAssetPath(selectedItemId);
					if (photoPath != "") {
						// The share stream is a content URI under the FileAssetProvider authority
						// with the relative asset path appended, e.g.
						// ".../FileAssetProvider/Gallery84297/gallery_581512_182190_84297/a.jpg".
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://landator.room.decor.provider.FileAssetProvider/" + photoPath));
						shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
					} else {
						shareIntent = null;
					}
				}
				
				if (shareIntent != null) {
					startActivity(shareIntent);
				}
				break;
				
			default:
				return super.onContextItemSelected(item);
		}
		// Handled groups report true even when their action was disabled and nothing happened.
		return true;
	}
	
	/**
	 * Actual wallpaper setting step
	 *
	 * @param itemId Photo item selected
	 */
	private void setAsWallpaper(final int itemId) {
		/* old platform: set the wallpaper stream directly */
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
			&& !WallpaperSupport.useChooser()) {
			// Direct path: the asset is streamed into WallpaperManager without any copy to
			// storage.
			if (wallpaperEnabled) {
				final String photoPath = getAssetPath(itemId);
				if (photoPath != "") {
					try {
						// Set before setStream so the wallpaper-changed broadcast finds it true
						// and shows the success toast.
						this.wallpaperSetPending = true;
						InputStream wallpaperStream = getResources().getAssets().open(photoPath);
						WallpaperManager manager = WallpaperManager.getInstance(this);
						manager.setStream(wallpaperStream);
						wallpaperStream.close();
					} catch (IOException e) {
						// Cleared on failure so a later unrelated wallpaper change does not show
						// the success toast.
						this.wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		} else {
			if (wallpaperEnabled) {
				// Try using Intent.ACTION_ATTACH_DATA
				final String assetPath = getAssetPath(itemId);
				if (assetPath != "") {
					// Wallpaper resource in assets is copied to external dir
					Uri pathUri = exportAssetUri(itemId, wallpaperEnabled);
					File wallpaperResource = new File(pathUri.getPath());
					Uri attachedUri = null;
					// Query MediaStore for the Media ID
					String resourcePath = wallpaperResource.getAbsolutePath();
					String[] projection = { MediaStore.Images.Media._ID };
					// Matches on the absolute file path stored in the DATA column to reuse an
					// existing MediaStore entry.
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA + "=? ", new String[] { resourcePath }, null);
					// Photo already known to MediaStore
					if (cursor != null && cursor.moveToFirst()) {
						int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
						attachedUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
					} else if (wallpaperResource.exists()) {
						// Not found. Try inserting photo data
						ContentValues values = new ContentValues();
						// Only the path is supplied; the insert returns the new row's content URI,
						// or null.
						values.put(MediaStore.Images.Media.DATA, resourcePath);
						attachedUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					// Closed after both branches, because the else branch runs when the cursor
					// exists but has no rows.
					if (cursor != null) {
						cursor.close();
					}
					// If the copy failed and no MediaStore row was found, attachedUri stays null
					// and nothing is launched.
					if (attachedUri != null) {
						// Start the ATTACH_DATA intent
						Intent setDataIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						setDataIntent.setDataAndType(attachedUri, "image/*");
						setDataIntent.putExtra("mimeType", "image/*");
						Intent wrapperIntent = Intent.createChooser(setDataIntent, getString(R.string.set_as_chooser_title));
						// NEW_TASK lets the chooser target run in its own task.
						wrapperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(wrapperIntent);
						} catch (ActivityNotFoundException e) {
							/* No chooser target: use the fallback handler or set the stream directly */
							if (WallpaperSupport.hasFallback()) {
								// With no activity for the chooser, a fallback handler takes over
								// when one exists; otherwise the asset is streamed directly as in
								// the old-platform branch.
								WallpaperSupport.showFallback(this);
							} else {
								try {
									if (assetPath != "") {
										try {
											this.wallpaperSetPending = true;
											InputStream wallpaperStream = getResources().getAssets().open(assetPath);
											WallpaperManager manager = WallpaperManager.getInstance(this);
											manager.setStream(wallpaperStream);
											wallpaperStream.close();
										} catch (IOException ex) {
											this.wallpaperSetPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException npe) {
									/* return gracefully after a silent failure */
								}
							}
						}
					}
				}
			}
		}
	}

		
	/**
	 * Returns the path of an asset from it's index
	 *
	 * @param index Index of the requested asset
	 *
	 * @return Asset path - may be empty ("")
	 */
	private String getAssetPath(int index) {
		// An empty entry in the array yields "", which callers treat as "no photo"; an index
		// outside the array throws ArrayIndexOutOfBoundsException.
		String path = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery84297_photo_files);
		if (!"".equals(photoFiles[index])) {
			path = "Gallery84297/gallery_581512_182190_84297/" + photoFiles[index];
		}
		return path;
	}

	/**
	 * Copies the selected asset into the public Pictures folder and returns its file URI
	 */
	private Uri exportAssetUri(final int itemId, final boolean wallpaperRequest) {
		// Only the last path segment of the asset path is kept as the file name.
		String assetPath = getAssetPath(itemId);
		Uri exportUri = null;
		File targetFile = null;
		if (assetPath != "") {
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null) {
				String photoName = assetUri.getLastPathSegment();
				String photoExtension = ".jpg";
				// For wallpapers the name is always "wallpaper" and only the extension survives:
				// "beach.png" gives "wallpaper" and ".png", and a name without a dot gives
				// "wallpaper" and ".jpg".
				if (wallpaperRequest) {
					/* File export parameters (wallpaper resource) */
					if (photoName == null || !photoName.contains(".")) {
						photoName = "wallpaper";
						photoExtension = ".jpg";
					} else {
						photoExtension = photoName.substring(photoName.lastIndexOf("."));
						photoName = "wallpaper";
					}
				} else {
					/* Gallery export parameters */
					if (photoName == null || "".equals(photoName)) {
						photoName = "image";
						photoExtension = ".jpg";
					}
				}
				File targetDir = null;
				// getExternalStoragePublicDirectory exists from API level 8 (FROYO); older devices
				// build the same Pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Room Decor");
				} else {
					targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Room Decor");
				}
				if (!targetDir.exists()) {
					targetDir.mkdirs();
				}
				String targetDirName = targetDir.getAbsolutePath();
				String targetPathName = null;
				if (targetDirName != null) {
					// Picks a name not yet taken, so earlier exports are never overwritten.
					targetPathName = uniqueFileUri(targetDirName, photoName, photoExtension);
				}
				if (targetPathName != null) {
					exportUri = Uri.parse(targetPathName);
					if (exportUri != null) {
						targetFile = new File(exportUri.getPath());
					}
				}
				if (targetFile != null) {
					try {
						// openFd works only for assets stored uncompressed in the package;
						// otherwise it throws an IOException, which the catch below handles.
						AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(assetPath);
						copyStream(assetDescriptor, targetFile);
						// The scanner broadcast asks the media scanner to index the new file.
						Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri);
						sendBroadcast(scanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						// The partial file is removed so that setAsWallpaper's exists() check
						// fails and no MediaStore row is inserted for it.
						targetFile.delete();
					}
				}
			}
		}
		// A URI is returned even when the copy threw, with its partial file removed. Callers check
		// that the file exists before inserting it into MediaStore.
		return exportUri;
	}
	
	/**
	 * Returns a file URI in the parent folder that does not exist yet,
	 * numbering the file name from 1 on if needed
	 */
	private static String uniqueFileUri(String parent, String fileName, String extension) {
		// Numbering starts at 1 and skips taken names: with "wallpaper.jpg" and "wallpaper1.jpg"
		// present, the result ends in "wallpaper2.jpg".
		String targetName = fileName + extension;
		File fileCandidate = new File(parent, targetName);
		int suffix = 0;
		while (fileCandidate.exists()) {
			suffix++;
			targetName = fileName + suffix + extension;
			fileCandidate = new File(parent, targetName);
		}
		return "file://" + parent + File.separator + targetName;
	}

	/**
	 * File copy helper
	 *
	 * @param sourceFd Asset file descriptor
	 * @param targetFile Target file
	 *
	 * @throws IOException
	 */
	private static void copyStream(AssetFileDescriptor sourceFd, File targetFile) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
	    try {
	    	// Separate from the streams' own buffers; each read moves at most 8192 bytes.
	    	byte[] buf = new byte[8192]; // use default buffer size
	        in = new BufferedInputStream(sourceFd.createInputStream());
	        out = new BufferedOutputStream(new FileOutputStream(targetFile));
	        int i;
	        // read returns -1 at end of stream; only the i bytes actually read are written.
	        while ((i = in.read(buf)) != -1) {
	        	out.write(buf, 0, i);
	        }
	    } catch (IOException e) {
	    	e.printStackTrace();
	    	throw e;
	    } finally {
	    	try {
	    		if (in != null) {
	    			in.close();
	    		}
	    		if (out != null) {
	    			// Closing the buffered output flushes its remaining bytes into the file.
	    			out.close();
	    		}
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    		// Close failures are rethrown so exportAssetUri deletes the possibly incomplete
	    		// file.
	    		throw e;
	    	}
	    }
	}

	/**
	 * Called when activity is first created.
	 * 
	 * @param savedInstanceState
	 *            Input bundle.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered before anything else in onCreate so a wallpaper set from this screen is
		// always reported; onDestroy unregisters it.
		registerReceiver(wallpaperReceiver, intentFilter);
		// Loaded only while the field still holds its default white.
		if (this.windowColor == Color.WHITE) {
			this.windowColor = ColorPrefs.getWindowColor(this);
		}
		setToolbarTitle(R.string.Gallery84297_activity_title);
		recyclerView = findViewById(R.id.recycler);
		
		if (recyclerView != null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// One third of the shorter screen side, rounded up to a whole column count and then
			// recalculated to fill the width; e.g. 1000x1600 gives min(333, 533) = 333, 1000/333 =
			// 3, 3 < 3.003 so 4 columns, and 1000/4 = 250 pixels.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			// The integer division truncates, so one column is added whenever thumbnails would
			// leave a gap at the right.
			if (columnCount < (double) display.getWidth() / thumbnailSize) {
				columnCount++;
			}
			thumbnailSize = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
			// layoutType starts as GRID_LAYOUT, giving a grid with columnCount spans.
			switch (layoutType) {
				case LIST_LAYOUT:
					layoutManager = new LinearLayoutManager(this);
				break;
				case GRID_LAYOUT:
					layoutManager = new GridLayoutManager(this, columnCount);
				break;
				default:
					layoutManager = new LinearLayoutManager(this);
				break;
			}
			recyclerView.setLayoutManager(layoutManager);
			// Created after thumbnailSize is set because each holder's constructor reads it.
			adapter = new PhotoAdapter(this);
			switch (layoutType) {
				case GRID_LAYOUT:
					// Spacing is added only in grid layout.
					recyclerView.addItemDecoration(new GridSpacingDecoration(this));
				break;
			}
			recyclerView.setAdapter(adapter);
		}
		
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		// Ads are placed into the content ad container, which may be null if the layout lacks it.
		AdHelper.setupAds(this, contentAdLayout);
	}
	
	/**
	 * Called for initializing the options menu.
	 * 
	 * @param menu
	 *            Menu used to populate with items.
	 * 
	 * @return Boolean flag indicating whether menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}
	
	/**
	 * Notifies about options menu item selection.
	 * 
	 * @return If the event was handled.
	 */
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
			case PERMISSION_REQUEST_CODE_FILESYSTEM:
				// A denial or cancelled request leaves pendingItemId unused and does nothing more.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					/* Continue setting the wallpaper */
					setAsWallpaper(pendingItemId);
				}
			break;
			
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
	public void onBackPressed() {
		super.onBackPressed();
	}



	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// Whether the up navigation target can be reached is delegated to the shared static
		// helper.
		return parentChecker.isReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;
	
	/**
	 * Stays 0 until onCreate measures the display; holders read it when they are created.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	private int layoutType = GRID_LAYOUT;
	private static final int LIST_LAYOUT = 0;
	private static final int GRID_LAYOUT = 1;
}
