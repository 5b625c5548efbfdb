/* Part of the RecyclerView stand-in (support library not served here): carries the span count
 * that RecyclerView uses as the number of items per row. */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int mSpanCount;
    private int mOrientation = VERTICAL;

    public GridLayoutManager(Context context, int spanCount) {
        // Unlike Android, spans below 1 aren't rejected.
        mSpanCount = spanCount;
    }

    public void setOrientation(int orientation) {
        // Stored only: the stand-in always lays out vertical rows.
        mOrientation = orientation;
    }

    public int getSpanCount() {
        return mSpanCount;
    }
}
