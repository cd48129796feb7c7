/*
 * Backs a spinner with one ImageView per drawable resource id in the given array, using the array
 * index as both the position and the item id.
 */
package velbenix.radio2Ad.helpers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Settings spinner items: one icon per position, in the order of the drawable ids given.
 */
public class SettingsSpinnerAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * The caller's array is kept, not copied, so its length fixes getCount.
     */
    private final int[] mDrawableIds;

    public SettingsSpinnerAdapter(Context context, int[] drawableIds) {
        mContext = context;
        mDrawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        return mDrawableIds.length;
    }

    @Override
    public Object getItem(int position) {
        return mDrawableIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ImageView; a null or any other view type
        // gets a new one.
        ImageView icon = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        icon.setImageResource(mDrawableIds[position]);
        return icon;
    }
}
