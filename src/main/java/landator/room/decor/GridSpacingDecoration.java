/*
 * Gives every grid cell the same inset on all four sides, sized once from the screen density when
 * the decoration is built.
 */
package landator.room.decor;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Leaves a thin gap around each cell of the photo grid. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private static final int SPACING_DP = 1;

    private final int spacing;

    public GridSpacingDecoration(Context context) {
        // 1 dp in pixels, rounded: at density 2.75 this gives round(2.75) = 3 px.
        spacing = Math.round(SPACING_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring cells each add their own inset, so the gap between two cells is twice
        // spacing.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
