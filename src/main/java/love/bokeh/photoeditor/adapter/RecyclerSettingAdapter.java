package love.bokeh.photoeditor.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import love.bokeh.photoeditor.R;
import love.bokeh.photoeditor.bean.AppDataBeans;

public class RecyclerSettingAdapter extends RecyclerView.Adapter<RecyclerSettingAdapter.MyViewHolder> {
    ArrayList<AppDataBeans> filesModelsArrayList;
    private Context mContext;

    public RecyclerSettingAdapter(Context context, ArrayList<AppDataBeans> cust) {
        mContext = context;
        filesModelsArrayList = cust;
    }

    @Override
    public RecyclerSettingAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row keeps the layout params
        // from main_add_layout and RecyclerView does the attaching.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_add_layout, parent, false);

        return new RecyclerSettingAdapter.MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerSettingAdapter.MyViewHolder holder, int listPosition) {

        // An exception while binding, such as a position past the end of the list, is printed, and
        // the row keeps whatever it showed before.
        try {
            final AppDataBeans item = filesModelsArrayList.get(listPosition);
            ImageView imageView = holder.imageViewIcon;
            Picasso.with(mContext).load(item.getIconPath()).into(imageView);
            holder.AppName.setText(item.getAppName());

            // A new listener replaces the old one on each bind, so a recycled row opens the item
            // it currently shows.
            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getApp(item.getPackageName());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return filesModelsArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        ImageView imageViewIcon;
        TextView AppName;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.AddIcon);
            this.AppName = (TextView) itemView.findViewById(R.id.AppName);
        }
    }

    /**
     * The package name is appended to the store link's query string as given, without encoding.
     */
    public void getApp(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));

        // Without a store app nothing can open the link, and the tap does nothing.
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
