/*
 * List adapter for the curve filter picker. Each row shows the same thumbnail of the picture and
 * one FilterEffect's name, and the row at selectFilter gets an orange background. setSelectFilter
 * moves the highlight and calls notifyDataSetChanged so visible rows rebind. Rows are recycled
 * through an EffectHolder kept in each view's tag.
 */
package love.bokeh.photoeditor.courveFilters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import love.bokeh.photoeditor.R;

/**
 * Curve filter list: each row shows a thumbnail of the picture and the filter's name. The
 * selected row gets a highlighted background.
 */
public class FilterAdapter extends BaseAdapter {

    Context mContext;
    List<FilterEffect> filters;
    Bitmap thumbnail;
    private int selectFilter = 0;

    public FilterAdapter(Context context, List<FilterEffect> effects, Bitmap bitmap) {
        mContext = context;
        filters = effects;
        // One small copy serves every row. The height keeps the picture's aspect ratio.
        int height = Math.max(1, 100 * bitmap.getHeight() / bitmap.getWidth());
        thumbnail = Bitmap.createScaledBitmap(bitmap, 100, height, true);
    }

    /**
     * Not bounds-checked; a position outside the list highlights no row.
     */
    public void setSelectFilter(int position) {
        selectFilter = position;
        notifyDataSetChanged();
    }

    public int getSelectFilter() {
        return selectFilter;
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public Object getItem(int i) {
        return filters.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {
        EffectHolder holder;
        if (v == null) {
            // Inflated without a parent, so layout params on the row's root in XML are not
            // applied.
            v = LayoutInflater.from(mContext).inflate(R.layout.curve_filter_row, null);
            holder = new EffectHolder();
            holder.filteredImg = (ImageView) v.findViewById(R.id.filter_thumb);
            holder.filterName = (TextView) v.findViewById(R.id.filter_name);
            v.setTag(holder);
        } else {
            holder = (EffectHolder) v.getTag();
        }

        holder.filteredImg.setImageBitmap(thumbnail);
        holder.filterName.setText(filters.get(position).getName());
        // Set on every bind, so a recycled view that was highlighted loses the colour.
        v.setBackgroundColor(position == selectFilter ? Color.parseColor("#FF8A65") : Color.TRANSPARENT);

        return v;
    }

    class EffectHolder {
        ImageView filteredImg;
        TextView filterName;
    }
}
