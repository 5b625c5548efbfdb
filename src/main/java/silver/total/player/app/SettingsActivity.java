/*
 * Settings screen that shows a preference list from R.xml.settings. Each listener mirrors its new
 * value into the static flags on ActivityBaseTPlayer, so running code sees the change at once.
 * Returning true from a listener lets the preference save the value for MyApp to read on the next
 * start. Changes to layout, sleep mode or portrait mode set a static restart flag, and onDestroy
 * restarts the application when that flag is set. Two further entries hand off to other apps: a
 * share chooser and a view intent that opens the app's store page.
 */
package silver.total.player.app;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.TextView;

import silver.total.player.ActivityBaseTPlayer;
import silver.total.player.R;
import silver.total.player.utils.MyUtils;

public class SettingsActivity extends PreferenceActivity {

    /**
     * Static, so it outlives a single activity instance for the life of the process. The
     * fragment's listeners set it, and onDestroy reads it.
     */
    private static boolean isRestartApp = false;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title view is looked up through the framework id "action_bar_title". If it is not
        // found, findViewById returns null and setTextColor throws. The empty catch swallows that,
        // so the screen still opens with its default look.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            try {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                int titleId = getResources().getIdentifier(
                        "action_bar_title", "id", "android");
                TextView abTitle = (TextView) findViewById(titleId);
                actionBar.setBackgroundDrawable(new ColorDrawable(0xFFF2F2F2));
                abTitle.setTextColor(0xFF000000);
            } catch (Exception err) {
            }
        }
        super.onCreate(savedInstanceState);
        // The fragment replaces the activity's root content view, so the preference list fills the
        // whole screen.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRestartApp) {
            // The restart happens only on leaving this screen, so several changes made in one
            // visit are applied together when MyApp.initState reads the preferences again.
            MyUtils.restartApplication(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The home arrow enabled in onCreate simply closes the screen.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    public static class SettingsFragment extends PreferenceFragment {

        protected static final String TAG = "MySettings";

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Every key looked up below must exist in this XML. Otherwise findPreference returns
            // null and the next call on it throws.
            addPreferencesFromResource(R.xml.settings);

            final String[] entries_layout = getResources().getStringArray(R.array.entries_layout);

            final ListPreference layout = (ListPreference) findPreference("layout");
            // The stored value is a numeric string used as an index into the entries, so "2" shows
            // entries_layout[2]. A non-number throws NumberFormatException, and an index past the
            // array end throws ArrayIndexOutOfBoundsException.
            layout.setSummary(entries_layout[Integer.valueOf(layout.getValue())]);

            layout.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    // A ListPreference passes its new value as a String, so it is parsed back to
                    // the index. The same index selects the summary text below.
                    final Integer val = Integer.valueOf(newValue.toString());
                    isRestartApp = true;
                    ActivityBaseTPlayer.sLayout = val;
                    layout.setSummary(entries_layout[val]);
                    // Returning true lets the preference save newValue, which is the value MyApp
                    // reads after the restart.
                    return true;
                }
            });


            final CheckBoxPreference sleep_mode = (CheckBoxPreference) findPreference("sleep_mode_off");
            sleep_mode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean result = (Boolean) newValue;
                    // A restart is requested only when the value differs from the current flag,
                    // for example when it is toggled from false to true.
                    if (ActivityBaseTPlayer.isSleepMode != result) {
                        isRestartApp = true;
                    }
                    ActivityBaseTPlayer.isSleepMode = result;
                    return true;
                }
            });

            final CheckBoxPreference switch_to_next_video = (CheckBoxPreference) findPreference("switch_to_next_video");
            switch_to_next_video.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean result = (Boolean) newValue;
                    // Takes effect without a restart: only the static flag is updated.
                    ActivityBaseTPlayer.isSwitchNextVideo = result;
                    return true;
                }
            });

            final CheckBoxPreference portrait_mode = (CheckBoxPreference) findPreference("portrait_mode_off");
            portrait_mode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean result = (Boolean) newValue;
                    if (ActivityBaseTPlayer.isPortraitMode != result) {
                        isRestartApp = true;
                    }
                    ActivityBaseTPlayer.isPortraitMode = result;
                    return true;
                }
            });


            final CheckBoxPreference main_video_viewer = (CheckBoxPreference) findPreference("main_video_viewer");
            main_video_viewer.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean result = (Boolean) newValue;
                    // Like the next-video switch, this only updates the static flag and asks for
                    // no restart.
                    ActivityBaseTPlayer.isBuiltInVideoViewer = result;
                    return true;
                }
            });
            Spannable summary = new SpannableString(getString(R.string.settings_video_viewer_summary));
            // The span covers the whole summary text, from 0 to its length, and colours it white.
            summary.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, summary.length(), 0);
            main_video_viewer.setSummary(summary);


            final Preference share_app = findPreference("share_app");
            share_app.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settings_share_app_summary));
                    // The store link is built from the running package name, so it follows the
                    // installed application id.
                    share.putExtra(Intent.EXTRA_TEXT, "https://market.android.com/details?id=" + getActivity().getPackageName());

                    startActivity(Intent.createChooser(share, getString(R.string.settings_share_app)));

                    // Returning false leaves the preference's own click handling to run after the
                    // chooser is started.
                    return false;
                }
            });

            final Preference rate_app = findPreference("rate_app");
            rate_app.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // ACTION_VIEW on the store link lets any handling app open it. If no app can
                    // handle it, startActivity throws ActivityNotFoundException.
                    String url = "https://market.android.com/details?id=" + getActivity().getPackageName();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                    return false;
                }
            });
        }
    }
}
