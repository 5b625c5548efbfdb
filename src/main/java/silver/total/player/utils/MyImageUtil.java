package silver.total.player.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import silver.total.player.R;

/**
 * Loads video thumbnails off the main thread.
 */
public class MyImageUtil {
    private final Context ctx;

    public MyImageUtil(Context ctx) {
        // The application context is kept so that a task which outlives its screen does not hold
        // an activity.
        this.ctx = ctx.getApplicationContext();
    }

    /**
     * Shows the frame the system makes for the video at path, or the placeholder when none can be
     * made; a recycled view shows only the thumbnail of the path it was last given.
     */
    public void loadImageLocalVideo(final String path, final ImageView imageView) {
        // The tag is set before the task starts, so that onPostExecute can tell whether this view
        // has since been given another path.
        imageView.setTag(R.id.thumbnail, path);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (!path.equals(imageView.getTag(R.id.thumbnail))) {
                    return;
                }
                if (bitmap == null) {
                    // This also replaces a thumbnail left from an earlier path on a recycled view.
                    imageView.setImageResource(R.drawable.placeholder_video);
                } else {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }
}
