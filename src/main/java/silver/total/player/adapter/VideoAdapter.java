/*
 * Lists device videos from a MediaStore cursor and opens the menu activity for a video whose menu
 * button is tapped. The row layout is chosen once in the constructor: the grid layout when
 * ActivityBaseTPlayer.sLayout is non-zero, otherwise the caller's layout. bindView shows the
 * title, duration, date added and a thumbnail from the file path, and tags the menu button with
 * the cursor position. onClick moves the shared cursor to that position and builds a Track field
 * by field from the MediaStore columns, formatting duration and date the same way as the row.
 */
package silver.total.player.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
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
import silver.total.player.model.Track;
import silver.total.player.utils.MyImageUtil;
import silver.total.player.utils.MyUtils;

/**
 * Video Adapter.
 */
public class VideoAdapter extends SimpleCursorAdapter implements View.OnClickListener {

    protected LayoutInflater mInflater;

    private MyImageUtil mMyImageUtil;
    private FragmentActivity ctx;
    private int row;
    private boolean isGrid;

    public VideoAdapter(FragmentActivity context, int row, Cursor c, String[] uiBindFrom, int[] uiBindTo) {
        super(context, row, c, uiBindFrom, uiBindTo, 0);
        this.row = row;
        // Read only here, so a later change to sLayout affects only adapters built afterwards.
        this.isGrid = ActivityBaseTPlayer.sLayout != 0;
        if (this.isGrid) {
            this.row = R.layout.row_video_grid;
        }
        ctx = context;
        mInflater = LayoutInflater.from(context);
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Uses the layout chosen in the constructor; a null parent means the root's layout params
        // are not resolved against the list.
        return mInflater.inflate(this.row, null);
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        super.bindView(row, context, cursor);

        ImageView menuToggleButton = (ImageView) row.findViewById(R.id.menuButton);
        TextView title = (TextView) row.findViewById(R.id.title);
        TextView publishedAt = (TextView) row.findViewById(R.id.titlePublishedAt);
        TextView timeText = (TextView) row.findViewById(R.id.time);

        String trackName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
        String trackPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        // MediaStore stores DURATION in milliseconds.
        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
        // DATE_ADDED is passed to convertDateToString exactly as stored.
        long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));

        title.setText(trackName);

        // "Tag" is the way to find out what button has been clicked in the
        // list,
        // along with the onClick() method.
        menuToggleButton.setTag(cursor.getPosition());
        menuToggleButton.setOnClickListener(this);
        // Integer division drops the remainder, so a duration of 95400 ms becomes 95 seconds
        // before formatting.
        timeText.setText("Duratation: " + MyUtils.secondsToString(duration / 1000));
        // findViewById returns null when the layout has no titlePublishedAt view, so the date is
        // set only where that view exists.
        if (publishedAt != null) {
            publishedAt.setText("Date: " + MyUtils.convertDateToString(date));
        }

        ImageView thumb = (ImageView) row.findViewById(R.id.thumbnail);
        // Unlike the other adapters here, the thumbnail is not cleared first, so a recycled row
        // keeps its old image until this load replaces it.
        mMyImageUtil.loadImageLocalVideo(trackPath, thumb);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menuButton) {
            Integer position = (Integer) v.getTag();
            Cursor cursor = this.getCursor();
            // Moves the adapter's own cursor to the tagged row; the cursor stays there after the
            // click.
            cursor.moveToPosition(position);

            String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
            String trackName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
            String trackPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            // Every track built here gets the fixed type "media".
            String type = "media";
            long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
            long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
            // The video's MediaStore bucket, the folder holding the file, supplies the channel id
            // and title.
            String catId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
            String catTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));

            Track track = new Track();
            track.setId(id);
            track.setChannelTitle(catTitle);
            track.setChannelId(catId);
            // Uses the same milliseconds-to-seconds step as bindView, so the menu shows the same
            // duration as the row.
            track.setDuration(MyUtils.secondsToString(duration / 1000));
            track.setPath(trackPath);
            track.setType(type);
            track.setPublishedAt(MyUtils.convertDateToString(date));
            track.setTitle(trackName);

            // Sends the track with the favorite flag set to false; no playlist name is attached.
            ctx.startActivity(new Intent(ctx, MenuActivitymain.class)
                    .putExtra("EXTRA_TRACK", track)
                    .putExtra("EXTRA_IS_FAVORITE", false));

        }

    }

}
