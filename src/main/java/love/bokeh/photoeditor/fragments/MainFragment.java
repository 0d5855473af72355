/*
 * Builds the app's home screen: it inflates the layout, connects its tiles and icons to click
 * handling, fills a horizontal strip of app entries from the local database, and asks the hosting
 * MainActivity to place a banner and a native ad. A click can start the gallery picker through
 * static MainActivity members, switch to GalleryView or SettingActivity while finishing the
 * current activity, show a rating dialog, or push PrivacyPolicyFragment onto the back stack. The
 * hosting activity must be a MainActivity, because onCreateView casts to it and onClick uses its
 * static fields.
 */
package love.bokeh.photoeditor.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;

import love.bokeh.photoeditor.LocalBaseActivity;
import love.bokeh.photoeditor.R;
import love.bokeh.photoeditor.Utils.CommonUtilities;
import love.bokeh.photoeditor.activities.GalleryView;
import love.bokeh.photoeditor.activities.MainActivity;
import love.bokeh.photoeditor.adapter.DatabaseAdapter;
import love.bokeh.photoeditor.adapter.RecyclerSettingAdapter;
import love.bokeh.photoeditor.bean.AppDataBeans;
import love.bokeh.photoeditor.exit.SettingActivity;

public class MainFragment extends Fragment implements View.OnClickListener {
    ImageView ic_setting, ic_PrivacyPolicy;
    LinearLayout LL_overlay, LL_MyWork, LL_rateus;
    TextView txtTitle;
    RecyclerView AppAddRecyclerView;
    NativeAd nativeAd;
    LinearLayoutManager linearLayoutManager;
    ArrayList<AppDataBeans> appDataBeansArrayList;
    DatabaseAdapter databaseAdapter;
    /**
     * databaseAdapter feeds the app strip once in AppData, while objdb is queried again on every
     * settings click, so that check sees the database as it is at click time.
     */
    private DatabaseAdapter objdb;
    private RelativeLayout RL_BannerAd;
    RelativeLayout template_container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Everything after inflation sits in one try. A failure anywhere, such as the MainActivity
        // cast when another activity hosts this fragment, is only printed, and the view is
        // returned with whatever was set up before the failure.
        try {
            objdb = new DatabaseAdapter(getActivity());
            FindControls(view);
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB); //test device fb
            // Each view has its own ad, destroyed with the view.
            nativeAd = new NativeAd(getActivity(), CommonUtilities.BG_Native_KEY);
            nativeAd.loadAd();
            RL_BannerAd = (RelativeLayout) view.findViewById(R.id.adViewContainer);
            ((MainActivity) getActivity()).displayBanner(getActivity(), RL_BannerAd);
            ((MainActivity) getActivity()).displayNative(getActivity(), template_container, new LocalBaseActivity.OnAdsListner() {
                @Override
                public void onAdsLoaded() {
                }

                @Override
                public void onAdsFailedToLoad(int i) {

                }

                @Override
                public void onAdsDismissed() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view whose try block failed before the ad was created.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    private void FindControls(View view) {
        LL_overlay = (LinearLayout) view.findViewById(R.id.LL_overlay);
        LL_MyWork = (LinearLayout) view.findViewById(R.id.LL_MyWork);
        LL_rateus = (LinearLayout) view.findViewById(R.id.LL_rateus);
        template_container = (RelativeLayout) view.findViewById(R.id.template_container);
        AppAddRecyclerView = (RecyclerView) view.findViewById(R.id.AppAddRecyclerView);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        ic_setting = (ImageView) view.findViewById(R.id.ic_setting);
        ic_PrivacyPolicy = (ImageView) view.findViewById(R.id.ic_PrivacyPolicy);
        // The blink animation runs on the settings icon from the moment the view is built.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_animation);
        ic_setting.startAnimation(anim);

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Rochester-Regular.ttf");
        txtTitle.setTypeface(typeface);

        // AppData needs AppAddRecyclerView, so it must run after the lookups above.
        AppData();

        ic_setting.setOnClickListener(this);
        ic_PrivacyPolicy.setOnClickListener(this);
        LL_overlay.setOnClickListener(this);
        LL_MyWork.setOnClickListener(this);
        LL_rateus.setOnClickListener(this);
    }

    private void AppData() {
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        AppAddRecyclerView.setLayoutManager(linearLayoutManager);
        appDataBeansArrayList = new ArrayList<>();
        databaseAdapter = new DatabaseAdapter(getActivity());
        // Today's entries are added first, so they lead the horizontal list. The two lists are
        // joined as returned, with no de-duplication: 2 today rows plus 5 general rows give 7
        // items.
        appDataBeansArrayList.addAll(databaseAdapter.getTodayAppData());
        appDataBeansArrayList.addAll(databaseAdapter.getAppdata());
        RecyclerSettingAdapter recyclerSettingAdapter = new RecyclerSettingAdapter(getActivity(), appDataBeansArrayList);
        AppAddRecyclerView.setAdapter(recyclerSettingAdapter);
    }

    @Override
    public void onClick(View view) {
        FragmentManager fragmentManager = getFragmentManager();
        switch (view.getId()) {
            case R.id.LL_overlay:
                // The static MainActivity fields are set before pickFromGallery is called, so they
                // are in place when it runs.
                MainActivity.Cat = 1;
                MainActivity.counter = 4;
                MainActivity.pickFromGallery();
                break;
            case R.id.LL_MyWork:
                // MainActivity is finished through its static reference before GalleryView starts,
                // and the transition is applied to that same activity.
                MainActivity.activity.finish();
                Intent galleryIntent = new Intent(getActivity(), GalleryView.class);
                startActivity(galleryIntent);
                MainActivity.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.LL_rateus:
                CommonUtilities.ratingDialog(getActivity());
                break;
            case R.id.ic_PrivacyPolicy:
                PrivacyPolicyFragment privacyPolicyFragment = new PrivacyPolicyFragment();
                fragmentManager.beginTransaction()
                        .replace(R.id.MainContainer, privacyPolicyFragment)
                        .addToBackStack(null)
                        .commit();
                break;
            case R.id.ic_setting:
                // If any general app rows exist, SettingActivity opens with the "Exit Dialog"
                // extra and this activity finishes. If there are none, the more-apps action runs
                // instead and nothing is finished.
                if (objdb.getAppdata().size() != 0){
                    Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                    settingIntent.putExtra("Exit Dialog", "OnClick");
                    startActivity(settingIntent);
                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    getActivity().finish();
                } else {
                    CommonUtilities.moreApps(getActivity());
                }
                break;
        }
    }
}
