/*
 * Feeds a grid or list a fixed set of 18 preview drawables (`ic_start` and then `prev1` to
 * `prev17`) and recycles each row's view through a small holder. A selected index is stored and
 * returned through a getter and a setter for callers.
 */
package love.bokeh.photoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import love.bokeh.photoeditor.R;

public class BlendAdapter extends BaseAdapter{

    Context mContext;
    private int selectFilter = 0;

    /**
     * Index 0 is `ic_start` and indices 1 to 17 are `prev1` to `prev17`, so positions map directly
     * to these resource IDs.
     */
    int[] img =
            {R.drawable.ic_start,
                    R.drawable.prev1,
                    R.drawable.prev2,
                    R.drawable.prev3,
                    R.drawable.prev4,
                    R.drawable.prev5,
                    R.drawable.prev6,
                    R.drawable.prev7,
                    R.drawable.prev8,
                    R.drawable.prev9,
                    R.drawable.prev10,
                    R.drawable.prev11,
                    R.drawable.prev12,
                    R.drawable.prev13,
                    R.drawable.prev14,
                    R.drawable.prev15,
                    R.drawable.prev16,
                    R.drawable.prev17
            };

    public BlendAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setSelectFilter(int selectFilter) {
        this.selectFilter = selectFilter;
    }

    public int getSelectFilter() {
        return selectFilter;
    }

    @Override
    public int getCount() {
        return img.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable resource ID, boxed as an Integer.
        return img[position];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {

        EffectHolder holder;

        // Inflates only when there is no view to recycle. Otherwise it reuses the holder tagged on
        // the recycled view, which saves a `findViewById` per row.
        if (v == null) {
            // Inflates with a null parent, so the row's root layout parameters from XML are not
            // applied.
            v = LayoutInflater.from(mContext).inflate(R.layout.blend_screen_bottom_filter, null);
            holder = new EffectHolder();

            holder.filteredImg = (ImageView) v.findViewById(R.id.small_filter);

            v.setTag(holder);
        } else {
            holder = (EffectHolder) v.getTag();
        }

        holder.filteredImg.setImageResource(img[position]);

        return v;
    }

    class EffectHolder {
        ImageView filteredImg;
    }
}
