/* Stand-in for the support library's RecyclerView (not served here): a small working replacement
 * that builds every item view from the adapter at once and lays them out in rows of the
 * GridLayoutManager's span count, without scrolling or view recycling. */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecyclerView extends LinearLayout {

    private Adapter<?> mAdapter;
    private LayoutManager mLayoutManager;
    /** The item views in adapter order, each with its holder. */
    private final Map<View, ViewHolder> mHolders = new LinkedHashMap<View, ViewHolder>();
    private final List<OnChildAttachStateChangeListener> mAttachListeners =
            new ArrayList<OnChildAttachStateChangeListener>();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // Nothing to do: the rows are only rebuilt when the adapter or layout manager changes.
    }

    public void setLayoutFrozen(boolean frozen) {
        // Nothing to do: there is no scrolling and no relayout of items to suppress.
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayoutManager = layout;
        rebuild();
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        rebuild();
    }

    public ViewHolder getChildViewHolder(View child) {
        return mHolders.get(child);
    }

    public void addOnChildAttachStateChangeListener(OnChildAttachStateChangeListener listener) {
        mAttachListeners.add(listener);
        // Item views that are already built are reported to a new listener at once; the real
        // RecyclerView reports only views attached later.
        for (View itemView : mHolders.keySet()) {
            listener.onChildViewAttachedToWindow(itemView);
        }
    }

    private void rebuild() {
        // Removed views get no detached callback, unlike in the real RecyclerView.
        mHolders.clear();
        removeAllViews();
        if (mAdapter == null || mLayoutManager == null) {
            return;
        }
        int span = mLayoutManager instanceof GridLayoutManager ? ((GridLayoutManager) mLayoutManager).getSpanCount() : 1;
        LinearLayout row = null;
        int count = mAdapter.getItemCount();
        for (int position = 0; position < count; position++) {
            if (position % span == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                // A short last row keeps the same column width as the full rows.
                row.setWeightSum(span);
                addView(row, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            ViewHolder holder = createAndBind(mAdapter, row, position);
            View itemView = holder.itemView;
            ViewGroup.LayoutParams old = itemView.getLayoutParams();
            LinearLayout.LayoutParams lp = old instanceof MarginLayoutParams
                    ? new LinearLayout.LayoutParams((MarginLayoutParams) old)
                    : new LinearLayout.LayoutParams(0, old != null ? old.height : ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.width = 0;
            lp.weight = 1;
            row.addView(itemView, lp);
            mHolders.put(itemView, holder);
        }
        for (View itemView : mHolders.keySet()) {
            for (OnChildAttachStateChangeListener l : mAttachListeners) {
                l.onChildViewAttachedToWindow(itemView);
            }
        }
    }

    private static <VH extends ViewHolder> VH createAndBind(Adapter<VH> adapter, ViewGroup parent, int position) {
        // The view type is always 0; the real RecyclerView passes the adapter's getItemViewType
        // for the position.
        VH holder = adapter.onCreateViewHolder(parent, 0);
        ((ViewHolder) holder).mPosition = position;
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    public interface OnChildAttachStateChangeListener {
        void onChildViewAttachedToWindow(View view);

        void onChildViewDetachedFromWindow(View view);
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    public static abstract class ViewHolder {
        public final View itemView;
        private int mPosition = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return mPosition;
        }
    }

    public static abstract class LayoutManager {
    }
}
