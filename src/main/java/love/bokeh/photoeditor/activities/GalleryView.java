/*
 * Lists every entry of the LoveBokeh/Gallery folder on external storage, newest first, in a
 * two-column grid, and opens GalleryFullView for a tapped item. onCreate shows a progress dialog,
 * fills arListGallery synchronously through fillData, reverses it, then shows either the
 * empty-state panel or the adapter, and dismisses the dialog. The inner adapter has no data of its
 * own and reads arListGallery directly. Each cell stores its position as a string tag, which the
 * click listener parses back into a list index. The home button, the empty panel and the back key
 * all lead to MainActivity.
 */
package love.bokeh.photoeditor.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import love.bokeh.photoeditor.LocalBaseActivity;
import love.bokeh.photoeditor.R;
import love.bokeh.photoeditor.Utils.CommonUtilities;

public class GalleryView extends LocalBaseActivity implements View.OnClickListener {
    /**
     * Filled once in onCreate; adapter positions index straight into it.
     */
    public ArrayList<ImageDetails> arListGallery;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    private GridLayoutManager layoutManager;
    /**
     * Static and replaced on every showProgress call; dismissProgress reads it, so showProgress
     * must run first.
     */
    public static ProgressDialog dia;
    LinearLayout LL_NoDataFound;
    Activity activity;
    private RelativeLayout RL_BannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_view);
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            // The header's image button becomes a home button, handled by the imgButtonImage case
            // in onClick.
            ImageView DrawerButton=(ImageView)findViewById(R.id.imgButtonImage);
            DrawerButton.setImageResource(R.drawable.ic_home);
            DrawerButton.setOnClickListener(this);
            DrawerButton.setPadding(5,5,5,5);
        TextView HeaderName=(TextView)findViewById(R.id.txtHeaderName);
        Typeface tfHeader =Typeface.createFromAsset(getAssets(), "fonts/Rochester-Regular.ttf");
        HeaderName.setTypeface(tfHeader);

        // The "next" icon turned 180 degrees serves as a back arrow; no listener is set on it
        // here.
        ImageView ImgBack=(ImageView)findViewById(R.id.imgButtonAdd);
        ImgBack.setImageResource(R.drawable.ic_next);
        ImgBack.setRotation(180);
        activity=GalleryView.this;



        LL_NoDataFound=(LinearLayout)findViewById(R.id.LL_NoDataFound);
        LL_NoDataFound.setOnClickListener(this);

        // Shown and dismissed within this same onCreate call, since fillData runs on the main
        // thread; both branches below dismiss it.
        showProgress();
        arListGallery=new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        layoutManager = new GridLayoutManager(GalleryView.this, 2);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        RL_BannerAd=(RelativeLayout)findViewById(R.id.RL_BannerAd);
        displayBanner(getActivity(),RL_BannerAd);

        fillData();
        // fillData lists the oldest first; reversed, the newest shows first.
        Collections.reverse(arListGallery);
        // An empty list covers both an empty folder and a missing one, since fillData adds nothing
        // in either case.
        if(arListGallery.size()==0){
            LL_NoDataFound.setVisibility(View.VISIBLE);
            dismissProgress();
        }else{
            LL_NoDataFound.setVisibility(View.GONE);
            mAdapter = new GalleryViewAdapter();
            recyclerView.setAdapter(mAdapter);
            dismissProgress();
        }


    }

    public void showProgress() {
        dia = new ProgressDialog(this);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    public void dismissProgress() {
        if (dia.isShowing())
            dia.dismiss();
    }

    /**
     * ImageName is what the full view receives; uri is what Picasso loads.
     */
    class ImageDetails {
        String ImageName;
        Uri uri;
    }


    /**
     * File.listFiles returns null when the folder is missing or unreadable, so the sort throws a
     * NullPointerException, which shows the empty panel; any other exception is swallowed, keeping
     * whatever was added. There is no type filter, so every entry the folder lists becomes a grid
     * item.
     */
    private void fillData() {
        try {

            final String path = Environment.getExternalStorageDirectory().toString() + "/LoveBokeh/Gallery";
           File f = new File(path);
            File[] files = f.listFiles();
            // Oldest first, so the reverse below puts the newest first.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Ascending by modification time, e.g. 1000 sorts before 2000; the object sort
                    // is stable, so equal times keep listFiles order.
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });

            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    try {

                        GalleryView.ImageDetails objInfo = new GalleryView.ImageDetails();
                        objInfo.ImageName = files[i].getName();
                        objInfo.uri=Uri.fromFile(files[i]);
                        arListGallery.add(objInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                }
            }
        }
        catch (NullPointerException e){
            // Reached when listFiles returned null; onCreate then sets the same panel visible
            // again because the list is empty.
            LL_NoDataFound.setVisibility(View.VISIBLE);
        }
        catch (Exception e){ }


    }

    class GalleryViewAdapter extends RecyclerView.Adapter<GalleryViewAdapter.MyViewHolder> {
        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageViewIcon;
            public MyViewHolder(View view) {
                super(view);
                imageViewIcon = (ImageView) view.findViewById(R.id.ThemePreviewImage);
                // Set once per holder; since holders are recycled, the item is found from the tag
                // written in onBindViewHolder, not captured here.
                imageViewIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent MainMenuActivity = new Intent(GalleryView.this, GalleryFullView.class);
                        // Only the file name is sent, not the uri; the tag, e.g. "3", is parsed
                        // back to index 3.
                        MainMenuActivity.putExtra("FileName", arListGallery.get(Integer.parseInt(v.getTag().toString())).ImageName);
                        startActivity(MainMenuActivity);
                        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                });
            }
        }


        public GalleryViewAdapter() {

        }

        @Override
        public GalleryViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gallery_view_row, parent, false);
            return new GalleryViewAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final GalleryViewAdapter.MyViewHolder holder, final int position) {
            Log.e("position", "" + position);
            // Picasso decodes off the main thread, scaled down to the cell.
            if(position==4) {
                Picasso.with(GalleryView.this).load(arListGallery.get(position).uri).fit().centerCrop().into(holder.imageViewIcon);
            }
            else{
                Picasso.with(GalleryView.this).load(arListGallery.get(position).uri).fit().centerCrop().into(holder.imageViewIcon);
            }
            // Rewritten on every bind so a recycled holder points at its current position.
            holder.imageViewIcon.setTag("" + position);


        }

        @Override
        public int getItemCount() {
            return arListGallery.size();
        }
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Unlike the home button and back, this path does not finish the gallery first.
            case R.id.LL_NoDataFound:
                startActivity(new Intent(GalleryView.this,MainActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
                case R.id.imgButtonImage:
                    finish();
                    startActivity(new Intent(GalleryView.this,MainActivity.class));
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the screen finishes and MainActivity is started
        // instead.
        finish();
        startActivity(new Intent(GalleryView.this,MainActivity.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
