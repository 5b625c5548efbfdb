/*
 * Checks the start screen after the three seeded videos load: how many entries the folder spinner
 * has and which is selected, how many items the video grid has, and which activity the screen
 * launched first.
 */
package silver.total.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsFoldersAndAllVideosAndOpensTheInterstitialOnce() throws Exception {
        TestSupport.addVideos();
        ActivityStartTPlayerTPlayer activity = TestSupport.start();

        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
        // The seeded videos sit in two folders, so three entries are both folders plus the
        // selected "all".
        assertEquals(3, spinner.getCount());
        assertEquals("all", spinner.getSelectedItem());
        assertEquals(3, TestSupport.grid(activity).getCount());
        assertEquals(ActivityAdViewInterstitial.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
