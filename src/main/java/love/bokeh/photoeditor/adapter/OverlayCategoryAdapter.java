/*
 * Supplies a list or grid with one thumbnail per overlay entry, and keeps a selected position for
 * callers to set and read. For each row it builds a folder name from the overlay's trimmed name
 * with spaces turned into %20. If CommonUtilities reports that folder's favicon.png present on
 * external storage, the file is shown directly. Otherwise Picasso fetches the same relative path
 * under the CommonUtilities.Overlay base. Row views are recycled through a holder stored in the
 * view's tag.
 */
package love.bokeh.photoeditor.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import love.bokeh.photoeditor.R;
import love.bokeh.photoeditor.Utils.CommonUtilities;
import love.bokeh.photoeditor.bean.OverlayBeans;

public class OverlayCategoryAdapter extends BaseAdapter {


    ArrayList<OverlayBeans> overlays;
    Context mContext;
    /**
     * Set and read only through the two accessors below; getView never consults it, so changing it
     * redraws nothing by itself.
     */
    private int selectFilter = 0;

    public OverlayCategoryAdapter(Context context, ArrayList<OverlayBeans> overlays) {
        this.overlays = overlays;
        mContext = context;
    }

    public void setSelectFilter(int position) {
        selectFilter = position;
    }

    public int getSelectFilter() {
        return selectFilter;
    }

    public int getCount() {
        return overlays.size();
    }

    public Object getItem(int i) {
        return overlays.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        EffectHolder holder;
        if (view == null) {
            // Inflated with a null parent, so the parent applies no layout params from the
            // layout's root element.
            view = LayoutInflater.from(mContext).inflate(R.layout.snow_bottom_filter, null);

            holder = new EffectHolder();
            holder.filteredImg = (ImageView) view.findViewById(R.id.imageView);
            view.setTag(holder);
        } else {
            holder = (EffectHolder) view.getTag();
        }
        String OverlayName = overlays.get(position).getOverlay().trim();
        // Example: an overlay named " Soft Glow " becomes Soft%20Glow, which is used both as the
        // local folder name and in the remote path.
        String encodedImageURL = OverlayName.replaceAll(" ", "%20");

        if (CommonUtilities.isOverlayFileFound(encodedImageURL, "favicon.png")) {
            String root = Environment.getExternalStorageDirectory().toString();

            Uri uri = Uri.fromFile(new File(root + CommonUtilities.SDCardPath + "Overlay/" + encodedImageURL + "/" + "favicon.png"));

            // A remote load still pending from an earlier use of this row would overwrite the file.
            Picasso.with(mContext).cancelRequest(holder.filteredImg);
            holder.filteredImg.setImageURI(uri);

        } else {
            Log.e("URL", CommonUtilities.Overlay + encodedImageURL + "/" + "favicon.png");

            Picasso.with(mContext).load(CommonUtilities.Overlay + encodedImageURL + "/" + "favicon.png").into(holder.filteredImg);
        }

        return view;
    }


    class EffectHolder {

        ImageView filteredImg;

    }
}
