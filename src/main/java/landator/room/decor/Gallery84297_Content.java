/*
 * Binds the shared photo screen to Gallery84297: parent screen, photo list, asset folder and
 * title.
 */
package landator.room.decor;

/** Photo screen of {@link Gallery84297}. */
public class Gallery84297_Content extends PhotoContentActivity {

    public Gallery84297_Content() {
        super(Gallery84297.class, R.array.Gallery84297_photo_files,
                "Gallery84297/gallery_581512_182190_84297/", R.string.Gallery84297_activity_title);
    }
}
