/*
 * Opens a screen for one category. The Track passed as EXTRA_TRACK supplies the title text and the
 * id given to MediaByCategory, which is placed in R.id.main. Tapping the title image closes the
 * screen. Orientation, keep-screen-on and action-bar handling come from the base onCreate.
 */
package silver.total.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import silver.total.player.fragment.MediaByCategory;
import silver.total.player.model.Track;

public class ActivityCategoryTPlayer extends ActivityBaseTPlayer implements
		View.OnClickListener {

	private Intent mIntent;
	private Track mTrack;
	private TextView mTitle;
	private ImageView mTitleImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_window);

		mIntent = getIntent();
		// The extra is required; without it mTrack is null and the getName call below throws.
		mTrack = mIntent.getParcelableExtra("EXTRA_TRACK");

		mTitle = (TextView) findViewById(R.id.title);
		mTitleImage = (ImageView) findViewById(R.id.titleImage);
		mTitleImage.setOnClickListener(this);

		mTitle.setText(mTrack.getName());

		changePage(MediaByCategory.newInstance(mTrack.getId()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleImage:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Targets R.id.main instead of the base class's R.id.container, and still ignores a null
	 * fragment.
	 */
	@Override
	protected void changePage(Fragment fragment) {
		if (fragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			fm.beginTransaction()
					.replace(R.id.main, fragment).commit();
		}
	}
}
