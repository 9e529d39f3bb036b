/*
 * Binds the shared photo screen to Gallery84296: parent screen, photo list, asset folder and
 * title.
 */
package landator.room.decor;

/** Photo screen of {@link Gallery84296}. */
public class Gallery84296_Content extends PhotoContentActivity {

    public Gallery84296_Content() {
        super(Gallery84296.class, R.array.Gallery84296_photo_files,
                "Gallery84296/gallery_581512_182190_84296/", R.string.Gallery84296_activity_title);
    }
}
