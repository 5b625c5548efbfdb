package silver.total.player.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.LinkedList;

import silver.total.player.model.Track;

/**
 * The app's reads and writes of favorites, playlists and last view, all through MyProvider.
 */
public class MySql {
    /**
     * Marks the "all videos" view of the favorites page; its order is kept in position_video.
     */
    public static final String ALL_VIDEOS = "---art---";

    /**
     * Reads a table_favorite row. Every column named here must be in the cursor, since
     * getColumnIndex gives -1 for a missing one.
     */
    public static Track initTrack(Cursor cursor) {
        Track track = new Track();
        track.setId(cursor.getString(cursor.getColumnIndex("track_id")));
        track.setTitle(cursor.getString(cursor.getColumnIndex("track_name")));
        track.setPath(cursor.getString(cursor.getColumnIndex("stream")));
        track.setType(cursor.getString(cursor.getColumnIndex("type")));
        track.setThumbnailURL(cursor.getString(cursor.getColumnIndex("artwork")));
        track.setDuration(cursor.getString(cursor.getColumnIndex("track_duration")));
        track.setPublishedAt(cursor.getString(cursor.getColumnIndex("publishedAt")));
        track.setChannelId(cursor.getString(cursor.getColumnIndex("channel_id")));
        track.setChannelTitle(cursor.getString(cursor.getColumnIndex("channel_title")));
        return track;
    }

    /**
     * A video of a media store row; every local video is typed "media".
     */
    public static Track initMediaTrack(Cursor cursor) {
        Track track = new Track();
        track.setId(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
        track.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE)));
        // DATA is the file path that the player opens.
        track.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
        track.setType("media");
        return track;
    }

    /**
     * Both tables change together; renaming the playlist row alone would leave its videos under
     * the old name.
     */
    public static void renamePlaylist(Context ctx, String oldName, String newName) {
        ContentValues values = new ContentValues();
        values.put("playlist_name", newName);
        String[] args = {oldName};
        ContentResolver resolver = ctx.getContentResolver();
        resolver.update(MyProvider.PLAYLIST_URI, values, "playlist_name = ?", args);
        resolver.update(MyProvider.FAVORITE_URI, values, "playlist_name = ?", args);
    }

    /**
     * Removes the playlist and its videos; false when there was no such playlist.
     */
    public static boolean removePlaylist(Context ctx, String name) {
        // The videos go first, then the playlist row; the result reflects the playlist row alone.
        ctx.getContentResolver().delete(MyProvider.FAVORITE_URI, "playlist_name = ?", new String[]{name});
        return removePlaylistWithoutElements(ctx, name);
    }

    /**
     * Removes the playlist row only; its videos stay under "all videos".
     */
    public static boolean removePlaylistWithoutElements(Context ctx, String name) {
        return ctx.getContentResolver().delete(MyProvider.PLAYLIST_URI, "playlist_name = ?", new String[]{name}) > 0;
    }

    /**
     * Stores the order of the given table_favorite ids, for "all videos" or for one playlist.
     */
    public static void setNewPosition(Context ctx, LinkedList<String> ids, String playlistName) {
        // Any name other than ALL_VIDEOS, null included, writes position_playlist.
        String column = ALL_VIDEOS.equals(playlistName) ? "position_video" : "position_playlist";
        int position = 0;
        for (String id : ids) {
            ContentValues values = new ContentValues();
            // Positions follow the list order from 0: ids ["7", "3", "9"] get 0, 1 and 2.
            values.put(column, position++);
            // One update for each id; an id with no row changes nothing.
            ctx.getContentResolver().update(MyProvider.FAVORITE_URI, values, "_id = ?", new String[]{id});
        }
    }

    /**
     * Adds the track to the named playlist, making the playlist when it is new; a track already
     * in it is not added twice.
     */
    public static void addToPlaylist(Context ctx, Track track, String playlistName) {
        ContentResolver resolver = ctx.getContentResolver();
        String[] name = {playlistName};
        Cursor playlist = resolver.query(MyProvider.PLAYLIST_URI, null, "playlist_name = ?", name, null);
        // The playlist row is made before the duplicate check, so the playlist exists even when
        // the track was already in it.
        if (playlist.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("playlist_name", playlistName);
            resolver.insert(MyProvider.PLAYLIST_URI, values);
        }
        playlist.close();
        // Duplicates are judged by track_id and playlist_name together; the same track in two
        // playlists is two rows.
        Cursor existing = resolver.query(MyProvider.FAVORITE_URI, null, "track_id = ? AND playlist_name = ?",
                new String[]{track.getId(), playlistName}, null);
        int count = existing.getCount();
        existing.close();
        if (count > 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("playlist_name", playlistName);
        values.put("type", track.getType());
        values.put("channel_id", track.getChannelId());
        values.put("channel_title", track.getChannelTitle());
        values.put("track_id", track.getId());
        values.put("track_name", track.getTitle());
        values.put("track_duration", track.getDuration());
        values.put("stream", track.getPath());
        values.put("artwork", track.getThumbnailURL());
        values.put("publishedAt", track.getPublishedAt());
        resolver.insert(MyProvider.FAVORITE_URI, values);
    }

    /**
     * Removes the track from the named playlist, or from every playlist when no name is given
     * ("all videos").
     */
    public static void removeFromPlaylist(Context ctx, Track track, String playlistName) {
        // A null or empty name removes the track from every playlist.
        if (TextUtils.isEmpty(playlistName)) {
            ctx.getContentResolver().delete(MyProvider.FAVORITE_URI, "track_id = ?", new String[]{track.getId()});
        } else {
            ctx.getContentResolver().delete(MyProvider.FAVORITE_URI, "track_id = ? AND playlist_name = ?",
                    new String[]{track.getId(), playlistName});
        }
    }

    /**
     * Keeps one row a track: an earlier row of the same track goes, the new one is the newest.
     */
    public static void addToLastView(Context ctx, Track track) {
        // Delete then insert, so a repeat view gets a fresh row and never a second one.
        removeFromLastView(ctx, track);
        ContentValues values = new ContentValues();
        // Only track_id is stored; the row holds no title or path.
        values.put("track_id", track.getId());
        ctx.getContentResolver().insert(MyProvider.LAST_VIEW_URI, values);
    }

    public static void removeFromLastView(Context ctx, Track track) {
        ctx.getContentResolver().delete(MyProvider.LAST_VIEW_URI, "track_id = ?", new String[]{track.getId()});
    }
}
