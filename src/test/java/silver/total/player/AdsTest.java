/*
 * Drives the exit ad screen and the interstitial ad screen under Robolectric against an AdServer
 * that serves ADS, a JSON array of two ads. Each test checks the ad names shown in a grid, the
 * fields the server receives for a tap, the store page opened and how each screen closes. setUp
 * empties both AdData lists before each test, so ads loaded by one test cannot show up in the
 * next. tearDown stops whatever server the test created, so every test must assign server. name
 * and tap find an ad by position in a grid of three cells per row.
 */
package silver.total.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import silver.total.player.ActivityStartTPlayerTPlayer.AdData;
import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Holds the end of each ad object, including its closing brace. ADS places it after each of
     * the two name and package pairs, which gives an array of two ads named Frames and Music, in
     * that order.
     */
    private static final String ICON = "\"app_desc\":\"d\",\"app_icon\":\"android.resource://silver.total.player/drawable/ic_menu\"}";
    private static final String ADS = "[{\"app_name\":\"Frames\",\"package_name\":\"a.frames\"," + ICON
            + ",{\"app_name\":\"Music\",\"package_name\":\"a.music\"," + ICON + "]";
    /**
     * Created inside each test rather than in setUp, so each test picks the body the server
     * returns; the last test serves an empty array.
     */
    private AdServer server;

    @Before
    public void setUp() {
        // These setters are static, so without this reset a test would start with whatever ads an
        // earlier test had loaded.
        AdData.setArrAdDataExit(new ArrayList<AdData>());
        AdData.setArrAdDataInterstitial(new ArrayList<AdData>());
    }

    @After
    public void tearDown() {
        // Throws a NullPointerException if the test never assigned server, so each test starts one
        // before anything else.
        server.stop();
    }

    private static String name(RecyclerView grid, int position) {
        // A row holds three cells, so position 4 is row 4 / 3 = 1, cell 4 % 3 = 1; name and tap
        // both locate an ad this way.
        ViewGroup row = (ViewGroup) grid.getChildAt(position / 3);
        return ((TextView) row.getChildAt(position % 3).findViewById(R.id.appname)).getText().toString();
    }

    /** Taps the ad and waits for its click to reach the server. */
    private Map<String, String> tap(RecyclerView grid, int position) throws Exception {
        ((ViewGroup) grid.getChildAt(position / 3)).getChildAt(position % 3).performClick();
        // Each test taps at most once, so exactly one recorded click means index 0 is the click
        // just made.
        TestSupport.idleUntil(() -> server.getClicks().size() == 1);
        return server.getClicks().get(0);
    }

    @Test
    public void backOpensTheExitScreenWhoseAdsCountClicksAndWhoseYesClosesTheApp() throws Exception {
        server = new AdServer(443, ADS);
        TestSupport.addVideos();
        ActivityStartTPlayerTPlayer start = TestSupport.start();
        // Discards the activity the start screen has already started, so the next read returns the
        // one started by onBackPressed.
        shadowOf(start).getNextStartedActivity();
        start.onBackPressed();
        Intent intent = shadowOf(start).getNextStartedActivity();
        // Robolectric does not launch started activities by itself, so the exit screen is built
        // from the intent that back-press produced.
        final ActivityAdViewExitTPlayer exit = Robolectric.buildActivity(ActivityAdViewExitTPlayer.class, intent).setup().get();
        final RecyclerView grid = (RecyclerView) exit.findViewById(R.id.ad_exit_recycle_view);
        // Rows appear only after the ads have loaded, so the test waits for the first row before
        // reading names.
        TestSupport.idleUntil(() -> grid.getChildCount() > 0);
        assertEquals("Frames", name(grid, 0));
        assertEquals("Music", name(grid, 1));

        // Music is at position 1, row 0, cell 1. The exit screen reports adtype 2, whereas the
        // interstitial reports 3.
        Map<String, String> click = tap(grid, 1);
        assertEquals("a.music", click.get("clickedpackagename"));
        assertEquals("2", click.get("adtype"));
        assertEquals("market://details?id=a.music", shadowOf(exit).getNextStartedActivity().getDataString());

        // The privacy link opens a screen whose text must equal the privacy_policy_text string.
        exit.findViewById(R.id.txt_exit_privacy).performClick();
        Intent privacy = shadowOf(exit).getNextStartedActivity();
        ActivityPrivacyPolicy policy = Robolectric.buildActivity(ActivityPrivacyPolicy.class, privacy).setup().get();
        assertEquals(policy.getString(R.string.privacy_policy_text),
                ((TextView) policy.findViewById(R.id.privacyText)).getText().toString());

        exit.findViewById(R.id.btnyes).performClick();
        // Idling lets work that the Yes click posted run before the test checks that both the exit
        // screen and the start screen below it are finishing.
        TestSupport.idle();
        assertTrue(exit.isFinishing());
        assertTrue(start.isFinishing());
    }

    @Test
    public void noClosesTheExitScreenWhenAdMobHasNoAd() throws Exception {
        server = new AdServer(443, ADS);
        // Built with no intent and with no preceding start screen; No must still finish the exit
        // screen.
        ActivityAdViewExitTPlayer exit = Robolectric.buildActivity(ActivityAdViewExitTPlayer.class).setup().get();
        exit.findViewById(R.id.btnno).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void theInterstitialShowsTheAdsCountsClicksAsType3AndClosesByItsBackArea() throws Exception {
        server = new AdServer(443, ADS);
        final ActivityAdViewInterstitial inter = Robolectric.buildActivity(ActivityAdViewInterstitial.class).setup().get();
        final RecyclerView grid = (RecyclerView) inter.findViewById(R.id.ad_inter_recycle_view);
        TestSupport.idleUntil(() -> grid.getChildCount() > 0);
        assertEquals("Frames", name(grid, 0));
        // Tapping the first cell of the interstitial grid must reach the server with adtype 3.
        assertEquals("3", tap(grid, 0).get("adtype"));
        inter.findViewById(R.id.lin_ad_back).performClick();
        assertTrue(inter.isFinishing());
    }

    @Test
    public void withNoAdsBothScreensOpenWithoutAGrid() throws Exception {
        // An empty array means there are no ads to show.
        server = new AdServer(443, "[]");
        ActivityAdViewExitTPlayer exit = Robolectric.buildActivity(ActivityAdViewExitTPlayer.class).setup().get();
        ActivityAdViewInterstitial inter = Robolectric.buildActivity(ActivityAdViewInterstitial.class).setup().get();
        // The sleep gives the fetch time to finish before idling, so the zero row counts come from
        // a completed load and not from one still pending.
        Thread.sleep(500);
        TestSupport.idle();
        assertEquals(0, ((RecyclerView) exit.findViewById(R.id.ad_exit_recycle_view)).getChildCount());
        assertEquals(0, ((RecyclerView) inter.findViewById(R.id.ad_inter_recycle_view)).getChildCount());
        // An empty ad list must not make the exit screen close itself.
        assertFalse(exit.isFinishing());
    }
}
