/*
 * Builds a loader that collects, off the main thread, the distinct folder names of the device's
 * videos from the media store.
 */
package silver.total.player.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.HashSet;

public class SqlLoader {

    /**
     * The names of the folders that hold videos, as the media store knows them.
     */
    public static Loader<HashSet<String>> initVideosAlbums(final Context ctx) {
        return new AsyncTaskLoader<HashSet<String>>(ctx) {
            @Override
            public HashSet<String> loadInBackground() {
                // The HashSet drops repeats, so a folder with 10 videos yields one name; the order
                // of names is not kept.
                HashSet<String> result = new HashSet<String>();
                String[] projection = {MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
                Cursor cursor = ctx.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection, null, null, null);
                // A null cursor gives an empty set rather than an error.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Column 0 is the only projected column, the bucket display name.
                        result.add(cursor.getString(0));
                    }
                    cursor.close();
                }
                return result;
            }
        };
    }
}
