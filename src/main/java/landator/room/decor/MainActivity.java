/*
 * Builds the launcher screen: the base onCreate sets the main layout, then the galleries list is
 * filled with titles read from string resources, and a tap starts the gallery class at the same
 * list position. GALLERIES and GALLERY_TITLES are parallel arrays, so entry i both labels and
 * opens one gallery and their orders must stay in step. With no parent screen, the action bar
 * shows no Up.
 */
package landator.room.decor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The launcher screen: lists the galleries by title and opens the one picked. */
public class MainActivity extends AndromoActivity {

    /**
     * Same order as GALLERY_TITLES: the row at position 2 opens Gallery84295.
     */
    private static final Class<?>[] GALLERIES = {Gallery84293.class, Gallery84294.class,
            Gallery84295.class, Gallery84296.class, Gallery84297.class, Gallery84298.class};

    private static final int[] GALLERY_TITLES = {R.string.Gallery84293_activity_title,
            R.string.Gallery84294_activity_title, R.string.Gallery84295_activity_title,
            R.string.Gallery84296_activity_title, R.string.Gallery84297_activity_title,
            R.string.Gallery84298_activity_title};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first: the base onCreate sets the layout that findViewById below looks in.
        super.onCreate(savedInstanceState);

        // Titles are resolved once here, so the list shows the strings of the current locale at
        // creation.
        String[] titles = new String[GALLERY_TITLES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(GALLERY_TITLES[i]);
        }
        ListView galleries = findViewById(R.id.galleries);
        galleries.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        galleries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position equals the index into GALLERIES because the adapter lists the titles in
                // the same order.
                ActivityLauncher.launch(MainActivity.this, new Intent(MainActivity.this, GALLERIES[position]));
            }
        });
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.main);
    }

    @Override
    public String[] getParentClassNamesArray() {
        // No parent names, so findParent would yield null.
        return new String[0];
    }

    @Override
    protected boolean isParentReachable() {
        // Keeps Up hidden in the action bar and makes the base class ignore the home item.
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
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
        return "Dashboard";
    }
}
