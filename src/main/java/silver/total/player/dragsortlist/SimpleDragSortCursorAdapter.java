package silver.total.player.dragsortlist;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import java.util.ArrayList;

/**
 * A SimpleCursorAdapter whose rows can be reordered with {@link #drop(int, int)}. The cursor is
 * left untouched; a list maps each shown position to its cursor position.
 */
public class SimpleDragSortCursorAdapter extends SimpleCursorAdapter {
    /**
     * mOrder.get(i) is the cursor position shown at list position i; its size is the cursor's row
     * count.
     */
    private final ArrayList<Integer> mOrder = new ArrayList<>();

    public SimpleDragSortCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        resetOrder(c);
    }

    private void resetOrder(Cursor c) {
        mOrder.clear();
        // A null cursor gives an empty order.
        int count = c == null ? 0 : c.getCount();
        for (int i = 0; i < count; i++) {
            mOrder.add(i);
        }
    }

    /** Cursor position shown at the given list position. */
    private int map(int position) {
        return mOrder.get(position);
    }

    @Override
    public Cursor swapCursor(Cursor c) {
        Cursor old = super.swapCursor(c);
        // Every new cursor resets the order, so a drag order not written elsewhere is lost when
        // the cursor is replaced.
        resetOrder(c);
        return old;
    }

    /** Moves the row at {@code from} to {@code to} (remove, then insert). */
    public void drop(int from, int to) {
        // The to index counts after the removal: with [0, 1, 2, 3], drop(0, 2) gives [1, 2, 0, 3].
        mOrder.add(to, mOrder.remove(from));
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Items are read through the map, so the adapter's cursor is left on the mapped position.
        return super.getItem(map(position));
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(map(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(map(position), convertView, parent);
    }
}
