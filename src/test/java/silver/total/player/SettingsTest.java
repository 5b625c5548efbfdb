/*
 * Opens the settings screen from the start screen and drives its preferences by calling their
 * change and click listeners directly. It checks the static flags on ActivityBaseTPlayer, and
 * whether destroying the screen restarts the app. The first pass changes only next-video and the
 * viewer choice and expects no restart. The second changes layout, sleep and portrait and expects
 * a relaunch of the start screen with FLAG_ACTIVITY_CLEAR_TASK, the flag
 * MyUtils.restartApplication adds. The second test checks the share and rate items.
 */
package silver.total.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import silver.total.player.app.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The preferences sit in a PreferenceFragment placed in android.R.id.content, and are looked
     * up there by key.
     */
    private static Preference find(ActivityController<SettingsActivity> settings, String key) {
        return ((PreferenceFragment) settings.get().getFragmentManager().findFragmentById(android.R.id.content)).findPreference(key);
    }

    /** Changes the preference as its dialog or checkbox does: the listener, then the value. */
    private static void change(Preference preference, Object value) {
        // The listener must return true; a rejected value fails the test here.
        assertTrue(preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value));
    }

    @Test
    public void settingsSetTheFlagsAndRestartTheAppOnlyForLayoutSleepAndPortrait() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.addVideos();
        ActivityStartTPlayerTPlayer start = TestSupport.start();
        shadowOf(start).getNextStartedActivity();
        start.findViewById(R.id.btnSettings).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();

        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        // With no layout stored, the summary shows List.
        assertEquals("List", find(settings, "layout").getSummary());
        change(find(settings, "switch_to_next_video"), false);
        change(find(settings, "main_video_viewer"), false);
        assertFalse(ActivityBaseTPlayer.isSwitchNextVideo);
        assertFalse(ActivityBaseTPlayer.isBuiltInVideoViewer);
        settings.pause().stop().destroy();
        // Destroying the screen after changing only these two flags starts nothing, so they take
        // effect without a restart.
        assertNull(shadowOf(app).getNextStartedActivity());

        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        ListPreference layout = (ListPreference) find(settings, "layout");
        // The stored 3 shows as Grid 4 and sets sLayout to 3; BrowseTest likewise gets 3 columns
        // from the value 2.
        change(layout, "3");
        assertEquals("Grid 4", layout.getSummary());
        assertEquals(3, ActivityBaseTPlayer.sLayout);
        change((CheckBoxPreference) find(settings, "sleep_mode_off"), true);
        change((CheckBoxPreference) find(settings, "portrait_mode_off"), true);
        assertTrue(ActivityBaseTPlayer.isSleepMode && ActivityBaseTPlayer.isPortraitMode);
        settings.pause().stop().destroy();
        // Any of layout, sleep or portrait makes destroying the screen relaunch the start screen
        // in a cleared task.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityStartTPlayerTPlayer.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void shareOpensAChooserWithTheAppsAddressAndRateOpensIt() {
        // Built without an intent; share and rate do not depend on the screen that opened
        // settings.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        Preference share = find(settings, "share_app");
        share.getOnPreferenceClickListener().onPreferenceClick(share);
        Intent chooser = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and that intent's text is the app's
        // store page address built from its package name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://market.android.com/details?id=silver.total.player", send.getStringExtra(Intent.EXTRA_TEXT));
        Preference rate = find(settings, "rate_app");
        rate.getOnPreferenceClickListener().onPreferenceClick(rate);
        // Rate opens the same store page address as its intent data.
        assertEquals("https://market.android.com/details?id=silver.total.player",
                shadowOf(settings.get()).getNextStartedActivity().getDataString());
    }
}
