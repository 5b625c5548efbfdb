/*
 * Content provider over one SQLite database holding three tables: favourites, playlists and last
 * viewed. A UriMatcher maps each table path to a whole-table code, and the table path plus a
 * numeric id to a single-row code. Each operation turns that code into a table name, adds a
 * condition on the id for single-row URIs, and runs on the helper's database. Insert, update and
 * delete then notify observers of the request URI, and query registers its cursor on that same URI
 * so it can refresh. AppDB creates the tables the first time the database is opened.
 */
package silver.total.player.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class MyProvider extends ContentProvider {
    private static final String TAG = "AppProvider";
    /**
     * The resolver routes content URIs with this authority to this provider, and the UriMatcher
     * below matches only paths under it.
     */
    public static final String AUTHORITY = "photovideo.art.videoplayer3d.authorities_my_provider";

    private static final String _ID = "_id";
    private static final String TABLE_FAVORITE = "table_favorite";
    private static final String TABLE_PLAYLIST = "table_playlist";
    private static final String TABLE_LAST_VIEW = "table_last_view";
    private static final String TRACK_ID = "track_id";

    /**
     * Base URI that insert extends with a table name and the new row id to build the URI it
     * returns.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + '/');
    public static final Uri PLAYLIST_URI = Uri.parse("content://" + AUTHORITY + '/' + TABLE_PLAYLIST);
    public static final Uri FAVORITE_URI = Uri.parse("content://" + AUTHORITY + '/' + TABLE_FAVORITE);
    public static final Uri LAST_VIEW_URI = Uri.parse("content://" + AUTHORITY + '/' + TABLE_LAST_VIEW);

    private AppDB mDatabase;

    public MyProvider() {

    }

    /**
     * Each odd code stands for a whole table, and the even code after it stands for a single row
     * of that table.
     */
    public static final int ALL_FAVORITE = 1;
    public static final int SINGLE_FAVORITE = 2;
    public static final int ALL_PLAYLIST = 3;
    public static final int SINGLE_PLAYLIST = 4;
    public static final int ALL_LAST_VIEW = 5;
    public static final int SINGLE_LAST_VIEW = 6;

    /**
     * Paths that were never registered match as NO_MATCH. That value falls to the default branch
     * of every switch, which throws IllegalArgumentException.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE, ALL_FAVORITE);
        // "/#" matches only a numeric segment, so table_favorite/12 gives SINGLE_FAVORITE while
        // table_favorite/abc matches nothing.
        sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE + "/#", SINGLE_FAVORITE);

        sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST, ALL_PLAYLIST);
        sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST + "/#", SINGLE_PLAYLIST);

        sUriMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW, ALL_LAST_VIEW);
        sUriMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW + "/#", SINGLE_LAST_VIEW);
    }

    @Override
    public String getType(Uri uri) {
        String result = null;
        // Whole-table codes return a "dir" cursor type and single-row codes return an "item" type.
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                result = "vnd.android.cursor.dir/vnd.exampledev.all_favorite";
                break;
            case SINGLE_FAVORITE:
                result = "vnd.android.cursor.item/vnd.exampledev.single_favorite";
                break;
            case ALL_PLAYLIST:
                result = "vnd.android.cursor.dir/vnd.exampledev.all_playlist";
                break;
            case SINGLE_PLAYLIST:
                result = "vnd.android.cursor.item/vnd.exampledev.single_playlist";
                break;
            case ALL_LAST_VIEW:
                result = "vnd.android.cursor.dir/vnd.exampledev.all_last_view";
                break;
            case SINGLE_LAST_VIEW:
                result = "vnd.android.cursor.item/vnd.exampledev.single_last_view";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tablename = null;
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                tablename = TABLE_FAVORITE;
                break;
            // For favourites the id from the URI is compared with track_id, not _id. For example,
            // table_favorite/42 with selection "type = ?" becomes "type = ? AND track_id = 42",
            // and the caller's selectionArgs still bind only its own placeholders.
            case SINGLE_FAVORITE:
                tablename = TABLE_FAVORITE;
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = TRACK_ID + " = " + id;
                } else {
                    selection = selection + " AND " + TRACK_ID + " = " + id;
                }
                break;
            case ALL_PLAYLIST:
                tablename = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                // Playlists are matched on their _id column.
                tablename = TABLE_PLAYLIST;
                String playlist_id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = _ID + " = " + playlist_id;
                } else {
                    selection = selection + " AND " + _ID + " = " + playlist_id;
                }
                break;
            case ALL_LAST_VIEW:
                tablename = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                // As with favourites, a single-row delete on last-viewed matches the URI id
                // against track_id.
                tablename = TABLE_LAST_VIEW;
                String id_table_last_view = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = TRACK_ID + " = " + id_table_last_view;
                } else {
                    selection = selection + " AND " + TRACK_ID + " = " + id_table_last_view;
                }
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        // When the selection is still null, as for a whole-table URI without a caller selection,
        // SQLiteDatabase.delete removes every row and returns that count.
        int cnt = db.delete(tablename, selection, selectionArgs);

        // Notifying after the write makes cursors registered on this URI by query reload their
        // data.
        this.getContext().getContentResolver().notifyChange(uri, null);
        return cnt;
    }

    @Override
    public boolean onCreate() {
        Log.d(TAG, "on create DB");

        // Only creates the helper. The database file is opened, and the tables are created, on the
        // first getWritableDatabase or getReadableDatabase call.
        mDatabase = new AppDB(this.getContext());
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        // ContentValues are required, and a null throws before the database is touched.
        if (values == null) {
            throw new NullPointerException();
        }

        Uri resultUri = null;
        long rowID = 0;
        String tablename = null;

        SQLiteDatabase db = mDatabase.getWritableDatabase();

        // Single-row URIs insert into the same table as their whole-table URI, and the id in the
        // URI is ignored.
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                tablename = TABLE_FAVORITE;
                break;
            case SINGLE_FAVORITE:
                tablename = TABLE_FAVORITE;
                break;
            case ALL_PLAYLIST:
                tablename = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                tablename = TABLE_PLAYLIST;
                break;
            case ALL_LAST_VIEW:
                tablename = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                tablename = TABLE_LAST_VIEW;
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }

        rowID = db.insert(tablename, null, values);
        // SQLiteDatabase.insert returns -1 on failure, such as a duplicate UNIQUE playlist_name,
        // and the method then returns null. AUTOINCREMENT ids start at 1, so a new playlist row 5
        // yields table_playlist/5 under CONTENT_URI.
        if (rowID > 0) {
            // The returned URI is the table's URI plus the row id.
            resultUri = ContentUris.withAppendedId(Uri.withAppendedPath(CONTENT_URI, tablename), rowID);
            // Observers of the URI passed in are notified, not observers of the new row's URI.
            this.getContext().getContentResolver().notifyChange(uri, null);
            Log.i(TAG, "INSERTED");
        } else {
            Log.i(TAG, "NOT INSERTED");
        }

        return resultUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String tablename = null;

        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                tablename = TABLE_FAVORITE;
                break;
            // Here a single-row URI is always matched on _id, for favourites and last-viewed too,
            // whereas delete matches those two tables on track_id.
            case SINGLE_FAVORITE:
                tablename = TABLE_FAVORITE;
                String id = uri.getLastPathSegment();
                // appendWhere is combined with the caller's selection by AND when the query runs.
                queryBuilder.appendWhere(_ID + " =" + id);
                break;
            case ALL_PLAYLIST:
                tablename = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                tablename = TABLE_PLAYLIST;
                String playlist_id = uri.getLastPathSegment();
                queryBuilder.appendWhere(_ID + " =" + playlist_id);
                break;
            case ALL_LAST_VIEW:
                tablename = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                tablename = TABLE_LAST_VIEW;
                String last_view_id = uri.getLastPathSegment();
                queryBuilder.appendWhere(_ID + " =" + last_view_id);
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }

        Log.i("query", tablename);
        // The selection is logged only when both the selection and its arguments are given.
        if (selection != null && selectionArgs != null) {
            Log.i("query", selection);
            Log.i("query", Arrays.toString(selectionArgs));
        }

        queryBuilder.setTables(tablename);
        SQLiteDatabase db = mDatabase.getReadableDatabase();
        Cursor c = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to the request URI, so a later notifyChange on that URI from insert,
        // update or delete tells its observers to re-query.
        c.setNotificationUri(this.getContext().getContentResolver(), uri);

        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Favourites is the default table, so the ALL_FAVORITE case needs no assignment.
        String tablename = TABLE_FAVORITE;
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                break;
            case SINGLE_FAVORITE:
                // As in delete, a single favourite is matched on track_id.
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = TRACK_ID + " = " + id;
                } else {
                    selection = selection + " AND " + TRACK_ID + " = " + id;
                }
                break;
            case ALL_PLAYLIST:
                tablename = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                tablename = TABLE_PLAYLIST;
                String playlist_id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = _ID + " = " + playlist_id;
                } else {
                    selection = selection + " AND " + _ID + " = " + playlist_id;
                }
                break;
            case ALL_LAST_VIEW:
                tablename = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                tablename = TABLE_LAST_VIEW;
                // Unlike delete, a single-row update on last-viewed matches the URI id against
                // _id.
                String id_last_view = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = " " + _ID + " = " + id_last_view;
                } else {
                    selection = selection + " AND " + _ID + " = " + id_last_view;
                }
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        SQLiteDatabase db = mDatabase.getWritableDatabase();
        int cnt = db.update(tablename, values, selection, selectionArgs);

        this.getContext().getContentResolver().notifyChange(uri, null);
        return cnt;
    }

    private static class AppDB extends SQLiteOpenHelper {
        /**
         * onUpgrade runs only when DATABASE_VERSION is raised above the version stored in the
         * existing file.
         */
        public static final String DATABASE_NAME = "db_watch_video";
        public static final int DATABASE_VERSION = 1;

        public AppDB(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Because playlist_name is UNIQUE, inserting a name that already exists fails, and the
            // provider's insert then returns null.
            String playlist = "CREATE TABLE IF NOT EXISTS " + TABLE_PLAYLIST + " ( " +
                    _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "playlist_name VARCHAR UNIQUE" +
                    ");";
            db.execSQL(playlist);

            // Each favourite row holds its own copy of the track and channel fields. date_added is
            // filled by SQLite with the current timestamp when a row is inserted.
            String favorite = "CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITE + " ( " +
                    _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "position_video INTEGER DEFAULT 0, " +
                    "position_playlist INTEGER DEFAULT 0, " +
                    "other VARCHAR, " +
                    "playlist_name VARCHAR, " +
                    "type VARCHAR, " +
                    "channel_id VARCHAR, " +
                    "channel_title VARCHAR, " +
                    "track_id VARCHAR, " +
                    "track_name VARCHAR, " +
                    "track_duration VARCHAR, " +
                    "stream VARCHAR, " +
                    "artwork VARCHAR, " +
                    "publishedAt VARCHAR, " +
                    "date_added DATETIME DEFAULT CURRENT_TIMESTAMP" +
                    ");";
            db.execSQL(favorite);

            String last_view = "CREATE TABLE IF NOT EXISTS " + TABLE_LAST_VIEW + " ( " +
                    _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "other VARCHAR, " +
                    "track_id VARCHAR, " +
                    "date_added DATETIME DEFAULT CURRENT_TIMESTAMP" +
                    ");";
            db.execSQL(last_view);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i(TAG, "on upgrade table");
            // Re-running onCreate only adds tables that are missing: IF NOT EXISTS leaves existing
            // tables, their columns and their data as they are.
            onCreate(db);
        }

    }
}
