/*
 * Shows the finished photo over a blurred copy of itself, runs a timed 0–100% counter, then
 * reveals the share and gallery options. The bitmap comes from the static
 * CommonUtilities.FinalBitmap, while the intent extra "FinalURI" supplies the stream that
 * shareImage sends. onCreate binds every view before calling startProgress, whose runnable
 * reschedules itself every 30 ms and finally animates LL_Share_Gallery in through SingleIn. The
 * Home button and the back key both go through showRatingDialog, and MainActivity is started only
 * from its onReminderLater callback.
 */
package love.bokeh.photoeditor.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;

import love.bokeh.photoeditor.AnimatedCircleLoadingView;
import love.bokeh.photoeditor.LocalBaseActivity;
import love.bokeh.photoeditor.R;
import love.bokeh.photoeditor.Utils.CommonUtilities;

public class FinalImageActivity extends LocalBaseActivity implements View.OnClickListener {
    ImageView BackImage,BlurImage;
    LinearLayout LL_share,LL_Share_Gallery,LL_Gallery,LL_Home;
    TextView txtProgress,txtSaving;
    Bundle bundle;
    /**
     * Tick count shown as a percentage; the run ends on the tick that takes it past 100, so there
     * are 101 ticks in all.
     */
    int counter=0;
    AnimatedCircleLoadingView animatedCircleLoadingView;
    /**
     * Static so the listener in SingleIn can reach it and detach itself after one run.
     */
    private static Animation animation;
    private InterstitialAd interstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_image);
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
        ImageView imCameraButton=(ImageView)findViewById(R.id.imgButtonImage);
        imCameraButton.setVisibility(View.GONE);
        TextView HeaderName=(TextView)findViewById(R.id.txtHeaderName);
        Typeface tfHeader =Typeface.createFromAsset(getAssets(), "fonts/Rochester-Regular.ttf");
        HeaderName.setTypeface(tfHeader);
        bundle=getIntent().getExtras();
        BackImage=(ImageView)findViewById(R.id.BackImage);
        BlurImage=(ImageView)findViewById(R.id.BlurImage);
        // The blur runs first, so if it throws, the sharp image is not set either; the exception
        // is only logged and both views stay empty.
        try {
            BlurImage.setImageBitmap(CommonUtilities.fastblur(CommonUtilities.FinalBitmap,1, 20));
            BackImage.setImageBitmap(CommonUtilities.FinalBitmap);
        }catch (Exception e){
            e.printStackTrace();
        }

        txtProgress=(TextView)findViewById(R.id.txtProgress);
        txtSaving=(TextView)findViewById(R.id.txtSaving);
        // The first tick replaces this with a bare "1%"; the "Saving" label lives in txtSaving,
        // which is hidden at the end.
        txtProgress.setText("0%\nSaving...");

        animatedCircleLoadingView=(AnimatedCircleLoadingView)findViewById(R.id.circle_loading_view);
        animatedCircleLoadingView.setPercent(100);
        animatedCircleLoadingView.startDeterminate();

        LL_share=(LinearLayout)findViewById(R.id.LL_Share);
        LL_Share_Gallery=(LinearLayout)findViewById(R.id.LL_Share_Gallery);
        LL_Gallery=(LinearLayout)findViewById(R.id.LL_Gallery);
        LL_Home=(LinearLayout)findViewById(R.id.LL_Home);

        LL_share.setOnClickListener(this);
        LL_Gallery.setOnClickListener(this);
        LL_Home.setOnClickListener(this);
        // Must come after the views are bound, because the scheduled runnable updates txtProgress,
        // txtSaving and LL_Share_Gallery.
        startProgress();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LL_Share: {
                shareImage();
            }
            break;
            case R.id.LL_Gallery:{
                // Finishes first, so back from the gallery does not return here.
                finish();
                startActivity(new Intent(FinalImageActivity.this,GalleryView.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
            break;
            case R.id.LL_Home:{
                // Navigation happens only inside onReminderLater, so leaving depends on how
                // showRatingDialog calls it back.
                showRatingDialog(true, new OnRateListner() {
                    @Override
                    public void onReminderLater() {

                        startActivity(new Intent(getActivity(), MainActivity.class));
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        getActivity().finish();

                    }
                });

            }
            break;
            default:
                break;
        }
    }
    /**
     * Any exception, such as a missing "FinalURI" extra or a null extras bundle, is only logged,
     * and no chooser appears.
     */
    private void shareImage(){
        try{
            // Create the new Intent using the 'Send' action.
            Intent share = new Intent(Intent.ACTION_SEND);

            // Set the MIME type
            share.setType("*/*");

            // Built from getPackageName, so the link points at this app's own store listing.
            share.putExtra(Intent.EXTRA_TEXT,"Download App From here : https://play.google.com/store/apps/details?id="+getPackageName());

            // Add the URI to the Intent.
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(bundle.get("FinalURI").toString()));

            startActivity(Intent.createChooser(share, "Share Image!"));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Each call posts one runnable 30 ms ahead on a new Handler for the calling thread, here the
     * main thread; the runnable calls startProgress again until the count passes 100, so the
     * reveal comes after at least 101 × 30 = 3030 ms.
     */
    private void startProgress(){
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        // This method will be executed once the timer is over
                        counter++;
                        // Uses > rather than >=, so "100%" stays on screen for one tick before the
                        // finish.
                        if(counter>100){
                            animatedCircleLoadingView.stopOk();
                            txtProgress.setVisibility(View.GONE);
                            txtSaving.setVisibility(View.GONE);
                            SingleIn(LL_Share_Gallery);

                        }
                        else
                        {
                            txtProgress.setText(counter+"%");
                            startProgress();
                        }

                    }
                },
                30);

    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is never called, so the back key leaves only through the rating
        // dialog's callback.
        showRatingDialog(true, new OnRateListner() {
            @Override
            public void onReminderLater() {
                startActivity(new Intent(getActivity(), MainActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                getActivity().finish();
            }
        });
    }
    /**
     * Loads the animation with the view's own context, so no static field keeps the activity.
     */
    public static void SingleIn(final View view) {
        // The view becomes VISIBLE only when the animation ends, so before that it shows whatever
        // visibility the layout gave it.
        animation = AnimationUtils.loadAnimation(view.getContext(),R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        // The listener is attached after startAnimation, but the end callback fires on a later
        // frame, so it is still received.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Detaches through the static field, so the anonymous listener and the view it
                // captures are not kept after one run.
                FinalImageActivity.animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

}
