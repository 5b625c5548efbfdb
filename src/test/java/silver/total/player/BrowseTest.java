/*
 * Exercises browsing from the start screen: choosing a folder, the grid layout preference, tapping
 * videos into the built-in player or an external viewer, advancing to the next video, the
 * last-viewed list, the per-video menu and search suggestions, and finally the time, date and
 * folder helpers. setUp calls TestSupport.addVideos before every test. The assertions rely on what
 * it adds: three videos in all, two in Movies and one in Camera, with two titles containing "ar".
 * next reads the next started activity from the shadow. lastViewCount counts the rows behind the
 * last-view URI, which is how the tests see MySql.addToLastView take effect.
 */
package silver.total.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import silver.total.player.db.MyProvider;
import silver.total.player.loader.SqlLoader;
import silver.total.player.model.Track;
import silver.total.player.utils.MyUtils;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Before
    public void setUp() {
        TestSupport.addVideos();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int lastViewCount() {
        // The cursor is closed as soon as it has been counted, so repeated calls leave no cursor
        // open.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MyProvider.LAST_VIEW_URI, null, null, null, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    @Test
    public void choosingAFolderListsItsVideosWithDurationAndDate() throws Exception {
        final ActivityStartTPlayerTPlayer activity = TestSupport.start();
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
        // Selects the entry whose label equals Movies; if no entry matches, the selection stays as
        // it was.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals("Movies")) {
                spinner.setSelection(i);
            }
        }
        // The list reloads after the spinner changes, so the test waits until both Movies videos
        // are listed.
        TestSupport.idleUntil(() -> TestSupport.grid(activity).getCount() == 2);
        TextView time = (TextView) TestSupport.row(TestSupport.grid(activity), 0).findViewById(R.id.time);
        TextView date = (TextView) TestSupport.row(TestSupport.grid(activity), 0).findViewById(R.id.titlePublishedAt);
        // 125 seconds is 2 minutes and 5 seconds, and secondsToString drops the hour field when it
        // is zero; the label text is matched exactly as the screen shows it.
        assertEquals("Duratation: 02:05", time.getText().toString());
        // The expected text comes from convertDateToString and not from a literal, so both sides
        // are formatted with the same default time zone.
        assertEquals("Date: " + MyUtils.convertDateToString(1700000000L), date.getText().toString());
    }

    @Test
    public void theGridSettingShowsAGridOfThatManyColumns() throws Exception {
        // commit writes the value synchronously; rerunning the application's onCreate then reads
        // the preference again before the start screen is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("layout", "2").commit();
        RuntimeEnvironment.getApplication().onCreate();
        ActivityStartTPlayerTPlayer activity = TestSupport.start();
        // The stored value 2 gives 3 columns; SettingsTest likewise shows the value 3 summarized
        // as Grid 4.
        assertEquals(3, ((GridView) TestSupport.grid(activity)).getNumColumns());
    }

    @Test
    public void tappingAVideoPlaysItInTheBuiltInPlayerAndRecordsItOnce() throws Exception {
        ActivityStartTPlayerTPlayer activity = TestSupport.start();
        next(activity);
        AbsListView grid = TestSupport.grid(activity);
        // The same row is tapped twice. The reads that follow return one player intent, and the
        // last-view list holds a single entry.
        grid.performItemClick(TestSupport.row(grid, 1), 1, 0);
        grid.performItemClick(TestSupport.row(grid, 1), 1, 0);
        Intent play = next(activity);
        assertEquals(ActivityPlayerTPlayer.class.getName(), play.getComponent().getClassName());
        // The tapped position reaches the player as EXTRA_POSITION, so it starts at that entry of
        // the list.
        assertEquals(1, play.getIntExtra("EXTRA_POSITION", -1));
        assertEquals(1, lastViewCount());

        ActivityBaseTPlayer.isBuiltInVideoViewer = false;
        grid.performItemClick(TestSupport.row(grid, 0), 0, 0);
        // This read must return the ACTION_VIEW intent from this tap, so the second tap above left
        // no intent in the queue.
        Intent view = next(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        // The external viewer also records the video, because playVideo calls addToLastView before
        // it chooses between the two viewers.
        assertEquals(2, lastViewCount());
    }

    @Test
    public void thePlayerGoesOnToTheNextVideoOnlyWithTheSetting() {
        // Only id and path are set on these tracks, and that is all the player needs here.
        ArrayList<Track> tracks = new ArrayList<Track>();
        for (String path : new String[] {"/sdcard/Movies/Sea.mp4", "/sdcard/Movies/Party.mp4"}) {
            Track track = new Track();
            track.setId(path);
            track.setPath(path);
            tracks.add(track);
        }
        // With no EXTRA_POSITION the player starts at the first track, as the Sea assertion shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPlayerTPlayer.class)
                .putParcelableArrayListExtra("EXTRA_TRACKS", tracks).putExtra("EXTRA_IS_ADD_TO_LAST_VIEW", true);
        ActivityPlayerTPlayer player = Robolectric.buildActivity(ActivityPlayerTPlayer.class, intent).setup().get();
        VideoView video = (VideoView) player.findViewById(R.id.videoView);
        assertEquals("/sdcard/Movies/Sea.mp4", shadowOf(video).getVideoPath());
        // Calling the listener that the player registered stands in for playback reaching its end;
        // the player then moves on to Party.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals("/sdcard/Movies/Party.mp4", shadowOf(video).getVideoPath());
        assertEquals(1, lastViewCount());
        assertFalse(player.isFinishing());
        // Completing the last track finishes the player; it does not wrap back to the first.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());

        // With this static flag off, even the first completion finishes the player. The same
        // intent is reused for the second player.
        ActivityBaseTPlayer.isSwitchNextVideo = false;
        player = Robolectric.buildActivity(ActivityPlayerTPlayer.class, intent).setup().get();
        video = (VideoView) player.findViewById(R.id.videoView);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void lastViewedListsThePlayedVideosAndPlaysThem() throws Exception {
        final ActivityStartTPlayerTPlayer activity = TestSupport.start();
        activity.findViewById(R.id.btnLastView).performClick();
        // A non-null cursor means the last-viewed load has finished; the list is empty because
        // nothing has been played yet.
        TestSupport.idleUntil(() -> ((CursorAdapter) TestSupport.grid(activity).getAdapter()).getCursor() != null);
        assertEquals(0, TestSupport.grid(activity).getCount());
        // This first cursor is kept so the test can later check that reloading the list closed it.
        Cursor first = ((CursorAdapter) TestSupport.grid(activity).getAdapter()).getCursor();

        activity.findViewById(R.id.btnCategories).performClick();
        // The grid is rebuilt when the page changes, so the wait checks for null before counting
        // the three videos.
        TestSupport.idleUntil(() -> TestSupport.grid(activity) != null && TestSupport.grid(activity).getCount() == 3);
        // Tapping row 2 plays Garden, which adds it to the last-viewed list.
        TestSupport.grid(activity).performItemClick(TestSupport.row(TestSupport.grid(activity), 2), 2, 0);
        activity.findViewById(R.id.btnLastView).performClick();
        TestSupport.idleUntil(() -> TestSupport.grid(activity).getCount() == 1);
        AbsListView grid = TestSupport.grid(activity);
        assertEquals("Garden", ((TextView) TestSupport.row(grid, 0).findViewById(R.id.title)).getText().toString());
        // Loading the new list must close the cursor that the empty list held.
        assertTrue(first.isClosed());
        // Empties the queue of started activities, so the read below returns only the player
        // started by this tap.
        while (next(activity) != null) {
        }
        grid.performItemClick(TestSupport.row(grid, 0), 0, 0);
        assertEquals(ActivityPlayerTPlayer.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void theMenuOpensTheFolderAndRemovesFromLastView() throws Exception {
        ActivityStartTPlayerTPlayer activity = TestSupport.start();
        next(activity);
        // The menu intent built for row 2 is reused below to build three separate menu screens.
        TestSupport.row(TestSupport.grid(activity), 2).findViewById(R.id.menuButton).performClick();
        Intent menuIntent = next(activity);
        MenuActivitymain menu = Robolectric.buildActivity(MenuActivitymain.class, menuIntent).setup().get();
        menu.findViewById(R.id.menuOpenFolder).performClick();
        // Open folder starts a folder screen built from the intent the menu started; the folder of
        // row 2 holds one video and is titled Camera.
        final ActivityCategoryTPlayer folder = Robolectric.buildActivity(ActivityCategoryTPlayer.class, next(menu)).setup().get();
        TestSupport.idleUntil(() -> TestSupport.grid(folder).getCount() == 1);
        assertEquals("Camera", ((TextView) folder.findViewById(R.id.title)).getText().toString());
        folder.findViewById(R.id.titleImage).performClick();
        assertTrue(folder.isFinishing());

        menu = Robolectric.buildActivity(MenuActivitymain.class, menuIntent).setup().get();
        menu.findViewById(R.id.menuPlay).performClick();
        // Play from the menu records the video in the last-viewed list.
        assertEquals(1, lastViewCount());
        // With EXTRA_FROM_LAST_VIEW set, the menu offers removal from the last-viewed list, and
        // using it empties the list.
        menuIntent.putExtra("EXTRA_FROM_LAST_VIEW", true);
        menu = Robolectric.buildActivity(MenuActivitymain.class, menuIntent).setup().get();
        menu.findViewById(R.id.menuRemoveFromLastView).performClick();
        assertEquals(0, lastViewCount());
    }

    @Test
    public void searchOffersMatchingTitlesAndPlaysTheChosenOne() throws Exception {
        ActivityStartTPlayerTPlayer activity = TestSupport.start();
        next(activity);
        final AutoCompleteTextView search = (AutoCompleteTextView) activity.findViewById(R.id.search);
        // No title contains zzz, so the suggestion list is empty.
        search.setText("zzz");
        TestSupport.idle();
        assertEquals(0, search.getAdapter().getCount());
        search.setText("ar");
        // Two titles contain ar; the suggestions are filtered after the text changes, so the test
        // waits for them.
        TestSupport.idleUntil(() -> search.getAdapter().getCount() == 2);
        search.showDropDown();
        TestSupport.idle();
        // Choosing the second suggestion plays it, and the started intent carries Party as the
        // first entry of EXTRA_TRACKS.
        search.setListSelection(1);
        search.performCompletion();
        Track track = next(activity).<Track>getParcelableArrayListExtra("EXTRA_TRACKS").get(0);
        assertEquals("Party", track.getTitle());
    }

    @Test
    public void rulesOfTimeDateAndFolders() throws Exception {
        // 3725 gives 3725 / 3600 = 1 hour, 125 / 60 = 2 minutes and 5 seconds; 0 falls into the
        // two-field branch.
        assertEquals("02:05", MyUtils.secondsToString(125));
        assertEquals("01:02:05", MyUtils.secondsToString(3725));
        assertEquals("00:00", MyUtils.secondsToString(0));
        // convertDateToString multiplies by 1000 for milliseconds and formats in the default time
        // zone, so this literal depends on the zone the test runs in.
        assertEquals("15.11.2023", MyUtils.convertDateToString(1700049600L));
        // Calling loadInBackground directly runs the query on the test thread, without a
        // LoaderManager. The result is a set, so the two Movies videos give one entry.
        HashSet<String> folders = ((android.content.AsyncTaskLoader<HashSet<String>>)
                SqlLoader.initVideosAlbums(RuntimeEnvironment.getApplication())).loadInBackground();
        assertEquals(new HashSet<String>(Arrays.asList("Movies", "Camera")), folders);
    }
}
