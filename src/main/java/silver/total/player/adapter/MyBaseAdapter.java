/*
 * Shared base for ArrayAdapter lists of Track. It gives subclasses the hosting activity, an
 * inflater, the app instance and its image loader, and both constructors set these up in the same
 * way.
 */
package silver.total.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import silver.total.player.ActivityBaseTPlayer;
import silver.total.player.app.MyApp;
import silver.total.player.model.Track;
import silver.total.player.utils.MyImageUtil;

public class MyBaseAdapter extends ArrayAdapter<Track> {
    protected static final String TAG = "MyBaseAdapter";

    protected LayoutInflater mInflater;
    protected ActivityBaseTPlayer ctx;
    protected MyApp app;
    protected MyImageUtil mImageUtil;

    public MyBaseAdapter(Context context) {
        // Passes 0 as the row layout, so ArrayAdapter has no default row to inflate and rows must
        // come from a subclass's getView.
        super(context, 0);
        // The context must be an ActivityBaseTPlayer; any other context throws ClassCastException
        // here.
        ctx = (ActivityBaseTPlayer) context;
        mInflater = LayoutInflater.from(context);
        app = MyApp.getInstance();
        mImageUtil = app.getMyImageUtil();
    }

    public MyBaseAdapter(Context context, ArrayList<Track> list) {
        // ArrayAdapter keeps this list as its backing data, so add and remove on the adapter
        // change it.
        super(context, 0, list);
        ctx = (ActivityBaseTPlayer) context;
        mInflater = LayoutInflater.from(context);
        app = MyApp.getInstance();
        mImageUtil = app.getMyImageUtil();
    }

}
