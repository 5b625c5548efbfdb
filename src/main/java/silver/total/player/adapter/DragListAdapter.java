/*
 * Backs a drag-to-reorder track list with a cursor and keeps a parallel list of row ids in the
 * order the rows are shown. The constructor copies the _id of every cursor row. Each drop moves
 * one id the same way the parent adapter moves the row. getDragModel then gives callers the
 * current order. Rows show the track name and a thumbnail from the stream column, and views are
 * reused through a holder.
 */
package silver.total.player.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;

import silver.total.player.R;
import silver.total.player.app.MyApp;
import silver.total.player.dragsortlist.SimpleDragSortCursorAdapter;
import silver.total.player.utils.MyImageUtil;

public class DragListAdapter extends SimpleDragSortCursorAdapter {
    private static final String TAG = DragListAdapter.class.getSimpleName();
    /**
     * Ids as strings; after every drop, index i holds the id of the row shown at list position i.
     */
    final LinkedList<String> dragModels = new LinkedList<>();
    private MyImageUtil mMyImageUtil;
    private Context ctx;
    protected LayoutInflater mInflater;
    private int mLayoutId;

    public DragListAdapter(Context context, int layout, Cursor c, String[] cols, int[] ids, int flags) {
        super(context, layout, c, cols, ids, flags);
        this.ctx = context;
        mInflater = LayoutInflater.from(context);
        mLayoutId = layout;
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();

        // Walks the whole cursor once. An empty cursor leaves the list empty, and the cursor ends
        // past its last row, so later reads must move it first.
        if (c.moveToFirst()) {
            do {
                dragModels.add(c.getString(c.getColumnIndex("_id")));
            } while (c.moveToNext());
        }
    }

    /**
     * Returns the live list, not a copy, so a caller holding it sees later drops.
     */
    public LinkedList<String> getDragModel() {
        return this.dragModels;
    }

    @Override
    public void drop(int from, int to) {
        super.drop(from, to);
        Log.i("drop old", this.dragModels.toString());
        // Mirrors the row move in the id list. For ids [a, b, c], drop(0, 2) removes a to give [b,
        // c], then inserts it at 2 to give [b, c, a]. from and to must be valid indices, or
        // LinkedList throws.
        String dm = this.dragModels.remove(from);
        this.dragModels.add(to, dm);
        Log.i("drop new", this.dragModels.toString());
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ViewHolder viewHolder;

        // A null row means nothing can be recycled, so a row is inflated and its holder is stored
        // as the tag; otherwise the stored holder skips the findViewById lookups.
        if (row == null) {
            row = mInflater.inflate(mLayoutId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) row.findViewById(R.id.title);

            viewHolder.image = (ImageView) row.findViewById(R.id.image);

            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

        Cursor cursor = (Cursor) getItem(position);
        // Concatenating with "" turns a null track_name into the text "null" instead of passing
        // null.
        String trackName = "" + cursor.getString(cursor.getColumnIndex("track_name"));
        String stream = cursor.getString(cursor.getColumnIndex("stream"));

        viewHolder.title.setText(trackName);
        mMyImageUtil.loadImageLocalVideo("" + stream, viewHolder.image);
        return row;
    }

    private static class ViewHolder {
        private TextView title;
        private ImageView image;
    }

}
