package silver.total.player;

/**
 * Static flags and texts read by the ad and exit screens.
 */
public class Silver_Const {
	/**
	 * Whether the exit screen asks AdMob for an interstitial.
	 */
	public static boolean isActive_adMob = true;
	/**
	 * The text of the privacy policy link on the ad screens.
	 */
	public static final String PRIVACY_POLICY = "<u>Privacy Policy</u>";
}
