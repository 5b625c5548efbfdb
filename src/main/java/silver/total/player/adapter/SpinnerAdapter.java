/*
 * Supplies spinner rows for an array of strings. The closed spinner uses simple_spinner_item, and
 * the open dropdown uses simple_spinner_dropdown_item. Both paths go through getCustomView, which
 * inflates a new row on every call and puts the item's string into its text view.
 */
package silver.total.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import silver.total.player.R;

public class SpinnerAdapter extends ArrayAdapter<String> {

    private Context activity;
    private LayoutInflater inflater;
    private PageType mPageType;
    private static int sLayout = R.layout.simple_spinner_item;
    private static int sLayoutDropdown = R.layout.simple_spinner_dropdown_item;

    public SpinnerAdapter(Context context, String[] pQuery, PageType pageType) {
        super(context, sLayout, pQuery);
        activity = context;
        mPageType = pageType;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(sLayoutDropdown, position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(sLayout, position, convertView, parent);
    }

    /**
     * convertView is never reused. The layout must contain a TextView with id text, or
     * findViewById returns null and setText throws.
     */
    public View getCustomView(int layout, int position, View convertView, ViewGroup parent) {
        View row;
        row = inflater.inflate(layout, parent, false);

        TextView text = (TextView) row.findViewById(R.id.text);
        String item = getItem(position);
        text.setText(item);

        return row;
    }

    /**
     * The constructor stores one of these values in mPageType.
     */
    public enum PageType {
        FAVORITE,
        FOLDERS,
        VIDEOS
    }

}
