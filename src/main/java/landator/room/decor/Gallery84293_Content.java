/*
 * Binds the shared photo screen to Gallery84293: parent screen, photo list, asset folder and
 * title.
 */
package landator.room.decor;

/** Photo screen of {@link Gallery84293}. */
public class Gallery84293_Content extends PhotoContentActivity {

    public Gallery84293_Content() {
        super(Gallery84293.class, R.array.Gallery84293_photo_files,
                "Gallery84293/gallery_581512_182190_84293/", R.string.Gallery84293_activity_title);
    }
}
