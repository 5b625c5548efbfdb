/*
 * Shows MediaStore video search results as a title plus a thumbnail loaded from the file path,
 * using row_search_video for both list rows and dropdown rows. bindView and getDropDownView both
 * end in the private getView helper. That helper reads TITLE and DATA from the cursor's current
 * row, so the cursor must already be on the wanted record.
 */
package silver.total.player.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import silver.total.player.R;
import silver.total.player.app.MyApp;
import silver.total.player.utils.MyImageUtil;

/**
 * Video Adapter.
 */
public class SearchCursorAdapter extends SimpleCursorAdapter {
    protected Context ctx;
    protected LayoutInflater mInflater;
    private static int sLayout = R.layout.row_search_video;
    private final MyImageUtil mMyImageUtil;

    public SearchCursorAdapter(Context context, Cursor c, String[] uiBindFrom, int[] uiBindTo) {
        super(context, sLayout, c, uiBindFrom, uiBindTo, 0);
        ctx = context;
        mInflater = LayoutInflater.from(context);
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(sLayout, null);
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        super.bindView(row, context, cursor);

        // CursorAdapter has already moved the cursor to this row before bindView, so the helper
        // reads the right record.
        getView(row, cursor);
    }

    /**
     * Overload, not an override of Adapter.getView; it fills an existing row from the cursor's
     * current position.
     */
    private View getView(View row, Cursor cursor) {

        TextView title = (TextView) row.findViewById(R.id.title);
        ImageView image = (ImageView) row.findViewById(R.id.thumbnail);
        String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
        String trackPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

        title.setText(name);
        // Clears an old thumbnail from a recycled row before loading the new one.
        image.setImageBitmap(null);
        mMyImageUtil.loadImageLocalVideo(trackPath, image);
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call and ignores convertView; getItem moves the cursor to
        // position and returns it.
        View row = mInflater.inflate(sLayout, parent, false);
        Cursor cursor = (Cursor) getItem(position);

        return getView(row, cursor);
    }
}
