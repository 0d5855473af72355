/*
 * Gives activities shared helpers for ads and for two dialogs, a rating prompt and a reset
 * confirmation. Interstitial, banner and native ad requests each go through a chain of ad SDKs.
 * The chain starts with the first SDK whose failure counter in CommonUtilities is below two, and
 * an error callback moves on to the next SDK. A modal loading dialog is built in onCreate, shown
 * while an interstitial loads, and closed one second after the ad loads or fails, or after the
 * activity pauses. The rating and reset dialogs each show a native ad and report back through
 * listener interfaces. The rating flow opens the store for a result, so onActivityResult can
 * notify the saved listener when the user returns.
 */
package love.bokeh.photoeditor;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;
import java.util.List;

import love.bokeh.photoeditor.Utils.AppPrefs;
import love.bokeh.photoeditor.Utils.CommonUtilities;
import love.bokeh.photoeditor.Utils.ConnectionDetector;

/**
 * Subclasses extend this to reach the ad and dialog helpers; each helper uses this activity as its
 * host window.
 */
public class LocalBaseActivity extends AppCompatActivity {

    /**
     * Taken from the runtime class, so log lines from a subclass carry the subclass's name.
     */
    public final String TAG = this.getClass().getName();

    private InterstitialAd AMinterstitialAd;
    private com.facebook.ads.InterstitialAd FBinterstitialAd;
    /**
     * Built while the field is initialised, with this activity as host; onResume and onPause below
     * forward the lifecycle to it.
     */
    private StartAppAd startAppAd = new StartAppAd(LocalBaseActivity.this);
    /**
     * Holds the StartApp native ad last shown, so the container's click handler can report a tap
     * on it; each successful StartApp native load replaces it.
     */
    private NativeAdDetails nativeAd = null;

    /**
     * The loading dialog shown during interstitial requests. It is built once in onCreate and then
     * shown and hidden repeatedly.
     */
    private Dialog alertDialogBuilder;

    /**
     * Set in onCreate. displayInterstitialAd, displayBanner and displayNative read it first, so
     * none of them may run before onCreate.
     */
    private ConnectionDetector cd;

    /**
     * Kept in a field, like the reset dialog below, so DismissDialog can close it from any later
     * call.
     */
    Dialog RatingDilog;
    Dialog Resetdialog;

    /**
     * Request code for the store intent; onActivityResult matches it to tell the store's return
     * apart from other results.
     */
    public static final int REQUEST_PLAY_STORE = 153;
    /**
     * Saved by showRatingDialog and read after the store activity returns, once the original call
     * has long finished.
     */
    private OnRateListner onRateListner;

    protected void onStart() {
        super.onStart();
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // At this point every dialog field is still null, so the DismissDialog call inside does
        // nothing; only the loading dialog gets built.
        initLoadAdDialog();

        cd = new ConnectionDetector(getActivity());

        // The StartApp SDK is started here, after the loading dialog and connection check exist,
        // so StartApp requests made later in the activity find it ready.
        StartAppSDK.init(this, CommonUtilities.StartApp_ID, true);
    }

    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    public void onPause() {
        super.onPause();
        startAppAd.onPause();
        // The dismissal is posted with a one-second delay, so the loading dialog closes shortly
        // after the pause, not at once.
        dismissLoadAdDialog();
    }

    /**
     * Picks the interstitial SDK. Example: with the Facebook count at 2 and the AdMob count at 1,
     * the AdMob path runs; with both at 2, the caller gets onAdsDismissed right away. When
     * offline, onAdsDismissed is called at once and the loading dialog is never shown.
     */
    public void displayInterstitialAd(final Context context, final OnAdsListner onAdsListner) {
        if (cd.isConnectingToInternet()) {
            // Shown before the branch so it covers the whole load. The branch with no SDK left
            // closes it again.
            showLoadAdDialog();


            if (CommonUtilities.FBIntertitialFailedCount < 2) {
                displayFBInterstitialAd(context, onAdsListner);
            } else {
                if (CommonUtilities.AMIntertitialFailedCount < 2) {
                    displayAMInterstitialAd(context, onAdsListner);
                } else {
                    // No network left to try: close the loading dialog and continue
                    dismissLoadAdDialog();
                    onAdsListner.onAdsDismissed();
                }
            }

        } else {
            onAdsListner.onAdsDismissed();
        }
    }

