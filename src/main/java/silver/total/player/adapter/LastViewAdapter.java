/*
 * Binds recently viewed tracks from a database cursor and opens the menu activity for a row whose
 * menu button is tapped. The constructor fixes the row layout: the grid layout when
 * ActivityBaseTPlayer.sLayout is non-zero, otherwise the caller's layout. bindView lets
 * SimpleCursorAdapter fill the mapped columns, then shows the duration, the publish date where the
 * layout has a view for it, and a thumbnail from the stream path. It stores the cursor position on
 * the menu button. onClick uses that position to rebuild the Track and starts the menu with flags
 * that mark it as coming from this list rather than from favorites.
 */
package silver.total.player.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import silver.total.player.ActivityBaseTPlayer;
import silver.total.player.MenuActivitymain;
import silver.total.player.R;
import silver.total.player.app.MyApp;
import silver.total.player.db.MySql;
import silver.total.player.model.Track;
import silver.total.player.utils.MyImageUtil;

public class LastViewAdapter extends SimpleCursorAdapter implements View.OnClickListener {
    private Context ctx;
    private MyImageUtil mMyImageUtil;
    private LayoutInflater mInflater;
    private int row;
    private boolean isGrid;

    public LastViewAdapter(FragmentActivity context, int row, Cursor c, String[] uiBindFrom, int[] uiBindTo) {
        super(context, row, c, uiBindFrom, uiBindTo, 0);
        this.row = row;
        ctx = context;
        mInflater = LayoutInflater.from(context);
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
        // Read only here, so a later change to sLayout affects only adapters built afterwards.
        isGrid = ActivityBaseTPlayer.sLayout != 0;
        if (isGrid) {
            this.row = R.layout.row_video_grid;
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(this.row, null);
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        super.bindView(row, context, cursor);

        // The menu button is cast to ImageButton here, so every row layout this adapter inflates
        // must use that widget type for menuButton.
        ImageButton menuToggleButton = (ImageButton) row.findViewById(R.id.menuButton);
        TextView publishedAt = (TextView) row.findViewById(R.id.titlePublishedAt);
        TextView time = (TextView) row.findViewById(R.id.time);

        String publishedDate = cursor.getString(cursor.getColumnIndex("publishedAt"));

        String trackPath = cursor.getString(cursor.getColumnIndex("stream"));
        cursor.getString(cursor.getColumnIndex("type"));
        cursor.getString(cursor.getColumnIndex("artwork"));
        // Fixed at true, so bindView takes the first branch every time: the menu button and the
        // duration are shown.
        boolean isVideo = true;
        String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
        // "Tag" is the way to find out what button has been clicked in the list,
        // along with the onClick() method.
        menuToggleButton.setTag(cursor.getPosition());
        menuToggleButton.setOnClickListener(this);

        if (isVideo) {
            menuToggleButton.setVisibility(View.VISIBLE);
            time.setVisibility(View.VISIBLE);
            time.setText(duration);
        } else {
            menuToggleButton.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
        }

        ImageView thumb = (ImageView) row.findViewById(R.id.thumbnail);
        // Clears the thumbnail left on a recycled row before the new one loads.
        thumb.setImageBitmap(null);
        mMyImageUtil.loadImageLocalVideo(trackPath, thumb);

        // findViewById returns null when the layout lacks titlePublishedAt, so the date is only
        // set where that view exists.
        if (publishedAt != null) {
            publishedAt.setText(publishedDate);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menuButton) {
            Integer position = (Integer) v.getTag();
            Cursor cursor = this.getCursor();
            // Moves the adapter's shared cursor to the tagged row; it stays there after the click.
            cursor.moveToPosition(position);

            Track track = MySql.initTrack(cursor);

            // Marks the track as not a favorite and as opened from the last-viewed list; no
            // playlist name is sent.
            ctx.startActivity(new Intent(ctx, MenuActivitymain.class)
                    .putExtra("EXTRA_TRACK", track)
                    .putExtra("EXTRA_IS_FAVORITE", false)
                    .putExtra("EXTRA_FROM_LAST_VIEW", true));
        }
    }

}
