/*
 * The start command: runs the app under Robolectric, its host here. It registers the media store
 * stand-in with the videos of start/videos.tsv (path, title, duration in ms, date added in
 * seconds), starts ActivityStartTPlayerTPlayer and prints what its first screen shows.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import silver.total.player.ActivityStartTPlayerTPlayer;
import silver.total.player.R;
import standin.MediaStoreProvider;

/**
 * Runs as a JUnit test so the Robolectric runner supplies the Android classes; it asserts nothing
 * and only prints.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Each line needs four tab-separated fields. A shorter or blank line throws on f[1] or a
        // later field, and a duration or date that is not a number fails in Long.parseLong.
        for (String line : Files.readAllLines(Paths.get("start/videos.tsv"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, f[0]);
            values.put(MediaStore.Video.Media.TITLE, f[1]);
            values.put(MediaStore.Video.Media.DURATION, Long.parseLong(f[2]));
            values.put(MediaStore.Video.Media.DATE_ADDED, Long.parseLong(f[3]));
            media.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        ActivityStartTPlayerTPlayer activity = Robolectric.buildActivity(ActivityStartTPlayerTPlayer.class).setup().get();
        AbsListView grid = null;
        // Polls up to 100 rounds of 50 ms, about five seconds, until the grid exists and has
        // items; if that never happens, grid can stay null or empty.
        for (int i = 0; i < 100 && (grid == null || grid.getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            grid = (AbsListView) activity.findViewById(R.id.grid);
        }
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
        StringBuilder out = new StringBuilder("Folders:");
        for (int i = 0; i < spinner.getCount(); i++) {
            // The selected entry is wrapped in brackets, so a selected "all" prints " [all]" and
            // any other entry prints as " name".
            out.append(i == spinner.getSelectedItemPosition() ? " [" : " ").append(spinner.getItemAtPosition(i))
                    .append(i == spinner.getSelectedItemPosition() ? "]" : "");
        }
        out.append("\nVideos:");
        // Children only exist after a layout pass, so the grid is measured unspecified and laid
        // out in a 480 by 4000 box before they are read.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 4000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            for (int id : new int[] {R.id.title, R.id.time, R.id.titlePublishedAt}) {
                // The title starts a new indented line, and the time and published text follow it
                // after commas, giving one line per grid child.
                out.append(id == R.id.title ? "\n  " : ", ").append(((TextView) grid.getChildAt(i).findViewById(id)).getText());
            }
        }
        System.out.println(out);
    }
}
