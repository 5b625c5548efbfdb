/*
 * Attaches to a RecyclerView and gives every child view one shared click listener when that child
 * is attached. A tap becomes the holder's adapter position, passed to a single
 * OnItemClickListener. addTo builds the helper and registers the attach listener.
 * setOnItemClickListener may come later, because the listener is read at click time.
 */
package silver.total.player;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reports taps on the item views of a RecyclerView as adapter positions.
 */
public class ItemClickSupport {

	private final RecyclerView mRecyclerView;
	private OnItemClickListener mOnItemClickListener;

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps made before a listener is set are ignored.
			if (mOnItemClickListener != null) {
				RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
				// RecyclerView reports NO_POSITION (-1) here while updates are pending; the value
				// is passed on unchanged.
				mOnItemClickListener.onItemClicked(mRecyclerView,
						holder.getAdapterPosition(), v);
			}
		}
	};

	private final RecyclerView.OnChildAttachStateChangeListener mAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
		@Override
		public void onChildViewAttachedToWindow(View view) {
			// Setting the listener on attach covers new and recycled views alike; detaching leaves
			// it in place.
			view.setOnClickListener(mOnClickListener);
		}

		@Override
		public void onChildViewDetachedFromWindow(View view) {
		}
	};

	private ItemClickSupport(RecyclerView recyclerView) {
		mRecyclerView = recyclerView;
		mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
	}

	public static ItemClickSupport addTo(RecyclerView view) {
		return new ItemClickSupport(view);
	}

	public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
		// Returns this, so the call can be chained after addTo.
		return this;
	}

	public interface OnItemClickListener {
		void onItemClicked(RecyclerView recyclerView, int position, View v);
	}
}
