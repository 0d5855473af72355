/*
 * Backs a ListView of promoted apps with an install button on each row, and embeds one native
 * express ad inside the row at position 2. The constructor creates that single ad view and starts
 * loading it once. getView then moves it into whichever recycled row is showing position 2 and
 * hides the ad container in every other row. Each row shows the item's icon through Picasso and
 * the item's name, gives the install button a blink animation, and opens the item's store page
 * through getApp when that button is tapped.
 */
package love.bokeh.photoeditor.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import love.bokeh.photoeditor.R;
import love.bokeh.photoeditor.Utils.CommonUtilities;
import love.bokeh.photoeditor.bean.AppDataBeans;

public class SettingAdapter extends ArrayAdapter<AppDataBeans> {
    ArrayList<AppDataBeans> filesModelsArrayList;
    private Context mContext;
    // Layout Resource ID
    private int layoutResourceId;

    NativeExpressAdView nativeAdView;

    public SettingAdapter(Context context, int resId, ArrayList<AppDataBeans> data) {

        // The same list goes to ArrayAdapter, which supplies the count, and is also kept here for
        // the item lookups in getView.
        super(context, resId, data);
        layoutResourceId = resId;
        mContext = context;
        filesModelsArrayList = data;

        nativeAdView = new NativeExpressAdView(mContext);
        nativeAdView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The size is fixed in dp at 360 wide by 132 tall, while the layout params let the view
        // fill its container's width.
        nativeAdView.setAdSize(new AdSize(360, 132));
        nativeAdView.setAdUnitId(CommonUtilities.AM_NATIVE_MEDIUM_HOME);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // Start loading ads here...
        AdRequest adRequest = adRequestBuilder.addTestDevice(CommonUtilities.TestDeviceID).build();
        nativeAdView.loadAd(adRequest);
        // Only the success callback is overridden, and it just logs.
        nativeAdView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    Log.e("NativeAddStatus", "Loded");
                } catch (Exception e) {

                }
            }
        });

    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View row = v;
        ViewHolder holder;
        try {
            if (row == null) {
                // The cast requires the adapter to have been built with an Activity context;
                // otherwise the ClassCastException is caught below and a null row is returned.
                LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new ViewHolder();
                holder.imageView = (ImageView) row.findViewById(R.id.AppIcon);
                holder.btn_install = (ImageView) row.findViewById(R.id.btn_install);
                holder.appname = (TextView) row.findViewById(R.id.AppName);
                holder.appdetail = (TextView) row.findViewById(R.id.AppDetail);
                holder.adViewContainer = (RelativeLayout) row.findViewById(R.id.adViewContainer);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            // Position 2 is the third row. It is the only row that shows the ad, and every other
            // branch hides the container, so a recycled row that once held the ad does not display
            // it.
            if (position == 2) {
                try {
                    holder.adViewContainer.setVisibility(View.VISIBLE);


                    holder.adViewContainer.setVisibility(View.VISIBLE);
                    // The container is cleared before the ad is added, so rebinding position 2
                    // does not stack children. The ad may still sit in another recycled row.
                    holder.adViewContainer.removeAllViews();
                    // A view can have only one parent, so the ad is detached from any earlier row
                    // first; addView would throw if it still had a parent.
                    if (nativeAdView.getParent() != null) {
                        ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
                    }
                    holder.adViewContainer.addView(nativeAdView);

                    final AppDataBeans item = filesModelsArrayList.get(position);
                    ImageView imageView = holder.imageView;
                    Picasso.with(mContext).load(item.getIconPath()).into(imageView);
                    holder.appname.setText(item.getAppName());

                    Animation animation = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.blink_animation);
                    holder.btn_install.setAnimation(animation);

                    // The listener captures this position's item and replaces any listener left
                    // from an earlier bind of the row.
                    holder.btn_install.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getApp(item.getPackageName());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {

                    // GONE hides the container so it takes no space in the row; the ad view itself
                    // stays wherever it was last added.
                    holder.adViewContainer.setVisibility(View.GONE);

                    final AppDataBeans item = filesModelsArrayList.get(position);
                    ImageView imageView = holder.imageView;
                    Picasso.with(mContext).load(item.getIconPath()).into(imageView);
                    holder.appname.setText(item.getAppName());

                    Animation animation = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.blink_animation);
                    holder.btn_install.setAnimation(animation);

                    holder.btn_install.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getApp(item.getPackageName());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }

    static class ViewHolder {
        RelativeLayout adViewContainer;
        ImageView btn_install;
        TextView appdetail;
        TextView appname;
        ImageView imageView;
    }

    /**
     * Same store link as in the other adapter. Without a store app, the tap does nothing.
     */
    public void getApp(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));

        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
