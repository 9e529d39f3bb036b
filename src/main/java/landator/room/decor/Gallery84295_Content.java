/*
 * Binds the shared photo screen to Gallery84295: parent screen, photo list, asset folder and
 * title.
 */
package landator.room.decor;

/** Photo screen of {@link Gallery84295}. */
public class Gallery84295_Content extends PhotoContentActivity {

    public Gallery84295_Content() {
        super(Gallery84295.class, R.array.Gallery84295_photo_files,
                "Gallery84295/gallery_581512_182190_84295/", R.string.Gallery84295_activity_title);
    }
}
