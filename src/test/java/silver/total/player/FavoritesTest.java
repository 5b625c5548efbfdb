/*
 * Covers playlists on the favorites page: adding a video to a new playlist through its menu,
 * playing and removing entries, renaming, deleting with or without the playlist's videos, drag
 * reordering, and the content provider's URIs. setUp opens the start screen and discards the
 * activity it started. favorites opens the page and selects a spinner position: position 0 lists
 * every favorite and later positions are named playlists, as the spinner counts show. answer and
 * ok press OK on the latest AlertDialog. rebuild waits for the page to reload after a dialog
 * changes data. Most tests seed playlists directly through MySql.addToPlaylist.
 */
package silver.total.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import silver.total.player.db.MyProvider;
import silver.total.player.db.MySql;
import silver.total.player.dragsortlist.DragSortListView;
import silver.total.player.model.Track;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private ActivityStartTPlayerTPlayer activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.addVideos();
        activity = TestSupport.start();
        shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Builds a favorite whose path is derived from its title under /sdcard/Movies, typed as media,
     * in the Movies channel.
     */
    private static Track track(String id, String title) {
        Track track = new Track();
        track.setId(id);
        track.setTitle(title);
        track.setPath("/sdcard/Movies/" + title + ".mp4");
        track.setType("media");
        track.setChannelTitle("Movies");
        return track;
    }

    private AbsListView favorites(int position) throws Exception {
        activity.findViewById(R.id.btnFavorite).performClick();
        // The page must be built before its playlist spinner can be set, hence the idle between
        // the click and the selection.
        TestSupport.idle();
        ((Spinner) activity.findViewById(R.id.spinnerPlaylist)).setSelection(position);
        TestSupport.idle();
        return TestSupport.grid(activity);
    }

    private static String title(AbsListView grid, int position) {
        return ((TextView) TestSupport.row(grid, position).findViewById(R.id.title)).getText().toString();
    }

    /** Types the text into the dialog's field and presses OK. */
    private static void answer(int field, String text) {
        // Acts on whichever dialog opened most recently, so each call must directly follow the
        // click that opened it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        ok(dialog);
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the click's handler, and any toast it shows, before the test reads the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the dialog's background work and the page's rebuild a second later. */
    private static void rebuild() throws Exception {
        // The sleep gives work running off the main looper time to finish. idle runs what is
        // already queued, and idleFor then advances the clock two seconds so delayed messages also
        // run.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void theMenuAddsToANewPlaylistAndRefusesAnEmptyName() throws Exception {
        AbsListView grid = favorites(0);
        // No playlist exists yet, so the all-favorites list is empty.
        assertEquals(0, grid.getCount());
        // The menu receives the video as the EXTRA_TRACK parcelable.
        Intent intent = new Intent(activity, MenuActivitymain.class).putExtra("EXTRA_TRACK", track("1", "Sea"));
        MenuActivitymain menu = Robolectric.buildActivity(MenuActivitymain.class, intent).setup().get();
        menu.findViewById(R.id.menuAddToPlaylist).performClick();
        // A single space is refused like an empty name, so the name is checked after trimming.
        answer(R.id.titleEdit, " ");
        assertEquals(activity.getString(R.string.msg_cannot_edit_empty_filed), ShadowToast.getTextOfLatestToast());
        menu.findViewById(R.id.menuAddToPlaylist).performClick();
        answer(R.id.titleEdit, "Trips");
        // A valid name closes the menu.
        assertTrue(menu.isFinishing());
        rebuild();

        Spinner spinner = (Spinner) activity.findViewById(R.id.spinnerPlaylist);
        // Two entries: the all-favorites entry, then the new Trips playlist.
        assertEquals(2, spinner.getCount());
        assertEquals("Trips", spinner.getItemAtPosition(1));
        assertEquals("Sea", title(TestSupport.grid(activity), 0));
        // Position 1 is Trips, holding the one video just added.
        assertEquals(1, favorites(1).getCount());
    }

    @Test
    public void aFavoritePlaysAndItsMenuRemovesItFromItsPlaylist() throws Exception {
        MySql.addToPlaylist(activity, track("1", "Sea"), "Trips");
        MySql.addToPlaylist(activity, track("2", "Party"), "Trips");
        AbsListView grid = favorites(1);
        // Tapping an entry starts the player with all the playlist's tracks, two here, so it can
        // go on to the next one.
        grid.performItemClick(TestSupport.row(grid, 0), 0, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, play.getParcelableArrayListExtra("EXTRA_TRACKS").size());

        TestSupport.row(grid, 1).findViewById(R.id.menuButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        MenuActivitymain menu = Robolectric.buildActivity(MenuActivitymain.class, intent).setup().get();
        // The menu for a playlist entry shows the remove-from-playlist item.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menuRemoveFromPlaylist).getVisibility());
        menu.findViewById(R.id.menuRemoveFromPlaylist).performClick();
        rebuild();
        // Only the tapped row 1 (Party) was removed; Sea remains.
        assertEquals(1, TestSupport.grid(activity).getCount());
        assertEquals("Sea", title(TestSupport.grid(activity), 0));
    }

    @Test
    public void renamingRefusesTheSameAndAnEmptyNameAndRenamesThePlaylistAndItsVideos() throws Exception {
        MySql.addToPlaylist(activity, track("1", "Sea"), "Trips");
        favorites(1);
        activity.findViewById(R.id.favoriteRename).performClick();
        // "Trips " trims to the current name, so nothing changes; the empty name is refused next,
        // and only then is the playlist renamed.
        answer(R.id.titleEdit, "Trips ");
        assertEquals(activity.getString(R.string.msg_nothing_update), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.favoriteRename).performClick();
        answer(R.id.titleEdit, "");
        assertEquals(activity.getString(R.string.msg_cannot_edit_empty_filed), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.favoriteRename).performClick();
        answer(R.id.titleEdit, "Holidays");
        rebuild();
        assertEquals("Holidays", ((Spinner) activity.findViewById(R.id.spinnerPlaylist)).getItemAtPosition(1));
        // After renaming, the playlist still holds its video.
        assertEquals(1, TestSupport.grid(activity).getCount());
    }

    @Test
    public void deletingAPlaylistKeepsOrRemovesItsVideosByTheCheckbox() throws Exception {
        // Two playlists with one video each, Trips and Party; position 1 selects Trips.
        MySql.addToPlaylist(activity, track("1", "Sea"), "Trips");
        MySql.addToPlaylist(activity, track("2", "Party"), "Party");
        favorites(1);
        activity.findViewById(R.id.favoriteDelete).performClick();
        // OK with the checkbox left unchecked deletes Trips but keeps Sea: the spinner holds all
        // and Party, and all favorites still lists 2 videos.
        ok(ShadowAlertDialog.getLatestAlertDialog());
        rebuild();
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinnerPlaylist);
        assertEquals(2, spinner.getCount());
        assertEquals(2, favorites(0).getCount());

        // Position 1 is now Party; checking the box deletes the playlist together with its video,
        // which leaves only the all entry and Sea.
        favorites(1);
        activity.findViewById(R.id.favoriteDelete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(R.id.checkboxIsRemoveItems)).setChecked(true);
        ok(dialog);
        rebuild();
        assertEquals(1, ((Spinner) activity.findViewById(R.id.spinnerPlaylist)).getCount());
        assertEquals(1, favorites(0).getCount());
    }

    /**
     * Opens the reorder dialog, presses at x 10 just inside the top of the from row, moves to the
     * to row and releases, then presses OK so the new order is saved.
     */
    private void drag(int from, int to) throws Exception {
        activity.findViewById(R.id.favoriteDrag).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        DragSortListView list = (DragSortListView) dialog.findViewById(R.id.grid);
        View fromRow = TestSupport.row(list, from);
        View toRow = TestSupport.row(list, to);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromRow.getTop() + 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, toRow.getTop() + 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, toRow.getTop() + 5, 0));
        ok(dialog);
        TestSupport.idle();
    }

    @Test
    public void draggingReordersAllVideosAndEachPlaylistApart() throws Exception {
        MySql.addToPlaylist(activity, track("1", "Sea"), "Trips");
        MySql.addToPlaylist(activity, track("2", "Party"), "Trips");
        MySql.addToPlaylist(activity, track("3", "Garden"), "Trips");
        favorites(0);
        // Moving Sea from 0 to 2 in the all list gives Party, Garden, Sea.
        drag(0, 2);
        AbsListView grid = TestSupport.grid(activity);
        assertEquals("Party", title(grid, 0));
        assertEquals("Sea", title(grid, 2));

        grid = favorites(1);
        // Trips still starts with Sea, so each list keeps its own order; dragging 2 to 0 there
        // gives Garden, Sea, Party.
        assertEquals("Sea", title(grid, 0));
        drag(2, 0);
        grid = TestSupport.grid(activity);
        assertEquals("Garden", title(grid, 0));
        assertEquals("Sea", title(grid, 1));
    }

    @Test
    public void theProviderServesItsUrisAndRefusesOthers() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("track_id", "7");
        // Inserts one last-view row with track_id 7.
        resolver.insert(MyProvider.LAST_VIEW_URI, values);
        Uri single = Uri.withAppendedPath(MyProvider.LAST_VIEW_URI, "1");
        Cursor c = resolver.query(single, null, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
        // The delete is addressed by segment 7, the inserted track_id, and removes that one row.
        assertEquals(1, resolver.delete(Uri.withAppendedPath(MyProvider.LAST_VIEW_URI, "7"), null, null));
        // A URI without an id segment gets a dir type, and one with an id segment gets an item
        // type.
        assertEquals("vnd.android.cursor.dir/vnd.exampledev.all_favorite", resolver.getType(MyProvider.FAVORITE_URI));
        assertEquals("vnd.android.cursor.item/vnd.exampledev.single_playlist",
                resolver.getType(Uri.withAppendedPath(MyProvider.PLAYLIST_URI, "3")));
        ContentValues playlist = new ContentValues();
        playlist.put("playlist_name", "Trips");
        resolver.insert(MyProvider.PLAYLIST_URI, playlist);
        // A second insert with the same playlist name returns null, so duplicate names are
        // refused.
        assertNull(resolver.insert(MyProvider.PLAYLIST_URI, playlist));
        playlist.put("playlist_name", "Walks");
        // Updating through the id segment 1 renames one playlist.
        assertEquals(1, resolver.update(Uri.withAppendedPath(MyProvider.PLAYLIST_URI, "1"), playlist, null, null));
        Uri unknown = Uri.withAppendedPath(MyProvider.CONTENT_URI, "table_other");
        // A table the provider does not know must throw IllegalArgumentException; fail runs only
        // if no exception is thrown.
        try {
            resolver.query(unknown, null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
