package silver.total.player.dragsortlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows can be dragged to a new place: the row under the finger on ACTION_DOWN
 * is moved to the row under the finger on ACTION_UP through the adapter's drop(from, to).
 */
public class DragSortListView extends ListView {
    private int mFrom = INVALID_POSITION;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mFrom = pointToPosition((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (mFrom != INVALID_POSITION) {
                    // Take the gesture from the child; the rest arrives in onTouchEvent.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (finishDrag(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mFrom = INVALID_POSITION;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mFrom = pointToPosition((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (mFrom != INVALID_POSITION) {
                    // Consumed so the list does not scroll while dragging.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (finishDrag(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mFrom = INVALID_POSITION;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Ends the drag; returns true when a drop was made (the event is then consumed). */
    private boolean finishDrag(MotionEvent ev) {
        int from = mFrom;
        mFrom = INVALID_POSITION;
        if (from == INVALID_POSITION || getChildCount() == 0) {
            return false;
        }
        int y = (int) ev.getY();
        int to = pointToPosition((int) ev.getX(), y);
        if (to == INVALID_POSITION) {
            to = y < getChildAt(0).getTop() ? getFirstVisiblePosition() : getLastVisiblePosition();
        }
        ListAdapter adapter = getAdapter();
        while (adapter instanceof WrapperListAdapter && !(adapter instanceof SimpleDragSortCursorAdapter)) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof SimpleDragSortCursorAdapter)) {
            return false;
        }
        int headers = getHeaderViewsCount();
        int last = adapter.getCount() - 1;
        from = Math.max(0, Math.min(last, from - headers));
        to = Math.max(0, Math.min(last, to - headers));
        if (last < 0 || from == to) {
            return false;
        }
        // Clear the list's own pressed/tap state so the release is not taken as a click.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        ((SimpleDragSortCursorAdapter) adapter).drop(from, to);
        return true;
    }
}
