package silver.total.player.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import silver.total.player.ActivityBaseTPlayer;
import silver.total.player.ActivityPlayerTPlayer;
import silver.total.player.db.MySql;
import silver.total.player.model.Track;

public class MyUtils {

    public static int getGlobalPrefInt(Context ctx, String key, int defValue) {
        // Reads the same default preferences as getPrefInt, but through the application context,
        // so no activity is held.
        return getPrefInt(ctx.getApplicationContext(), key, defValue);
    }

    public static int getPrefInt(Context ctx, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(key, defValue);
    }

    public static void putPrefInt(Context ctx, String key, int value) {
        // apply() makes the value visible to reads at once and writes it to disk in the
        // background.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(key, value).apply();
    }

    /**
     * Relaunches the launcher screen in a cleared task, so every screen is made anew with the
     * current flags.
     */
    public static void restartApplication(Context ctx) {
        // This needs a launcher activity for this package. Without one the intent is null and
        // addFlags throws.
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // NEW_TASK lets a non-activity context start it. CLEAR_TASK finishes every open screen of
        // the task first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(intent);
    }

    /**
     * 125 gives "02:05"; from an hour on the hours lead, 3725 gives "01:02:05".
     */
    public static String secondsToString(long seconds) {
        long h = seconds / 3600;
        // For 3725: 3725 % 3600 = 125, and 125 / 60 = 2 minutes, leaving 5 seconds.
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * The date of a time given in seconds since 1970, as MediaStore's DATE_ADDED holds it.
     */
    public static String convertDateToString(long seconds) {
        // Seconds are turned into milliseconds in long arithmetic. The date is formatted in the
        // device's default time zone.
        return new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(new Date(seconds * 1000));
    }

    /**
     * A one-item list leaves the built-in player nothing to go on to.
     */
    public static void playVideo(Activity activity, Track track, boolean isAddToLastView) {
        ArrayList<Track> list = new ArrayList<Track>();
        list.add(track);
        playVideo(activity, list, 0, isAddToLastView);
    }

    /**
     * Plays list[position], in the built-in player or another app's viewer; the built-in player
     * goes on with the rest of the list.
     */
    public static void playVideo(Activity activity, ArrayList<Track> list, int position, boolean isAddToLastView) {
        // position must index list, or get throws before anything is recorded or started.
        Track track = list.get(position);
        if (isAddToLastView) {
            // The video is recorded before either viewer starts, so it is recorded whichever
            // viewer plays it.
            MySql.addToLastView(activity, track);
        }
        if (ActivityBaseTPlayer.isBuiltInVideoViewer) {
            activity.startActivity(new Intent(activity, ActivityPlayerTPlayer.class)
                    .putParcelableArrayListExtra("EXTRA_TRACKS", list)
                    .putExtra("EXTRA_POSITION", position)
                    .putExtra("EXTRA_IS_ADD_TO_LAST_VIEW", isAddToLastView));
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A file URI with the wildcard video type lets any installed video app offer to open
            // it.
            intent.setDataAndType(Uri.fromFile(new File(track.getPath())), "video/*");
            activity.startActivity(intent);
        }
    }
}
