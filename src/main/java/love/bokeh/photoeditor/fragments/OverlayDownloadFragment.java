/*
 * Shows one overlay category as a 5-column grid of thumbnails under a promo header, and downloads
 * the whole category as a zip on request. onCreateView reads the category id from the "SCID"
 * argument and loads that category's rows from the database. Once Picasso delivers the promo
 * image, the header is tinted from its colours. A button click queues the zip with the system
 * DownloadManager and registers downloadReceiver, which uses the shared downloadvalue id to find
 * that download. The category name shown in txtCategoryName is reused, with spaces turned into
 * %20, both to build the URL and to name the downloaded file.
 */
package love.bokeh.photoeditor.fragments;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import love.bokeh.photoeditor.R;
import love.bokeh.photoeditor.Utils.CommonUtilities;
import love.bokeh.photoeditor.activities.Main2Activity;
import love.bokeh.photoeditor.activities.MainActivity;
import love.bokeh.photoeditor.adapter.DatabaseAdapter;
import love.bokeh.photoeditor.bean.OverlayBeans;

public class OverlayDownloadFragment extends Fragment implements View.OnClickListener {
    DatabaseAdapter databaseAdapter;
    GridLayoutManager layoutManager;
    ArrayList<OverlayBeans> arOverlayBean;
    RecyclerView Sticker_Detail_Recycler_View;
    TextView txtCategoryName, AppName;
    ImageView PreviewIcon;
    Button btnDownload;
    FrameLayout PaletteContainer;
    String CID;
    /**
     * Holds the id returned by enqueue, and the receiver filters its query by it. A second click
     * before completion replaces it, so only the newer download is tracked.
     */
    long downloadvalue;
    OverlayAdapter overlayAdapter;
    LinearLayout mainlayout, LL_Done;
    DownloadManager downloadManager;
    DownloadManager.Request request;
    /**
     * Resolved once when the class loads, then reused by the receiver to find the temp zip and the
     * unzip target.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xpro_fragment_download_container, container, false);
        // All setup is in one try, so missing "SCID" arguments or an empty category stop binding
        // midway. The error is printed and the partly bound view is still returned.
        try {
            getActivity().setTitle("Sticker Download");

            databaseAdapter = new DatabaseAdapter(getActivity());
            FindControls(view);

            CID = getArguments().getString("SCID");

            BindStickerDataByCategory(CID);
            AddContainer(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void AddContainer(View view) {
        try {
            final RelativeLayout adViewContainer = (RelativeLayout) view.findViewById(R.id.adViewContainer);
            final NativeExpressAdView nativeAdView = new NativeExpressAdView(getActivity());
            nativeAdView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The ad has a fixed size of 360 by 132, in dp as AdSize takes it, while the view
            // itself stretches to full width.
            nativeAdView.setAdSize(new AdSize(360, 132));
            nativeAdView.setAdUnitId(CommonUtilities.AM_NATIVE_MEDIUM_HOME);
            nativeAdView.loadAd(new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build());
            // The ad view joins the container only once an ad has loaded. removeAllViews runs
            // first, so the container holds at most one ad view.
            nativeAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        adViewContainer.removeAllViews();
                        adViewContainer.addView(nativeAdView);
                        Log.e("NativeAddStatus", "Loded");
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    private void FindControls(View view) {
        PreviewIcon = (ImageView) view.findViewById(R.id.PreviewIcon);
        txtCategoryName = (TextView) view.findViewById(R.id.txtCategoryName);
        AppName = (TextView) view.findViewById(R.id.AppName);
        btnDownload = (Button) view.findViewById(R.id.btnDownload);
        Sticker_Detail_Recycler_View = (RecyclerView) view.findViewById(R.id.Sticker_Detail_Recycler_View);
        PaletteContainer = (FrameLayout) view.findViewById(R.id.PaletteContainer);
        TextView txtHeaderName = (TextView) view.findViewById(R.id.txtHeaderName);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Rochester-Regular.ttf");
        txtHeaderName.setTypeface(typeface);

        mainlayout = (LinearLayout) view.findViewById(R.id.mainlayout);
        LL_Done = (LinearLayout) view.findViewById(R.id.LL_Done);
        LL_Done.setVisibility(View.GONE);

        // Only the download button gets this listener, so onClick treats every click as a
        // download.
        btnDownload.setOnClickListener(this);
    }

    private void BindStickerDataByCategory(String CID) {
        // Five thumbnails per row.
        layoutManager = new GridLayoutManager(getActivity(), 5);
        Sticker_Detail_Recycler_View.setLayoutManager(layoutManager);
        Sticker_Detail_Recycler_View.setItemAnimator(new DefaultItemAnimator());

        arOverlayBean = new ArrayList<>();
        // The first row supplies the category name for the header and for every URL. An empty
        // result throws at get(0), which onCreateView catches before any adapter is set.
        arOverlayBean.addAll(databaseAdapter.getOverlayByCategory(CID));
        txtCategoryName.setText(arOverlayBean.get(0).getOverlay());

        // Spaces in the name become %20 for the URL: " Love Hearts" trims and encodes to
        // "Love%20Hearts", giving CommonUtilities.Overlay + "Love%20Hearts/promo.jpg".
        Picasso.with(getActivity())
                .load(CommonUtilities.Overlay + arOverlayBean.get(0).getOverlay().trim().replaceAll(" ", "%20") + "/promo.jpg")
                .into(PreviewIcon, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Picasso has set the drawable by the time onSuccess runs, so it is read
                        // back as a bitmap for Palette.
                        Bitmap bitmap = ((BitmapDrawable) PreviewIcon.getDrawable()).getBitmap();
                        Palette palette = Palette.from(bitmap).generate();
                        Palette.Swatch swatch = palette.getDarkMutedSwatch();
                        // Without a dark muted swatch the default colours stay. With one, the
                        // header, page background, button and text colours all follow it.
                        if (swatch != null) {
                            PaletteContainer.setBackgroundColor(swatch.getRgb());
                            mainlayout.setBackgroundColor(swatch.getRgb());
                            txtCategoryName.setTextColor(Color.WHITE);
                            AppName.setTextColor(swatch.getBodyTextColor());
                            btnDownload.setBackgroundColor(swatch.getTitleTextColor());
                            // The status bar colour can only be set from Lollipop on, and the flag
                            // lets the window draw the bar so the colour shows.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                try {
                                    Window window = getActivity().getWindow();
                                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                    window.setStatusBarColor(swatch.getRgb());
                                } catch (Exception e) {
                                }
                            }
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });

        overlayAdapter = new OverlayAdapter(arOverlayBean, getActivity());
        Sticker_Detail_Recycler_View.setAdapter(overlayAdapter);

    }

    private void Download() {
        // The temp folder is created up front because it is the download destination the receiver
        // later unzips from.
        File folder = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "Overlay/temp/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The service comes from the static MainActivity.activity, and the receiver is registered
        // on Main2Activity.activity, so both statics must be set when the button is pressed.
        downloadManager = (DownloadManager) MainActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        String OverlayName = txtCategoryName.getText().toString().trim().replaceAll(" ", "%20");
        // For the name "Love%20Hearts" this downloads from Overlay +
        // "Love%20Hearts/Love%20Hearts.zip".
        Uri Download_Uri = Uri.parse(CommonUtilities.Overlay + OverlayName + "/" + OverlayName + ".zip");
        request = new DownloadManager.Request(Download_Uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(txtCategoryName.getText())
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(CommonUtilities.SDCardPath + "Overlay/temp/", OverlayName);
        // The notification shows during the download and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // enqueue returns at once, and completion arrives later through the registered broadcast.
        downloadvalue = downloadManager.enqueue(request);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        Main2Activity.activity.registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * On success it hides the button, unzips into the Overlay folder next to temp, then deletes
     * the zip. A failed download or unzip shows on the button, which can be tapped again. Once
     * this download is over it stops listening; the next click registers it again.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadvalue);
            Cursor c = downloadManager.query(query);
            // A query by id returns at most one row. If the download record is gone, the cursor is
            // empty and nothing changes.
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                // Statuses other than success or failure leave the receiver registered, waiting
                // for a later broadcast.
                int status = c.getInt(columnIndex);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    try {
                        btnDownload.setVisibility(View.GONE);
                        btnDownload.setText("Please Wait ...");
                        String OverlayName = txtCategoryName.getText().toString().trim().replaceAll(" ", "%20");
                        File file = new File(path +CommonUtilities.SDCardPath+"Overlay/temp/"+OverlayName);
                        // The zip is unpacked into Overlay/, one level above temp, and the adapter
                        // looks for category files under Overlay/<name>/.
                        CommonUtilities.unzip(file, path +CommonUtilities.SDCardPath+"Overlay/");
                        boolean deleteFile = file.delete();
                        // The completion text is set only when the zip is deleted, and the button
                        // stays hidden either way.
                        if (deleteFile) {
                            btnDownload.setText("Download Complete");
                        }
                    } catch (IOException e) {
                            e.printStackTrace();
                            btnDownload.setVisibility(View.VISIBLE);
                            btnDownload.setText("Download failed");
                    }
                    context.unregisterReceiver(this);
                } else if (status == DownloadManager.STATUS_FAILED) {
                    btnDownload.setText("Download failed");
                    context.unregisterReceiver(this);
                }
            }
            // The cursor is closed whether or not a row was found.
            c.close();
        }
    };

    @Override
    public void onClick(View v) {
        // The text changes before Download runs, so the tap shows feedback while the request is
        // queued.
        btnDownload.setText("Please Wait ...");
        Download();
    }

    /**
     * Binds each overlay row to a thumbnail cell, preferring a copy already unpacked on external
     * storage over a network load.
     */
    public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.MyViewHolder> {
        public ArrayList<OverlayBeans> dataSet;
        private Context mContext;

        public OverlayAdapter(ArrayList<OverlayBeans> data, Context context) {
            this.dataSet = data;
            this.mContext = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_sticker_card_row, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
            try {
                // The local path uses the trimmed name with its spaces, while the URL uses the %20
                // form. For example, "Love Hearts" is looked up under Overlay/Love Hearts/ but
                // fetched from Overlay + "Love%20Hearts/".
                String AppName = dataSet.get(listPosition).getOverlay();
                String imageName = dataSet.get(listPosition).getImages();
                String Lablename = AppName.trim();
                String CategoryName = Lablename.replaceAll(" ", "%20");
                holder.imageViewIcon.setTag("" + listPosition);
                // The icon is made visible again on every bind because holders are reused, and
                // only the local-file branch hides it.
                holder.download_icon.setVisibility(View.VISIBLE);
                // When both of these files are present in the category folder, neither branch runs
                // and no image is set for the cell.
                if (CommonUtilities.isOverlayFileFound(Lablename, "Butterfly.zip") && CommonUtilities.isOverlayFileFound(Lablename, "favicon")){
                } else{
                    // A locally found image is shown straight from the file, and the download icon
                    // is hidden.
                    if (CommonUtilities.isOverlayFileFound(Lablename, imageName)) {
                        holder.download_icon.setVisibility(View.GONE);
                        String path = Environment.getExternalStorageDirectory().toString();
                        File imgFile = new File(path + CommonUtilities.SDCardPath + "Overlay/" + Lablename + "/" + imageName);
                        Uri temp_uri = Uri.fromFile(imgFile);
                        holder.imageViewIcon.setImageURI(temp_uri);
                        Log.e("File Found", " " + imageName);
                    } else {
                        // When the image is not stored locally, Picasso fetches it from the server
                        // into the cell.
                        Picasso.with(mContext).load(CommonUtilities.Overlay + CategoryName + "/" + imageName).into(holder.imageViewIcon);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        /**
         * Keeps the two cell views so binding does not look them up again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageViewIcon, download_icon;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            }
        }
    }
}
