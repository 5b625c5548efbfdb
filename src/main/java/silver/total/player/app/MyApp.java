/*
 * Process-wide application object that runs once per process before any activity. On creation it
 * keeps a static reference to itself for getInstance, builds the shared MyImageUtil, and copies
 * saved preferences into the static flags of ActivityBaseTPlayer. SettingsActivity later changes
 * those same flags while the app runs. It also holds an in-memory map of favourite track ids to
 * track types, and reads and writes a saved video volume.
 */
package silver.total.player.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import java.util.concurrent.ConcurrentHashMap;

import silver.total.player.ActivityBaseTPlayer;
import silver.total.player.model.Constant;
import silver.total.player.model.Track;
import silver.total.player.utils.MyImageUtil;
import silver.total.player.utils.MyUtils;

public class MyApp extends Application {

    /**
     * Set in initState during onCreate, so getInstance returns null if it is called before the
     * application has been created.
     */
    private static MyApp instance;
    private MyImageUtil mMyImageUtil;
    /**
     * Held in memory only, mapping track id to track type. ConcurrentHashMap rejects null keys and
     * values, so a Track with a null id or type makes the add, remove and lookup methods throw.
     */
    private ConcurrentHashMap<String, String> mFavoriteMap = new ConcurrentHashMap<String, String>();

    @Override
    public void onCreate() {
        super.onCreate();
        this.initState();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can already be loaded by
        // anything onCreate touches.
        MultiDex.install(this);
    }

    public MyImageUtil getMyImageUtil() {
        return mMyImageUtil;
    }

    private void initState() {
        instance = this;
        mMyImageUtil = new MyImageUtil(this);
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        ActivityBaseTPlayer.isBuiltInVideoViewer = pref.getBoolean("main_video_viewer", true);
        ActivityBaseTPlayer.isSwitchNextVideo = pref.getBoolean("switch_to_next_video", true);
        ActivityBaseTPlayer.isPortraitMode = pref.getBoolean("portrait_mode_off", false);
        ActivityBaseTPlayer.isSleepMode = pref.getBoolean("sleep_mode_off", false);
        ActivityBaseTPlayer.sSortOrder = MyUtils.getGlobalPrefInt(this, Constant.PREF_SEARCH_ORDERS, 0);
        // The layout is stored as a string index, so the default "0" gives layout 0.
        // Integer.valueOf throws if the stored text is not a number.
        ActivityBaseTPlayer.sLayout = Integer.valueOf(pref.getString("layout", "0"));
    }

    public static MyApp getInstance() {
        return instance;
    }

    public ConcurrentHashMap<String, String> getFavoriteMap() {
        return mFavoriteMap;
    }

    public void addToFavoriteMap(Track track) {
        // putIfAbsent keeps the first type stored for an id, so a second add of the same id with
        // another type is ignored.
        mFavoriteMap.putIfAbsent(track.getId(), track.getType());
    }

    public void removeFromFavoriteMap(Track track) {
        mFavoriteMap.remove(track.getId());
    }

    public void removeFromFavoriteMap(String trackId) {
        // Concatenating with "" turns a null id into the text "null", so remove never receives a
        // null key.
        mFavoriteMap.remove("" + trackId);
    }

    public boolean isFavorite(Track track) {
        return mFavoriteMap.containsKey(track.getId());
    }
    public boolean isFavoriteChannel(String id) {
        return mFavoriteMap.containsKey(id);
    }

    public void clearFavoriteMap() {
        mFavoriteMap.clear();
    }

    public void addToFavoriteMap(String id, String type) {
        mFavoriteMap.putIfAbsent(id, type);
    }

    public int getPlayerVolumeVideo(){
        return getPref(this).getInt("player_volum_video", 100);
    }

    private SharedPreferences getPref(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public void setPlayerVolumeVideo(int progress) {
        // commit writes synchronously and returns only after the value is saved.
        getPref(this).edit().putInt("player_volum_video", progress).commit();
    }
}
