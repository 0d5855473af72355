/*
 * Shows sticker thumbnails in a RecyclerView and adds a tapped sticker to the crop result screen.
 * Each row loads its image straight from that sticker's folder on external storage, built from the
 * sticker name and the image file name, and hides the download icon. On a tap it asks
 * CommonUtilities whether the file exists, decodes the file into a Bitmap through the content
 * resolver, and passes it to the static CropResultFragment.AddSticker, so no fragment instance is
 * needed here.
 */
package love.bokeh.photoeditor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import love.bokeh.photoeditor.R;
import love.bokeh.photoeditor.Utils.AppPrefs;
import love.bokeh.photoeditor.Utils.CommonUtilities;
import love.bokeh.photoeditor.bean.StickerBeans;
import love.bokeh.photoeditor.fragments.CropResultFragment;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {

    public ArrayList<StickerBeans> dataSet;
    private Context mContext;
    AppPrefs appPrefs;

    public StickerAdapter(ArrayList<StickerBeans> filesModelsArrayList, Context context) {
        dataSet = filesModelsArrayList;
        mContext = context;
        appPrefs = new AppPrefs(mContext);
    }

    @Override
    public StickerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pip_tab_image_card_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerAdapter.MyViewHolder holder, final int listPosition) {

        // The position is stored as a string tag on the thumbnail; nothing in this class reads it
        // back.
        holder.imageViewIcon.setTag("" + listPosition);
        String stickerName = dataSet.get(listPosition).getSticker();
        stickerName.trim().replaceAll(" ", "%20");
        // Hidden on every bind, since thumbnails are read only from local storage here.
        holder.download_icon.setVisibility(View.GONE);
        String root = Environment.getExternalStorageDirectory().toString();

        // Example: sticker Hearts with image 3.png gives root + SDCardPath +
        // Stickers/Hearts/3.png.
        Uri uri = Uri.fromFile(new File(root + CommonUtilities.SDCardPath + "Stickers/" + stickerName + "/" + dataSet.get(listPosition).getImages()));
        holder.imageViewIcon.setImageURI(uri);

        // At tap time the listener reads the list again through the captured position, so it sees
        // any item that has replaced the one at that index since binding.
        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    String stickerNameUnCheck = dataSet.get(listPosition).getSticker();
                    String images = dataSet.get(listPosition).getImages();
                    String stickerName = stickerNameUnCheck.trim();
                    stickerName.replaceAll(" ", "%20");

                    if (CommonUtilities.isStickersFileFound(stickerName, images)) {
                        String root = Environment.getExternalStorageDirectory().toString();

                        // Creating image object
                        Uri uri = Uri.fromFile(new File(root + CommonUtilities.SDCardPath + "Stickers/" + stickerName + "/" + dataSet.get(listPosition).getImages()));
                        // getBitmap decodes the full file on the UI thread. Any IOException or
                        // missing storage permission lands in the catch below, and the tap then
                        // has no effect.
                        Bitmap stickerImage = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
                        CropResultFragment.AddSticker(stickerImage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon;
        ImageView download_icon;
        FrameLayout LL_Progress;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            this.LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
        }
    }
}
