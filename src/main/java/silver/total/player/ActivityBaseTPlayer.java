/*
 * Base activity that applies display settings held in static volatile flags shared by every
 * subclass, then swaps fragments into R.id.container. isPortraitMode and isSleepMode are read only
 * in onCreate, so a change takes effect on the next activity created.
 */
package silver.total.player;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;

public class ActivityBaseTPlayer extends FragmentActivity {

	public volatile static boolean isSwitchNextVideo;
	public volatile static boolean isSleepMode;
	public volatile static boolean isBuiltInVideoViewer;
	public volatile static boolean isPortraitMode;
	public volatile static int sSortOrder;
	public volatile static int sLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isPortraitMode)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Resizes the window when the soft keyboard opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		if (isSleepMode)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// getActionBar can return null when the theme has no action bar, hence the check before
		// hiding it.
		ActionBar ab = getActionBar();
		if (ab != null)
			ab.hide();
	}

	/**
	 * A null fragment is ignored; otherwise it replaces whatever R.id.container holds, and the
	 * commit runs asynchronously.
	 */
	protected void changePage(Fragment fragment) {
		if (fragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			fm.beginTransaction().
			replace(R.id.container, fragment).
			commit();
		}
	}
}
