/*
 * Shows one photo of a gallery: each subclass passes its gallery class, photo list, asset folder
 * and title, and onCreate joins the folder with the list entry at the index_position extra to form
 * the asset path. ImageCache returns the photo at once when cached; otherwise it starts the
 * ImageLoadTask, which decodes the photo off the main thread and sets it later. Up goes back to
 * the gallery class, looked up by name through ParentNavigationHelper.
 */
package landator.room.decor;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Photo screen of a gallery: shows the photo of the gallery's photo_files at the
 * "index_position" extra. Up returns to the gallery.
 */
public abstract class PhotoContentActivity extends AndromoActivity {

    private static ParentNavigationHelper parentNavigationHelper = new ParentNavigationHelper();

    private final Class<?> galleryClass;
    private final int photoFilesId;
    private final String assetBasePath;
    private final int titleId;

    protected PhotoContentActivity(Class<?> galleryClass, int photoFilesId, String assetBasePath,
                                   int titleId) {
        this.galleryClass = galleryClass;
        this.photoFilesId = photoFilesId;
        this.assetBasePath = assetBasePath;
        this.titleId = titleId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);

        // Without the extra the first photo is shown.
        int index = getIntent().getIntExtra("index_position", 0);
        // An index outside the photo list throws ArrayIndexOutOfBoundsException here.
        String assetPath = assetBasePath + getResources().getStringArray(photoFilesId)[index];

        ImageView photo = findViewById(R.id.photo);
        // The tag must be set before loading: ImageLoadTask only shows its result while the tag
        // still equals this path.
        photo.setTag(assetPath);
        BitmapDrawable cached = ImageCache.getInstance(this).load(assetPath,
                new ImageLoadTask(photo, assetPath));
        // Null means the load task was started and will set the image itself.
        if (cached != null) {
            photo.setImageDrawable(cached);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content);
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The one parent is the gallery this photo belongs to.
        return new String[] {galleryClass.getName()};
    }

    @Override
    protected boolean isParentReachable() {
        // True when the gallery class loads by name; isReachable does not use the style argument.
        return parentNavigationHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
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
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }
}
