package silver.total.player.dragsortlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to a new place: the row under the finger on ACTION_DOWN
 * is moved to the row under the finger on ACTION_UP through the adapter's drop(from, to).
 */
public class DragSortListView extends ListView {
    /**
     * INVALID_POSITION while no drag is under way, and after a down outside every row.
     */
    private int mFrom = INVALID_POSITION;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting lets the list see the down and the moves even when a child view would take
        // them.
        return drag(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return drag(ev) || super.onTouchEvent(ev);
    }

    /**
     * Follows the finger from the row it went down on; true while the drag takes the events, so
     * the list does not scroll.
     */
    private boolean drag(MotionEvent ev) {
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mFrom = position;
                // A down is not consumed, so a plain tap still reaches the row as a click.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Once the down was on a row, every move is consumed and the list does not scroll
                // under the finger.
                return mFrom != INVALID_POSITION;
            case MotionEvent.ACTION_UP:
                int from = mFrom;
                mFrom = INVALID_POSITION;
                // An up over no row, or over the starting row, does nothing and passes on as a
                // normal tap.
                if (from == INVALID_POSITION || position == INVALID_POSITION || position == from) {
                    return false;
                }
                ((SimpleDragSortCursorAdapter) getAdapter()).drop(from, position);
                return true;
            case MotionEvent.ACTION_CANCEL:
                mFrom = INVALID_POSITION;
                return false;
            default:
                return false;
        }
    }
}
