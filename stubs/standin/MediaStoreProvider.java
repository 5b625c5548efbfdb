/*
 * Stand-in for Android's media store provider (authority "media"), which Robolectric does not
 * have: a small working replacement that keeps the video rows a media scanner inserts in an
 * in-memory SQLite table and answers the app's queries on MediaStore.Video.Media from it.
 * Register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore.Video.Media;

import java.io.File;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (" + Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Media.TITLE + " TEXT, " + Media.DATA + " TEXT, " + Media.DURATION + " INTEGER, "
                + Media.DATE_ADDED + " INTEGER, " + Media.BUCKET_ID + " TEXT, "
                + Media.BUCKET_DISPLAY_NAME + " TEXT)");
        return true;
    }

    /**
     * Takes _data, title, duration and date_added; the folder columns come from the path, as the
     * scanner makes them.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File folder = new File(values.getAsString(Media.DATA)).getParentFile();
        values.put(Media.BUCKET_DISPLAY_NAME, folder.getName());
        values.put(Media.BUCKET_ID, String.valueOf(folder.getPath().toLowerCase(Locale.ROOT).hashCode()));
        long id = db.insert("video", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("video");
        // The uri is ignored, so an item uri with an id gets every row, unlike Android's media
        // store, which filters by that id.
        Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("video", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("video", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/video";
    }
}
