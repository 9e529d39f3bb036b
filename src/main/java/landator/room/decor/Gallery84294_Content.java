/*
 * Binds the shared photo screen to Gallery84294: parent screen, photo list, asset folder and
 * title.
 */
package landator.room.decor;

/** Photo screen of {@link Gallery84294}. */
public class Gallery84294_Content extends PhotoContentActivity {

    public Gallery84294_Content() {
        super(Gallery84294.class, R.array.Gallery84294_photo_files,
                "Gallery84294/gallery_581512_182190_84294/", R.string.Gallery84294_activity_title);
    }
}