    /**
     * Loads a Facebook interstitial and shows it as soon as it loads; closing it calls
     * onAdsDismissed. On error, the failure is counted, the AdMob interstitial starts as a
     * fallback and the error code goes to the listener, so one request can yield onAdsFailedToLoad
     * followed later by AdMob's onAdsDismissed.
     */
    public void displayFBInterstitialAd(final Context context, final OnAdsListner onAdsListner) {
        showLoadAdDialog();
        // Registers the test device ID with the Facebook SDK, so that device is served test ads.
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
        FBinterstitialAd = new com.facebook.ads.InterstitialAd(getActivity(), CommonUtilities.BG_Intertitial_KEY);
        FBinterstitialAd.loadAd();
        if (FBinterstitialAd != null) {
            FBinterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    onAdsListner.onAdsDismissed();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e(TAG, "!!! FB Interstitial Ads onError " + adError.getErrorMessage());
                    // The counter is a static field of CommonUtilities, shared by every activity.
                    // Once it reaches two, displayInterstitialAd stops choosing Facebook.
                    CommonUtilities.FBIntertitialFailedCount++;
                    Log.e(TAG, "!!! FBIntertitialFailedCount " + CommonUtilities.FBIntertitialFailedCount);
                    displayAMInterstitialAd(context, onAdsListner);
                    onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    dismissLoadAdDialog();
                    // Shown directly from the load callback, so the ad appears the moment it is
                    // ready, over whatever screen is then in front.
                    FBinterstitialAd.show();
                    Log.e(TAG, "!!! FB Interstitial Ads onAdLoaded");

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }
    }

