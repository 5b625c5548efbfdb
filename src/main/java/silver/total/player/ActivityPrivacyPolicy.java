/*
 * Only inflates its layout; it holds no state and handles no input.
 */
package silver.total.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the privacy policy text.
 */
public class ActivityPrivacyPolicy extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy);
	}
}
