package silver.total.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore.Video.Media;
import android.view.View;
import android.widget.AbsListView;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import standin.MediaStoreProvider;

/** Test helpers: three videos in two folders, and waiting for loaders. */
public class TestSupport {

    public static void addVideos() {
        // Registers a new provider under authority "media"; its onCreate makes an empty in-memory
        // table, so each call starts with no videos.
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        video(media, "/sdcard/Movies/Sea.mp4", "Sea", 125000);
        video(media, "/sdcard/Movies/Party.mp4", "Party", 60000);
        // Two videos are in Movies and one is in Camera; insert takes the folder columns from the
        // parent directory, which gives two folders.
        video(media, "/sdcard/Camera/Garden.mp4", "Garden", 3725000);
    }

    private static void video(MediaStoreProvider media, String path, String title, long duration) {
        ContentValues values = new ContentValues();
        values.put(Media.DATA, path);
        values.put(Media.TITLE, title);
        values.put(Media.DURATION, duration);
        values.put(Media.DATE_ADDED, 1700000000L);
        media.insert(Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Runs the main looper, with background loaders, until done holds or five seconds pass. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        // Up to 250 rounds with a 20 ms sleep each, about five seconds. Idling every round
        // delivers results that background loaders have posted to the main looper.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    public static void idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static AbsListView grid(Activity activity) {
        return (AbsListView) activity.findViewById(R.id.grid);
    }

    /** The start screen with the folders page loaded. */
    public static ActivityStartTPlayerTPlayer start() throws Exception {
        final ActivityStartTPlayerTPlayer activity = Robolectric.buildActivity(ActivityStartTPlayerTPlayer.class).setup().get();
        idleUntil(() -> grid(activity) != null && grid(activity).getCount() > 0);
        return activity;
    }

    /** The row view at position, after a layout pass. */
    public static View row(AbsListView grid, int position) {
        // getChildAt only sees laid-out children, so the grid is measured unspecified and laid out
        // in a 480 by 4000 box first.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 4000);
        return grid.getChildAt(position);
    }
}