    /**
     * Last step of the interstitial chain. A loaded ad closes the loading dialog and is shown at
     * once; closing it or failing to load both end in onAdsDismissed. The caller therefore
     * continues either way, and a failure also adds to the AdMob counter.
     */
    private void displayAMInterstitialAd(final Context context, final OnAdsListner onAdsListner) {
        try {
            AMinterstitialAd = new InterstitialAd(context);
            AMinterstitialAd.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The test device ID makes the Mobile Ads SDK serve test ads to that device.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(CommonUtilities.TestDeviceID)
                .build();

        AMinterstitialAd.loadAd(adRequest);
        if (AMinterstitialAd != null) {
            AMinterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    onAdsListner.onAdsDismissed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e(TAG, "!!! AM Interstitial Ads onAdFailedToLoad " + i);
                    CommonUtilities.AMIntertitialFailedCount++;
                    Log.e(TAG, "!!! AMIntertitialFailedCount " + CommonUtilities.AMIntertitialFailedCount);
                    dismissLoadAdDialog();
                    // No network follows AdMob, so a failure is reported as a dismissal and the
                    // caller simply continues.
                    onAdsListner.onAdsDismissed();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    // A tap that leaves the app also closes the loading dialog.
                    dismissLoadAdDialog();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e(TAG, "!!! AM Interstitial Ads onAdLoaded");
                    dismissLoadAdDialog();
                    AMinterstitialAd.show();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        }
    }

    /**
     * Banner chain order is Facebook, StartApp, then AdMob, picking the first with fewer than two
     * failures. Example: Facebook at 2 and StartApp at 0 gives the StartApp banner. Offline, or
     * with all three at 2, nothing is requested and the container stays as it is.
     */
    public void displayBanner(final Context context, final RelativeLayout rl_Ad) {
        if (cd.isConnectingToInternet()) {
            rl_Ad.setGravity(Gravity.CENTER);
            if (CommonUtilities.FBBannerFailedCount < 2) {
                displayFBBanner(context, rl_Ad);
            }else if (CommonUtilities.StartAppBannerFailedCount < 2) {
                displayStartAppBanner(context, rl_Ad);
            } else if (CommonUtilities.AMBannerFailedCount < 2) {
                displayAdMobBannerAds(context, rl_Ad);
            }
        }
    }

    /**
     * On load, the Facebook banner replaces whatever the container holds. On error, the failure is
     * counted and the StartApp banner is requested next, whatever StartApp's own counter says.
     */
    public void displayFBBanner(final Context context, final RelativeLayout rl_Ad) {
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
        // A fixed banner 50 dp tall.
        final AdView adView = new AdView(context, CommonUtilities.BG_Banner_KEY, AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "!!! FB Banner Ads onError " + adError.getErrorMessage());
                CommonUtilities.FBBannerFailedCount++;
                displayStartAppBanner(context, rl_Ad);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e(TAG, "!!! FB Banner Ads onAdLoaded");
                // Clearing first stops a fallback view or an earlier banner from stacking with
                // this one.
                rl_Ad.removeAllViews();
                rl_Ad.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e(TAG, "!!! FB Banner Ads onAdClicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e(TAG, "!!! FB Banner Ads onLoggingImpression");
            }
        });
    }

    /**
     * The StartApp banner view is put into the container at once, before any ad arrives. The
     * listener then swaps in the received view, or counts the failure and moves on to the AdMob
     * banner.
     */
    public void displayStartAppBanner(final Context context, final RelativeLayout rl_Ad) {
        final Banner banner = new Banner(context, new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                rl_Ad.removeAllViews();
                rl_Ad.addView(view);
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                CommonUtilities.StartAppBannerFailedCount++;
                displayAdMobBannerAds(context, rl_Ad);
            }

            @Override
            public void onClick(View view) {

            }
        });
        // Added straight away, so this view fills the container until onReceiveAd or a later AdMob
        // load clears it.
        rl_Ad.addView(banner);
    }

    /**
     * Last step of the banner chain. SMART_BANNER sizes the ad to the screen width. A failure only
     * adds to the AdMob counter, and the container keeps what it held.
     */
    private void displayAdMobBannerAds(final Context context, final RelativeLayout rl_Ad) {
        final com.google.android.gms.ads.AdView adView;
        adView = new com.google.android.gms.ads.AdView(context);
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    Log.e(TAG, "!!! AM Banner Ads onAdLoaded");
                    // Clears a StartApp banner still in the container after a failed StartApp
                    // load, so only the AdMob view remains.
                    rl_Ad.removeAllViews();
                    rl_Ad.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e(TAG, "!!! AM Banner Ads onAdFailedToLoad " + i);
                CommonUtilities.AMBannerFailedCount++;
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Native chain in the same order as banners. Offline, the listener gets onAdsDismissed. With
     * all three counters at 2, no SDK is tried and the listener gets no callback.
     */
    public void displayNative(Context context, RelativeLayout rl_Ad, final OnAdsListner onAdsListner) {
        if (cd.isConnectingToInternet()) {
            rl_Ad.setGravity(Gravity.CENTER);

            if (CommonUtilities.FBNativeFailedCount < 2) {
                displayFBNative(context, rl_Ad, onAdsListner);
            } else if (CommonUtilities.StartAppNativeFailedCount < 2) {
                displayStartAppNative(context, rl_Ad, onAdsListner);
            } else if (CommonUtilities.AMNativeFailedCount < 2) {
                displayAdMobNativeBannerAds(context, rl_Ad, onAdsListner);
            }

        } else {
            onAdsListner.onAdsDismissed();
        }

    }

    /**
     * Loads a Facebook native ad. On load, inflateAd builds its views in the container and
     * onAdsLoaded fires. On error, the listener gets the error code and the StartApp native ad is
     * tried next.
     */
    public void displayFBNative(final Context context, final RelativeLayout nativeAdContainer, final OnAdsListner onAdsListner) {
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
        final NativeAd nativeAd = new NativeAd(context, CommonUtilities.BG_Native_KEY);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "!!! FB Native Ads onError " + adError.getErrorMessage());
                onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                displayStartAppNative(context, nativeAdContainer, onAdsListner);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_300);
                inflateAd(nativeAd, nativeAdContainer);
                onAdsListner.onAdsLoaded();
                Log.e(TAG, "!!! FB Native Ads onAdLoaded");
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
        // Loading starts only after the listener is set.
        nativeAd.loadAd();
    }

    /**
     * Requests a single StartApp native ad with its images fetched as bitmaps. The first ad
     * returned is drawn into a custom layout, an impression is reported, and taps on the container
     * report clicks. A failure falls through to the AdMob medium-rectangle ad.
     */
    public void displayStartAppNative(final Context context, final RelativeLayout nativeAdContainer, final OnAdsListner onAdsListner) {
        final StartAppNativeAd startAppNativeAd = new StartAppNativeAd(LocalBaseActivity.this);
        startAppNativeAd.loadAd(new NativeAdPreferences()
                        .setAdsNumber(1)                // Load 1 Native Ad
                        .setAutoBitmapDownload(true)    // Retrieve Images object (not just URLs)
                        .setPrimaryImageSize(2),
                new AdEventListener() {
                    @Override
                    public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                        ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
                        // An empty list leaves the field as it was, so an ad stored by an earlier
                        // call passes the check below and is drawn again.
                        if (ads.size() > 0) {
                            nativeAd = ads.get(0);
                        }
                        if (nativeAd != null) {
                            // Sent when the ad is put on screen, so the impression matches what
                            // the user sees.
                            nativeAd.sendImpression(LocalBaseActivity.this.getActivity());

                            // Inflated with no parent, so the root's XML layout params are not
                            // applied and the container's defaults are used when it is added.
                            LayoutInflater li = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View v = li.inflate(R.layout.layout_native_ads_startapp, null);

                            ImageView adIconView = (ImageView) v.findViewById(R.id.adIconView);

                            TextView tvAdTitle = (TextView) v.findViewById(R.id.tvAdTitle);
                            TextView tvAdDescription = (TextView) v.findViewById(R.id.tvAdDescription);
                            TextView tvAdRate = (TextView) v.findViewById(R.id.tvAdRate);
                            TextView tvAdDownload = (TextView) v.findViewById(R.id.tvAdDownload);

                            adIconView.setImageBitmap(nativeAd.getImageBitmap());
                            tvAdTitle.setText(nativeAd.getTitle());
                            tvAdDescription.setText(nativeAd.getDescription());
                            // The rating is a float, so it is turned into text before display.
                            tvAdRate.setText(String.valueOf(nativeAd.getRating()));
                            tvAdDownload.setText(nativeAd.getInstalls());

                            nativeAdContainer.removeAllViews();
                            nativeAdContainer.addView(v);
                            // The listener sits on the container, so a tap anywhere in it reports
                            // a click for the ad held in the field at tap time.
                            nativeAdContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    nativeAd.sendClick(LocalBaseActivity.this.getActivity());
                                }
                            });
                            onAdsListner.onAdsLoaded();
                        }
                    }

                    @Override
                    public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                        displayAdMobNativeBannerAds(context, nativeAdContainer, onAdsListner);
                        // -1 is passed because this failure callback carries no numeric error
                        // code.
                        onAdsListner.onAdsFailedToLoad(-1);
                    }
                });
    }

    /**
     * Last step of the native chain: a 300 by 250 dp AdMob banner stands in for a native ad.
     * onAdsLoaded fires before the view is added. A failure passes AdMob's code to the listener,
     * and no further network is tried.
     */
    private void displayAdMobNativeBannerAds(final Context context, final RelativeLayout rl_Ad, final OnAdsListner onAdsListner) {
        final com.google.android.gms.ads.AdView adView;
        adView = new com.google.android.gms.ads.AdView(context);
        adView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME_NATIVE);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                onAdsListner.onAdsLoaded();
                try {
                    Log.e(TAG, "!!! AM Native Banner Ads onAdLoaded");
                    rl_Ad.removeAllViews();
                    rl_Ad.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                onAdsListner.onAdsDismissed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e(TAG, "!!! AM Native Banner Ads onAdFailedToLoad " + i);
                onAdsListner.onAdsFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    public void displayStartAppBackPressAd(final Context context) {

    }

    /**
     * Shows the rating dialog while the stored count is at most 10; otherwise the listener is told
     * to go on at once. Only the OK button raises the count. Example: a count of 10 still shows
     * the dialog, OK makes it 11, and later calls skip straight to onReminderLater.
     */
    public void showRatingDialog(final boolean isAdsShown, final LocalBaseActivity.OnRateListner onRateListner) {
        // Closes any loading, reset or earlier rating dialog first, so two dialogs never stack.
        DismissDialog();

        // Stored in the field because onActivityResult and the button handlers below read
        // this.onRateListner, not the parameter.
        this.onRateListner = onRateListner;
        final AppPrefs objPref = new AppPrefs(LocalBaseActivity.this.getActivity());
        if (objPref.getisRatingDialog() <= 10) {

            RatingDilog = new Dialog(LocalBaseActivity.this.getActivity());
            RatingDilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            RatingDilog.setContentView(R.layout.rating_dialog);

            TextView btnCancel = (TextView) RatingDilog.findViewById(R.id.btn_cancel);
            TextView btnOk = (TextView) RatingDilog.findViewById(R.id.btn_Ok);
            RatingBar ratingBar = (RatingBar) RatingDilog.findViewById(R.id.dialog_rating_rating_bar);

            final RelativeLayout rl_Ad = (RelativeLayout) RatingDilog.findViewById(R.id.adContainerView);

            // The dialog works with or without an ad, so every ad callback is ignored here.
            displayNative(LocalBaseActivity.this.getActivity(), rl_Ad, new OnAdsListner() {
                @Override
                public void onAdsLoaded() {

                }

                @Override
                public void onAdsDismissed() {

                }

                @Override
                public void onAdsFailedToLoad(int error) {

                }
            });

            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating,
                                            boolean fromUser) {

                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When ads are on, the dialog stays open until the interstitial flow calls
                    // onAdsDismissed. That happens at once when offline or when no network is
                    // left.
                    if (isAdsShown) {
                        displayInterstitialAd(LocalBaseActivity.this.getActivity(), new LocalBaseActivity.OnAdsListner() {
                            @Override
                            public void onAdsLoaded() {

                            }

                            @Override
                            public void onAdsDismissed() {
                                RatingDilog.dismiss();
                                RatingDilog.cancel();
                                LocalBaseActivity.this.onRateListner.onReminderLater();
                            }

                            @Override
                            public void onAdsFailedToLoad(int error) {

                            }
                        });
                    } else {
                        displayStartAppBackPressAd(getActivity());
                        RatingDilog.dismiss();
                        RatingDilog.cancel();
                        LocalBaseActivity.this.onRateListner.onReminderLater();
                    }
                }
            });

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RatingDilog.dismiss();
                    // Raised before leaving for the store; once it passes 10, showRatingDialog no
                    // longer opens the dialog.
                    objPref.setisRatingDialog(objPref.getisRatingDialog() + 1);
                    // The market scheme opens the store listing for this app's own package name.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id="
                                    + LocalBaseActivity.this.getActivity().getPackageName()));
                    // Started for a result so that onActivityResult can call onReminderLater once
                    // the user comes back. With no store app, the user goes on at once.
                    try {
                        LocalBaseActivity.this.getActivity().startActivityForResult(intent,
                                REQUEST_PLAY_STORE);
                    } catch (ActivityNotFoundException e) {
                        LocalBaseActivity.this.onRateListner.onReminderLater();
                    }
                }
            });

            // Back and outside taps can't close the dialog, so the user leaves it only through one
            // of the two buttons, each of which ends in onReminderLater.
            RatingDilog.setCancelable(false);
            RatingDilog.show();
        } else {
            // Count over 10: the caller carries on as if the user chose to be reminded later.
            this.onRateListner.onReminderLater();
        }
    }

    /**
     * resultCode is not checked, so the listener fires however the user left the store. Other
     * request codes just pass to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PLAY_STORE && onRateListner != null) {
            onRateListner.onReminderLater();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public interface OnRateListner {
        void onReminderLater();
    }

    /**
     * Callers treat onAdsDismissed as the signal to carry on with their own flow.
     */
    public interface OnAdsListner {
        void onAdsLoaded();

        void onAdsDismissed();

        void onAdsFailedToLoad(int error);
    }

    public interface OnResetListner {
        void onReset();
    }

    /**
     * A no-title, rounded confirmation dialog with a native ad. Yes closes it and then calls
     * onReset; No closes it without calling the listener. It can't be cancelled by back or outside
     * taps.
     */
    public void showResetDialog(Context context, final OnResetListner onResetListner) {
        DismissDialog();
        Resetdialog = new Dialog(LocalBaseActivity.this.getActivity());
        Resetdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Resetdialog.getWindow().setBackgroundDrawableResource(R.drawable.round_corner_bg);
        Resetdialog.setContentView(R.layout.reset_dialog);

        TextView btnCancel = (TextView) Resetdialog.findViewById(R.id.btnNo);
        TextView btnOk = (TextView) Resetdialog.findViewById(R.id.btnYes);
        final RelativeLayout rl_Ad = (RelativeLayout) Resetdialog.findViewById(R.id.adContainerView);
        rl_Ad.setGravity(Gravity.CENTER);
        displayNative(LocalBaseActivity.this.getActivity(), rl_Ad, new LocalBaseActivity.OnAdsListner() {
            @Override
            public void onAdsLoaded() {

            }

            @Override
            public void onAdsDismissed() {

            }

            @Override
            public void onAdsFailedToLoad(int error) {

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resetdialog.dismiss();
                Resetdialog.cancel();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resetdialog.dismiss();
                onResetListner.onReset();
            }
        });

        Resetdialog.setCancelable(false);
        Resetdialog.show();

    }

    /**
     * Builds the loading dialog without showing it. It is called from onCreate, and again by
     * showLoadAdDialog if the field is null.
     */
    public void initLoadAdDialog() {
        // Any dialog still showing is closed first, including an old loading dialog that is about
        // to be replaced.
        DismissDialog();
        alertDialogBuilder = new Dialog(LocalBaseActivity.this.getActivity());
        alertDialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialogBuilder.getWindow().setBackgroundDrawableResource(R.drawable.round_corner_bg_10);
        alertDialogBuilder.setContentView(R.layout.load_ad_dialog);
        // Not cancelable, so the user can't close the dialog while an ad is loading; only
        // dismissLoadAdDialog closes it.
        alertDialogBuilder.setCancelable(false);
    }

    /**
     * When the field is null, it builds the dialog and calls itself once; the field is then set,
     * so the second call shows the dialog and returns.
     */
    public void showLoadAdDialog() {
        if (alertDialogBuilder != null) {
            alertDialogBuilder.show();
        } else {
            initLoadAdDialog();
            showLoadAdDialog();
        }
    }

    public void dismissLoadAdDialog() {
        if (alertDialogBuilder != null) {
            // The no-argument Handler posts to the looper of the calling thread, so this must run
            // on a thread with a looper, such as the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // State is checked only when the runnable runs, one second later. A show made
                    // within that second is therefore closed by this pending run as well.
                    if (alertDialogBuilder.isShowing()) {
                        alertDialogBuilder.dismiss();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Draws a loaded Facebook native ad into the container. The old view registration is dropped
     * first so the ad can be registered again. The layout is inflated against the container for
     * its params but not attached, and the text fields and ad-choices view are filled. Title and
     * call-to-action are registered as the click targets, and the SDK fills the media and icon
     * views.
     */
    private void inflateAd(NativeAd nativeAd, RelativeLayout nativeAdContainer) {
        nativeAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(LocalBaseActivity.this.getActivity());
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.layout_native_fb_full, nativeAdContainer, false);
        nativeAdContainer.addView(adView);

        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        // Put at index 0 so the ad-choices control is the first child of its container.
        AdChoicesView adChoicesView = new AdChoicesView(LocalBaseActivity.this.getActivity(), nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        AdIconView adIconView = (AdIconView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE, not GONE, so the layout keeps the button's space when there is no call to
        // action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        nativeAdMedia.setVisibility(View.VISIBLE);

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, adIconView, clickableViews);

        // The container is cleared and the ad view added again, so it ends up holding only this
        // ad, with no earlier ad or fallback view.
        nativeAdContainer.removeAllViews();
        nativeAdContainer.addView(adView);
    }

    /**
     * Closes each of the three dialogs that exists and is showing. The null checks make it
     * callable before any dialog has been built.
     */
    public void DismissDialog() {
        if (alertDialogBuilder != null && alertDialogBuilder.isShowing()) {
            alertDialogBuilder.dismiss();
        }
        if (Resetdialog != null && Resetdialog.isShowing()) {
            Resetdialog.dismiss();
        }
        if (RatingDilog != null && RatingDilog.isShowing()) {
            RatingDilog.dismiss();
        }
    }

    /**
     * The cast always holds, because AppCompatActivity extends FragmentActivity.
     */
    public FragmentActivity getActivity() {
        return (FragmentActivity) LocalBaseActivity.this;
    }

    public void onDestroy() {
        super.onDestroy();
        // Closes any open dialog as the activity is destroyed, so none stays on screen after its
        // host is gone.
        DismissDialog();
    }

}
