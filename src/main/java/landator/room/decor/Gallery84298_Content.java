/*
 * Binds the shared photo screen to Gallery84298: parent screen, photo list, asset folder and
 * title.
 */
package landator.room.decor;

/** Photo screen of {@link Gallery84298}. */
public class Gallery84298_Content extends PhotoContentActivity {

    public Gallery84298_Content() {
        super(Gallery84298.class, R.array.Gallery84298_photo_files,
                "Gallery84298/gallery_581512_182190_84298/", R.string.Gallery84298_activity_title);
    }
}
