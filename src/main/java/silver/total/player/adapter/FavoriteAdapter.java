/*
 * Binds favorite-playlist rows from a database cursor and opens a menu screen for the row whose
 * menu button is tapped. The constructor picks the row layout once: the caller's layout, or the
 * grid layout when ActivityBaseTPlayer.sLayout is non-zero. bindView lets SimpleCursorAdapter fill
 * the mapped columns, then adds the duration, an optional publish date and a thumbnail from the
 * stream path. It also tags the menu button with the row's cursor position. onClick reads that tag
 * back, moves the shared cursor there and turns the row into a Track for the menu activity,
 * together with this adapter's playlist name.
 */
package silver.total.player.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class FavoriteAdapter extends SimpleCursorAdapter implements View.OnClickListener {
    private Context ctx;
    private int row;
    private MyImageUtil mMyImageUtil;
    private String mPlaylistName;
    private LayoutInflater mInflater;
    private boolean isGrid;

    public FavoriteAdapter(FragmentActivity context, int row, Cursor c, String[] uiBindFrom, int[] uiBindTo,
                           String playlistName) {
        super(context, row, c, uiBindFrom, uiBindTo, 0);
        this.row = row;
        mPlaylistName = playlistName;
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
        // Uses the layout chosen in the constructor, which may differ from the one passed to the
        // superclass.
        return mInflater.inflate(this.row, null);
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        super.bindView(row, context, cursor);

        ImageView menuToggleButton = (ImageView) row.findViewById(R.id.menuButton);
        TextView time = (TextView) row.findViewById(R.id.time);
        TextView publishedAt = (TextView) row.findViewById(R.id.titlePublishedAt);

        String trackPath = cursor.getString(cursor.getColumnIndex("stream"));
        cursor.getString(cursor.getColumnIndex("type"));
        cursor.getString(cursor.getColumnIndex("artwork"));
        String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
        String publishedDate = cursor.getString(cursor.getColumnIndex("publishedAt"));

        // "Tag" is the way to find out what button has been clicked in the list,
        // along with the onClick() method.
        menuToggleButton.setTag(cursor.getPosition());
        menuToggleButton.setOnClickListener(this);

        time.setVisibility(View.VISIBLE);
        time.setText(duration);

        ImageView thumb = (ImageView) row.findViewById(R.id.thumbnail);
        // Clears any thumbnail left on a recycled row before loading the one for this row's stream
        // path.
        thumb.setImageBitmap(null);
        mMyImageUtil.loadImageLocalVideo(trackPath, thumb);

        // findViewById returns null when the inflated layout has no titlePublishedAt view, so the
        // date is set only where that view exists.
        if (publishedAt != null) {
            publishedAt.setText(publishedDate);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menuButton) {
            Integer position = (Integer) v.getTag();
            Cursor cursor = this.getCursor();
            // Moves the adapter's own cursor to the tagged row, and the cursor stays there after
            // the click; initTrack then reads that row.
            cursor.moveToPosition(position);

            Track track = MySql.initTrack(cursor);

            // Sends the track with the favorite flag set to true and the playlist name given at
            // construction.
            ctx.startActivity(new Intent(ctx, MenuActivitymain.class)
                    .putExtra("EXTRA_TRACK", track)
                    .putExtra("EXTRA_IS_FAVORITE", true)
                    .putExtra("EXTRA_PLAYLIST_NAME", mPlaylistName));

        }

    }
}
