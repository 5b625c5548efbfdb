package silver.total.player;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for one ad grid item: the app icon and the app name.
 */
public class AdViewHolderView extends RecyclerView.ViewHolder {

	public ImageView appicon;
	public TextView appname;

	public AdViewHolderView(View itemView) {
		super(itemView);
		// Both views are looked up once here, so binding a recycled item needs no further lookup.
		appicon = (ImageView) itemView.findViewById(R.id.appicon);
		appname = (TextView) itemView.findViewById(R.id.appname);
	}
}
