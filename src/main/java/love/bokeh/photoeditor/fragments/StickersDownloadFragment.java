package love.bokeh.photoeditor.fragments;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import love.bokeh.photoeditor.R;
import love.bokeh.photoeditor.Utils.CommonUtilities;
import love.bokeh.photoeditor.activities.Main2Activity;
import love.bokeh.photoeditor.activities.MainActivity;
import love.bokeh.photoeditor.adapter.DatabaseAdapter;
import love.bokeh.photoeditor.bean.StickerBeans;

/**
 * Shows one sticker category inside CropResultFragment's DownloadFragment frame: a preview, a
 * 5-column grid of its images, and a button that downloads the category zip and unpacks it. The
 * views are static so that the category strip can fill them through BindStickerDataByCategory.
 */
public class StickersDownloadFragment extends Fragment implements View.OnClickListener {
    public static Button btnDownload;
    static RecyclerView Sticker_Detail_Recycler_View;
    static TextView txtCategoryName;
    static ImageView PreviewIcon;
    private static Context mContext;
    long downloadvalue;
    String StickerName;
    DownloadManager downloadManager;
    /**
     * Evaluated once at class load. The receiver builds its file paths from this value.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xpro_fragment_download_container, container, false);
        mContext = getActivity();
        PreviewIcon = (ImageView) view.findViewById(R.id.PreviewIcon);
        txtCategoryName = (TextView) view.findViewById(R.id.txtCategoryName);
        btnDownload = (Button) view.findViewById(R.id.btnDownload);
        Sticker_Detail_Recycler_View = (RecyclerView) view.findViewById(R.id.Sticker_Detail_Recycler_View);
        TextView txtHeaderName = (TextView) view.findViewById(R.id.txtHeaderName);
        txtHeaderName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Rochester-Regular.ttf"));
        // Done and Back of CropResultFragment close this view, so its own Done stays hidden.
        LinearLayout LL_Done = (LinearLayout) view.findViewById(R.id.LL_Done);
        LL_Done.setVisibility(View.GONE);

        btnDownload.setOnClickListener(this);
        return view;
    }

    /**
     * Needs at least one sticker for CID; the category name is taken from the first entry.
     */
    public static void BindStickerDataByCategory(String CID) {
        Sticker_Detail_Recycler_View.setLayoutManager(new GridLayoutManager(mContext, 5));
        Sticker_Detail_Recycler_View.setItemAnimator(new DefaultItemAnimator());

        ArrayList<StickerBeans> arStickerBean = new ArrayList<>();
        arStickerBean.addAll(new DatabaseAdapter(mContext).getStickerByCategory(CID));
        txtCategoryName.setText(arStickerBean.get(0).getSticker());
        // The button may still read "Please Wait ..." from an earlier category.
        btnDownload.setText("Download");

        // Spaces become %20 because the name is used as a URL path segment.
        Picasso.with(mContext)
                .load(CommonUtilities.Stickers + arStickerBean.get(0).getSticker().trim().replaceAll(" ", "%20") + "/promo.jpg")
                .into(PreviewIcon);

        Sticker_Detail_Recycler_View.setAdapter(new StickerGridAdapter(arStickerBean));
    }

    /**
     * Builds the zip URL from the displayed category name, queues it and listens for completion.
     */
    private void Download() {
        // Makes sure the temp folder exists before DownloadManager writes into it.
        File folder = new File(path + CommonUtilities.SDCardPath + "Stickers/temp/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        downloadManager = (DownloadManager) MainActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Kept for the receiver, which finds the saved zip by this encoded name, e.g. "Red%20Hearts.zip".
        StickerName = txtCategoryName.getText().toString().trim().replaceAll(" ", "%20");
        Uri Download_Uri = Uri.parse(CommonUtilities.Stickers + StickerName + "/" + StickerName + ".zip");
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
        // A file Uri, since setDestinationInExternalPublicDir takes only the standard public
        // folders from Android 10 on.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(txtCategoryName.getText())
                .setDestinationUri(Uri.fromFile(new File(folder, StickerName + ".zip")));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // ACTION_DOWNLOAD_COMPLETE fires for every finished download, so the id is kept.
        downloadvalue = downloadManager.enqueue(request);
        Main2Activity.activity.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * On success it hides the button, unzips into the Stickers folder next to temp, deletes the
     * zip and stops listening.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadvalue);
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    try {
                        btnDownload.setVisibility(View.GONE);
                        File file = new File(path + CommonUtilities.SDCardPath + "Stickers/temp/" + StickerName + ".zip");
                        CommonUtilities.unzip(file, path + CommonUtilities.SDCardPath + "Stickers/");
                        file.delete();
                        Main2Activity.activity.unregisterReceiver(this);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            c.close();
        }
    };

    @Override
    public void onClick(View v) {
        // Each click queues a new download.
        btnDownload.setText("Please Wait ...");
        Download();
    }

    /**
     * Grid of the category's images, loaded from the server since the category is not on storage.
     */
    static class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.MyViewHolder> {
        ArrayList<StickerBeans> dataSet;

        StickerGridAdapter(ArrayList<StickerBeans> data) {
            this.dataSet = data;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_sticker_card_row, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int listPosition) {
            String CategoryName = dataSet.get(listPosition).getSticker().trim().replaceAll(" ", "%20");
            Picasso.with(mContext).load(CommonUtilities.Stickers + CategoryName + "/" + dataSet.get(listPosition).getImages()).into(holder.imageViewIcon);
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        static class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageViewIcon;

            MyViewHolder(View itemView) {
                super(itemView);
                imageViewIcon = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
            }
        }
    }
}
