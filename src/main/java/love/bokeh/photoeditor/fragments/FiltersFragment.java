/*
 * Hosts the photo-editing screen. It shows the shared CommonUtilities.FinalBitmap in a
 * GPUImageView through one filter group: tone curve, contrast, two screen blends, brightness,
 * saturation and vignette. The group's settings come from the Prev* fields, Main2Activity.bmpBlend
 * and Main2Activity.bmpOverlay. onCreateView wires the views, lists and bottom menu, then builds
 * the group with setFilters; list taps replace a curve or bitmap and reinstall or rebuild the
 * group, while slider moves only adjust the live filters and redraw. The static Counter records
 * the open panel, and the header button either steps back one panel or saves the filtered image as
 * a JPEG, registers it in MediaStore and opens FinalImageActivity with its path.
 */
package love.bokeh.photoeditor.fragments;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdView;

import it.sephiroth.android.library.widget.HListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

import love.bokeh.photoeditor.GPUImageFilterTools;
import love.bokeh.photoeditor.LocalBaseActivity;
import love.bokeh.photoeditor.R;
import love.bokeh.photoeditor.Utils.CommonUtilities;
import love.bokeh.photoeditor.activities.FinalImageActivity;
import love.bokeh.photoeditor.activities.Main2Activity;
import love.bokeh.photoeditor.adapter.BlendAdapter;
import love.bokeh.photoeditor.adapter.DatabaseAdapter;
import love.bokeh.photoeditor.adapter.OverlayCategoryAdapter;
import love.bokeh.photoeditor.bean.OverlayBeans;
import love.bokeh.photoeditor.courveFilters.EffectService;
import love.bokeh.photoeditor.courveFilters.FilterAdapter;
import love.bokeh.photoeditor.courveFilters.FilterEffect;

/**
 * Implements both listener interfaces itself, so every menu entry, both header buttons and the
 * single seekbar report to onClick and onProgressChanged, which dispatch on view id and on flag.
 */
public class FiltersFragment extends Fragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {


    /**
     * Panel holding the seekbar; flyOut swaps it in for LL_MainMenu while a slider is open
     * (Counter 2).
     */
    public static LinearLayout fragment_Blur;
    public static OverlayCategoryAdapter overlayCategoryAdapter;
    ImageView ic_clear;
    LinearLayout LL_Curve;
    public static HListView curveList;
    public static ImageView imgButtonImage, imgReset;
    LinearLayout LL_Brightness, LL_Contrast, LL_Saturation, LL_Vignette;
    SeekBar seekbar;
    TextView txtProgressValue;
    /**
     * Root of the inflated bottom menu; flyOut swaps it with the curve, blend and overlay category
     * lists.
     */
    public static View MainMenu;
    RelativeLayout drawing_view_container;
    GPUImageView MainGPUImageView;
    LinearLayout MainMenuContainer;
    /**
     * Both are static, so every instance shares them. Counter is 0 for the main menu, 1 for the
     * curve list, 2 for the slider panel, 3 for the blend list, 4 for overlay categories and 5 for
     * overlay items. The header button reads it to step back. AddCounter counts onClick calls.
     */
    public static int Counter, AddCounter;
    /**
     * Set in onCreateView and read by the static flyOut and flyIn to load their animations, so
     * those must run only after a view has been created.
     */
    private static Context mContext;
    /**
     * Holds whichever fly animation started last; each end listener clears the listener of the
     * animation held here.
     */
    private static Animation animation;
    ProgressDialog dia;
    public static HListView overlay_list,blend_List;
    public static RecyclerView Overlay_RecyclerView;
    private static int DisplayWidth, DisplayHeight;
    DatabaseAdapter databaseAdapter;
    GPUImageFilterGroup filterGroup;
    /**
     * Curve presets from EffectService. Curve list positions and PrevCurvePosition index this
     * list, so setFilters needs at least PrevCurvePosition + 1 entries.
     */
    List<FilterEffect> filters;
    private GPUImageFilterTools.FilterAdjuster mBrightnessFilterAdjuster;
    private GPUImageFilterTools.FilterAdjuster mContrastFilterAdjuster;
    private GPUImageFilterTools.FilterAdjuster mSaturationFilterAdjuster;
    private GPUImageFilterTools.FilterAdjuster mVignetteFilterAdjuster;
    /**
     * Both are screen blends of the running image with a second bitmap; setFilters recreates them
     * with bmpBlend and bmpOverlay.
     */
    GPUImageTwoInputFilter blendFilter, OverlayFilter;
    GPUImageContrastFilter contrastFilter;
    GPUImageToneCurveFilter curveFilter;
    GPUImageBrightnessFilter brightnessFilter;
    LinearLayout LL_overlay, LL_Blend;
    GPUImageVignetteFilter vignetteFilter;
    GPUImageSaturationFilter saturationFilter;
    /**
     * Row of menu buttons inside MainMenu; it trades places with fragment_Blur when a slider opens
     * or closes.
     */
    public static LinearLayout LL_MainMenu;
    ArrayList<OverlayBeans> overlayBeanses;
    LinearLayoutManager linearLayoutManager;
    /**
     * Path of the last JPEG written by saveImageToSD. It stays null until a save succeeds in this
     * instance and is passed to FinalImageActivity as the FinalURI extra.
     */
    private String FinalURI;
    RelativeLayout adViewContainer;
    private InterstitialAd interstitialAd;
    /**
     * Source bitmap for the curve thumbnails; CurveImage sets it to FinalBitmap.
     */
    private Bitmap smallImageBackgroud;
    /**
     * Names the filter the seekbar drives: Brightness, Contrast, Saturation or Vignette. Empty
     * means slider callbacks change nothing. It starts as "" and is never set to null, which the
     * String switches need.
     */
    String flag = "";
    private RelativeLayout RL_BannerAd;

    AdView adView;

    /**
     * These values survive panel switches and follow the seekbar's 0–100 scale, or 0–75 for
     * vignette. onClick shows them and reapplies them, and setFilters builds the filters at them.
     */
    int PrevCurvePosition = 0, PrevBrightness = 50, PrevContrast = 50, PrevSaturation = 50, PrevVignette = 10;

    /**
     * Blend bitmaps indexed by blend-list position. Entry 0 is also the default for both bmpBlend
     * and bmpOverlay when they are null.
     */
    int[] blends = new int[]{
            R.drawable.ic_full_transperent,
            R.drawable.img1,
            R.drawable.img2,
            R.drawable.img3,
            R.drawable.img4,
            R.drawable.img5,
            R.drawable.img6,
            R.drawable.img7,
            R.drawable.img8,
            R.drawable.img9,
            R.drawable.img10,
            R.drawable.img11,
            R.drawable.img12,
            R.drawable.img13,
            R.drawable.img14,
            R.drawable.img15,
            R.drawable.img16,
            R.drawable.img17
    };

    /**
     * The order matters. FindControls sets the default blend and overlay bitmaps, and
     * InflateBottomMenuLayout creates the seekbar, before setFilters and the user's clicks need
     * them. CurveImage must set the thumbnail source before its list is built. An exception skips
     * the rest of the setup, but the banner is still attached and the view returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_filters, container, false);

        /* FB TEST Devices */
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

        try {
            // Stored statically so flyOut and flyIn can load animations.
            mContext = getActivity();

            filters = EffectService.getInst().getLocalFilters();

            getActivity().setTitle("Filters");

            FindControls(v);
            HeaderControl(v);

            Display display = (getActivity()).getWindowManager().getDefaultDisplay();
            DisplayWidth = display.getWidth();
            DisplayHeight = display.getHeight();

            // The container is given the bitmap's width and height in pixels; mergeAndSave later
            // reads the container's size and drawing cache.
            LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(
                    CommonUtilities.FinalBitmap.getWidth(),
                    CommonUtilities.FinalBitmap.getHeight());
            drawing_view_container.setLayoutParams(relativeParams);
            MainGPUImageView.setImage(CommonUtilities.FinalBitmap);

            // The drawing cache is turned on here because mergeAndSave draws
            // view.getDrawingCache() onto its bitmap.
            drawing_view_container.setDrawingCacheEnabled(true);
            drawing_view_container.buildDrawingCache();

            InflateBottomMenuLayout();
            CurveImage();
            setFilters();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        RL_BannerAd = (RelativeLayout) v.findViewById(R.id.adViewContainer);
        ((Main2Activity) getActivity()).displayBanner(getActivity(), RL_BannerAd);

        return v;
    }

    /**
     * Shows the reset button and sets the header's next icon, with both routed to onClick; the
     * header title font is loaded from the assets folder.
     */
    public void HeaderControl(View v) {

        imgButtonImage = (ImageView) v.findViewById(R.id.imgButtonImage);

        imgReset = (ImageView) v.findViewById(R.id.imgReset);
        imgReset.setVisibility(View.VISIBLE);

        imgButtonImage.setImageResource(R.drawable.ic_next);
        imgButtonImage.setOnClickListener(this);
        imgReset.setOnClickListener(this);

        TextView header_text;

        header_text = (TextView) v.findViewById(R.id.txtHeaderName);

        header_text.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/harington.TTF"));
    }

    /**
     * Besides finding views, it makes sure bmpBlend and bmpOverlay are set, since setFilters
     * passes both to the blend filters. It also fills the overlay category and blend lists. The
     * bitmaps are static on Main2Activity, so earlier choices carry over to a new instance of this
     * fragment.
     */
    public void FindControls(View v) {

        MainGPUImageView = (GPUImageView) v.findViewById(R.id.MainGPUImageView);
        curveList = (HListView) v.findViewById(R.id.curve_List);
        MainMenuContainer = (LinearLayout) v.findViewById(R.id.toolbar_area);
        drawing_view_container = (RelativeLayout) v.findViewById(R.id.drawing_view_container);
        overlay_list = (HListView) v.findViewById(R.id.overlay_list);
        Overlay_RecyclerView = (RecyclerView) v.findViewById(R.id.Overlay);
        blend_List = (HListView) v.findViewById(R.id.blend_List);


        databaseAdapter = new DatabaseAdapter(getActivity());

        try {
            if (Main2Activity.bmpBlend == null) {
                Main2Activity.bmpBlend = BitmapFactory.decodeResource(getResources(),blends[0]);
            }
            if (Main2Activity.bmpOverlay == null) {
                Main2Activity.bmpOverlay = BitmapFactory.decodeResource(getResources(),blends[0]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        OverlayAdapter();
        BlendFilter();
    }


    /**
     * The thumbnails use FinalBitmap as it is when the view is created.
     */
    public void CurveImage() {
        smallImageBackgroud = CommonUtilities.FinalBitmap;
        initCurveFilterToolBar();
    }

    /**
     * A tap on a curve that is not already selected loads that preset's curve file from raw
     * resources into the existing curveFilter and reinstalls filterGroup. The other filters keep
     * their state because the group is not rebuilt.
     */
    private void initCurveFilterToolBar() {

        final FilterAdapter filterAdapter = new FilterAdapter(getActivity(), filters,
                smallImageBackgroud);

        curveList.setAdapter(filterAdapter);

        curveList.setOnItemClickListener(new it.sephiroth.android.library.widget
                .AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> parent,
                                    View view, int position, long id) {
                if (filterAdapter.getSelectFilter() != position) {
                    filterAdapter.setSelectFilter(position);

                    // Kept so that setFilters uses this curve again when a blend or overlay change
                    // rebuilds the group.
                    PrevCurvePosition = position;

                    curveFilter.setFromCurveFileInputStream
                            (getResources().openRawResource(filters.get(position).getFilterfileRaw()));
                    MainGPUImageView.setFilter(filterGroup);
                }
            }
        });
    }

    /**
     * Rebuilds every filter and the group from scratch and installs it, at the stored curve
     * (PrevCurvePosition) and slider values (the Prev* fields). It reads Main2Activity.bmpBlend
     * and bmpOverlay, so callers must update those first.
     */
    private void setFilters() {

        /* Curve Filter Setup */
        curveFilter = new GPUImageToneCurveFilter();
        // With an empty filters list, get(0) throws here, and in onCreateView that aborts the rest
        // of the setup.
        curveFilter.setFromCurveFileInputStream(getResources().openRawResource(filters.get(PrevCurvePosition).getFilterfileRaw()));

        // Contrast 1.0, brightness 0.0 and saturation 1.0 leave the image unchanged; each
        // adjuster then moves its filter to the stored value.
        contrastFilter = new GPUImageContrastFilter(1.0f);
        mContrastFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(contrastFilter);
        mContrastFilterAdjuster.adjust(PrevContrast);

        brightnessFilter = new GPUImageBrightnessFilter(0.0f);
        mBrightnessFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(brightnessFilter);
        mBrightnessFilterAdjuster.adjust(PrevBrightness);

        saturationFilter = new GPUImageSaturationFilter(1.0f);
        mSaturationFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(saturationFilter);
        mSaturationFilterAdjuster.adjust(PrevSaturation);

        // Screen blending gives each channel 1 − (1 − a)(1 − b), so the result is never darker
        // than the input; for example a = 0.4 and b = 0.5 give 1 − 0.6 × 0.5 = 0.7, and a black
        // bitmap leaves the image unchanged.
        blendFilter = new GPUImageScreenBlendFilter();               // BLEND Filter
        blendFilter.setBitmap(Main2Activity.bmpBlend);

        OverlayFilter = new GPUImageScreenBlendFilter();          // Overlay Filter
        OverlayFilter.setBitmap(Main2Activity.bmpOverlay);


        PointF centerPoint = new PointF();

        centerPoint.x = 0.5f;
        centerPoint.y = 0.5f;

        // Center (0.5, 0.5) is the middle of the image in normalized coordinates. The vignette
        // color is black, and its fade runs from the stored start (PrevVignette / 100) to 1.0.
        vignetteFilter = new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 1f);
        mVignetteFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(vignetteFilter);
        mVignetteFilterAdjuster.adjust(PrevVignette);

        // The group passes each filter's output to the next in the order added: curve, contrast,
        // blend bitmap, overlay bitmap, brightness, saturation, vignette. Changing this order
        // changes the result; as it stands, brightness acts on the already blended image.
        filterGroup = new GPUImageFilterGroup();

        filterGroup.addFilter(curveFilter);
        filterGroup.addFilter(contrastFilter);

        filterGroup.addFilter(blendFilter);
        filterGroup.addFilter(OverlayFilter);

        filterGroup.addFilter(brightnessFilter);
        filterGroup.addFilter(saturationFilter);
        filterGroup.addFilter(vignetteFilter);

        // The new group replaces whatever group the view had before.
        MainGPUImageView.setFilter(filterGroup);
    }

    /**
     * Inflates the menu without attaching it, then adds it to the toolbar area, so MainMenu is the
     * root that flyOut swaps with the lists. Each panel button, ic_clear and the seekbar report to
     * this fragment.
     */
    public void InflateBottomMenuLayout() {

        try {
            MainMenu = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.xpro_final_image_menu, MainMenuContainer, false);

            MainMenuContainer.addView(MainMenu);

            LL_overlay = (LinearLayout) MainMenu.findViewById(R.id.LL_overlay);
            LL_Blend = (LinearLayout) MainMenu.findViewById(R.id.LL_Blend);
            LL_MainMenu = (LinearLayout) MainMenu.findViewById(R.id.LL_MainMenu);

            fragment_Blur = (LinearLayout) MainMenu.findViewById(R.id.fragment_Blur);

            LL_Brightness = (LinearLayout) MainMenu.findViewById(R.id.LL_Brightness);
            LL_Contrast = (LinearLayout) MainMenu.findViewById(R.id.LL_Contrast);

            LL_Saturation = (LinearLayout) MainMenu.findViewById(R.id.LL_Saturation);
            LL_Vignette = (LinearLayout) MainMenu.findViewById(R.id.LL_Vignette);

            LL_Curve = (LinearLayout) MainMenu.findViewById(R.id.LL_Curve);
            ic_clear = (ImageView) MainMenu.findViewById(R.id.ic_clear);

            seekbar = (SeekBar) MainMenu.findViewById(R.id.seekbar);
            txtProgressValue = (TextView) MainMenu.findViewById(R.id.txtProgressValue);

            LL_Curve.setOnClickListener(this);
            LL_Brightness.setOnClickListener(this);
            LL_Contrast.setOnClickListener(this);
            LL_Saturation.setOnClickListener(this);
            LL_Vignette.setOnClickListener(this);
            ic_clear.setOnClickListener(this);
            LL_overlay.setOnClickListener(this);
            LL_Blend.setOnClickListener(this);

            seekbar.setOnSeekBarChangeListener(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A tap on a different blend decodes blends[position] into Main2Activity.bmpBlend and rebuilds
     * the whole group, because the blend filter receives its bitmap only when setFilters creates
     * it. The list position is used directly as the array index.
     */
    private void BlendFilter() {

        final BlendAdapter blendAdapter = new BlendAdapter(getActivity());

        blend_List.setAdapter(blendAdapter);

        blend_List.setOnItemClickListener(new it.sephiroth.android.library.widget
                .AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> parent,
                                    View view, int position, long id) {
                if (blendAdapter.getSelectFilter() != position) {
                    blendAdapter.setSelectFilter(position);

                    Main2Activity.bmpBlend = BitmapFactory.decodeResource(getResources(), blends[position]);
                    setFilters();
                }
            }
        });
    }

    /**
     * Every click counts toward AddCounter and switches the header icon to the check mark; only
     * the header-button case puts the next icon back. Panel buttons open a sub-panel and set
     * Counter, which the header button later reads to go back.
     */
    @Override
    public void onClick(View v) {

        // Runs only when the count equals 2, the third click since AddCounter was 0; any exception
        // here is caught and printed.
        if (AddCounter == 2) {
            // Shows a ad.
            try {
                adViewContainer.removeAllViews(); // remove loading view and add the ad view
                adViewContainer.addView(adView);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        AddCounter++;

        imgButtonImage.setImageResource(R.drawable.ic_true);

        switch (v.getId()) {
            case R.id.LL_Curve:
                flyOut(MainMenu, curveList);
                Counter = 1;

                // Pushes the stored slider values into the current adjusters, as setFilters does
                // when it rebuilds the group.
                if (mContrastFilterAdjuster != null)
                    mContrastFilterAdjuster.adjust(PrevContrast);

                if (mSaturationFilterAdjuster != null)
                    mSaturationFilterAdjuster.adjust(PrevSaturation);

                if (mVignetteFilterAdjuster != null)
                    mVignetteFilterAdjuster.adjust(PrevVignette);

                if (mBrightnessFilterAdjuster != null)
                    mBrightnessFilterAdjuster.adjust(PrevBrightness);

                MainGPUImageView.requestRender();

                break;

            case R.id.LL_Brightness:

                flyOut(LL_MainMenu, fragment_Blur);
                // setMax and setProgress fire onProgressChanged, which routes by flag, so an old
                // flag would write this value into the previous slider's field and filter. The
                // flag is empty until the slider has this panel's max, then its value, so that
                // setProgress is not clamped to the previous panel's max either.
                flag = "";
                seekbar.setMax(100);
                seekbar.setProgress(PrevBrightness);
                flag = "Brightness";
                txtProgressValue.setText(PrevBrightness + "");
                Counter = 2;

                break;

            case R.id.LL_Contrast:

                flyOut(LL_MainMenu, fragment_Blur);
                flag = "";
                seekbar.setMax(100);
                seekbar.setProgress(PrevContrast);
                flag = "Contrast";
                txtProgressValue.setText(PrevContrast + "");
                Counter = 2;

                break;

            case R.id.LL_Saturation:

                flyOut(LL_MainMenu, fragment_Blur);
                flag = "";
                seekbar.setMax(100);
                seekbar.setProgress(PrevSaturation);
                flag = "Saturation";
                txtProgressValue.setText(PrevSaturation + "");
                Counter = 2;

                break;

            case R.id.LL_Vignette:
                flyOut(LL_MainMenu, fragment_Blur);
                // Here the flag is set first, so any callback from setProgress or setMax goes
                // through the Vignette branch. setMax(75) cuts a higher progress down to 75, and
                // that value is then written to PrevVignette and the vignette adjuster.
                flag = "Vignette";
                seekbar.setProgress(PrevVignette);
                seekbar.setMax(75);
                txtProgressValue.setText(PrevVignette + "");

                Counter = 2;
                break;
            case R.id.LL_Blend:

                flyOut(MainMenu, blend_List);
                Counter = 3;
                break;

            case R.id.LL_overlay:

                flyOut(MainMenu, overlay_list);
                Counter = 4;
                break;

            case R.id.ic_clear:

                // Resets the active slider. setProgress reaches onProgressChanged through flag,
                // which stores the value and adjusts the filter, so brightness at 80 becomes
                // PrevBrightness 50. If the slider already holds that value, no callback fires and
                // only the text is set. An empty flag changes nothing.
                switch (flag) {
                    case "Brightness":
                        seekbar.setProgress(50);
                        txtProgressValue.setText("50");
                        break;
                    case "Contrast":
                        seekbar.setProgress(50);
                        txtProgressValue.setText("50");
                        break;
                    case "Saturation":
                        seekbar.setProgress(50);
                        txtProgressValue.setText("50");
                        break;
                    case "Vignette":
                        seekbar.setProgress(75);
                        txtProgressValue.setText("75");
                        break;
                    case "Opacity":
                        seekbar.setProgress(100);
                        txtProgressValue.setText("100%");
                        break;
                }

                break;

            case R.id.imgButtonImage:

                imgButtonImage.setImageResource(R.drawable.ic_next);

                // Counter 0 means the main menu is showing, so the header button finishes editing;
                // any other value steps back one panel.
                if (Counter == 0) {

                    // mergeAndSave runs synchronously, so FinalURI is set before the rating
                    // callback reads it. A failed save leaves it null and has said so; the
                    // screen stays.
                    showProgress();
                    mergeAndSave();

                    if (FinalURI == null)
                        break;

                    ((Main2Activity) getActivity()).showRatingDialog(false, new LocalBaseActivity.OnRateListner() {
                        @Override
                        public void onReminderLater() {
                            Intent in = new Intent(getActivity(),FinalImageActivity.class);
                            in.putExtra("FinalURI", FinalURI);
                            startActivity(in);
                            // Clearing the shared bitmaps makes the next session's FindControls
                            // start again from blends[0].
                            Main2Activity.bmpBlend = null;
                            Main2Activity.bmpOverlay = null;
                            Main2Activity.activity.finish();
                        }
                    });

                } else {

                    // These checks run one after another on the same Counter, and each match sets
                    // a value that the remaining checks skip. The Counter 5 branch comes last, so
                    // its change to 4 does not also close the category list in the same click.
                    if (Counter == 1) {

                        flyOut(curveList, MainMenu);
                        Counter = 0;
                    }

                    if (Counter == 2) {

                        flyOut(fragment_Blur, LL_MainMenu);
                        Counter = 0;
                    }

                    if (Counter == 3) {

                        flyOut(blend_List, MainMenu);
                        Counter = 0;
                    }

                    if (Counter == 4) {

                        flyOut(overlay_list, MainMenu);
                        Counter = 0;
                    }

                    if (Counter == 5) {

                        flyOut(Overlay_RecyclerView, overlay_list);
                        Counter = 4 ;
                    }

                }

                break;

            // The image goes back to FinalBitmap, which after a successful save is the saved,
            // filtered result. The seekbar is not moved here; each panel loads its stored value
            // the next time it opens.
            case R.id.imgReset:

                ((Main2Activity) getActivity()).showResetDialog(getActivity(), new LocalBaseActivity.OnResetListner() {
                    @Override
                    public void onReset() {
                        /* Resetting All Values */
                        MainGPUImageView.setImage(CommonUtilities.FinalBitmap);
                        PrevCurvePosition = 0;
                        PrevBrightness = 50;
                        PrevContrast = 50;
                        PrevSaturation = 50;
                        PrevVignette = 75;
                        // A new adapter, so the curve list marks the first curve again.
                        initCurveFilterToolBar();
                        setFilters();
                    }
                });

                break;
        }
    }

    /**
     * Handles user drags and programmatic setProgress or setMax alike, since fromUser is not
     * checked; that is why onClick empties flag while it loads a panel's value. Each branch stores
     * the value, shows it, pushes it into the live filter and redraws without rebuilding the
     * group. The adjusters are null only until setFilters first runs.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (flag) {
            case "Brightness":
                PrevBrightness = progress;
                txtProgressValue.setText("" + PrevBrightness);
                if (mBrightnessFilterAdjuster != null)
                    mBrightnessFilterAdjuster.adjust(PrevBrightness);
                MainGPUImageView.requestRender();
                break;
            case "Contrast":
                PrevContrast = progress;
                txtProgressValue.setText("" + progress);
                if (mContrastFilterAdjuster != null)
                    mContrastFilterAdjuster.adjust(PrevContrast);
                MainGPUImageView.requestRender();
                break;
            case "Saturation":
                PrevSaturation = progress;
                txtProgressValue.setText("" + PrevSaturation);
                if (mSaturationFilterAdjuster != null)
                    mSaturationFilterAdjuster.adjust(PrevSaturation);
                MainGPUImageView.requestRender();
                break;
            case "Vignette":
                PrevVignette = progress;
                txtProgressValue.setText("" + PrevVignette);
                if (mVignetteFilterAdjuster != null)
                    mVignetteFilterAdjuster.adjust(PrevVignette);
                MainGPUImageView.requestRender();
                break;
        }
    }

    /**
     * The interface requires this; drags are handled entirely in onProgressChanged, as is the
     * empty onStopTrackingTouch below.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /* Animation Start Block */

    public static void flyOut(final View viewFlyOut, final View viewFlyIn) {
        // Slides viewFlyOut away. Only when that animation ends is viewFlyOut hidden and viewFlyIn
        // slid in and made visible, so the two panels are not shown at the same time.
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        viewFlyOut.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // Clears the listener on the animation now held in the static field before flyIn
                // stores a new one there.
                FiltersFragment.animation.setAnimationListener(null);
                viewFlyOut.clearAnimation();
                viewFlyOut.setVisibility(View.GONE);
                flyIn(viewFlyIn);
                viewFlyIn.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Plays the incoming slide on a view that flyOut makes visible right after this returns; at
     * the end the listener only clears the animation.
     */
    private static void flyIn(final View viewFlyIn) {

        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        viewFlyIn.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                FiltersFragment.animation.setAnimationListener(null);
                viewFlyIn.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }
    /* Animation End Block */

    public void mergeAndSave() {

        // Draws the container's drawing cache into a bitmap of the container's size; capture then
        // replaces it with the GPU view's rendered image. The cache copy is saved only if capture
        // is interrupted while it waits.
        View view = drawing_view_container;
        // A container with zero width or height makes createBitmap throw.
        Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);

        canvas.drawBitmap(view.getDrawingCache(), 0, 0, null);

        try {
            bm = MainGPUImageView.capture();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Produces names such as photox_1234567.jpg, with the number taken from 1000000 to
        // 5000000.
        String Val = "photox_" + generateRandomName(1000000, 5000000) + ".jpg";

        saveImageToSD(bm, Val, Bitmap.CompressFormat.JPEG);

        Log.i("TAG", "Image Created");

    }

    /**
     * nextInt(max − min + 1) gives 0 to max − min inclusive, and adding min shifts that to [min,
     * max]. For 1000000 and 5000000 this is nextInt(4000001) + 1000000. If min is greater than
     * max, the bound is zero or less and nextInt throws IllegalArgumentException.
     */
    private int generateRandomName(int min, int max) {

        Random r = new Random();
        return r.nextInt(max - min + 1) + min;
    }

    /**
     * The dialog cannot be cancelled by back press or an outside touch; saveImageToSD dismisses it
     * both on success and in its catch.
     */
    public void showProgress() {

        dia = new ProgressDialog(getActivity());
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);

        dia.show();
    }

    /**
     * Encodes the whole JPEG in memory at quality 100 before touching any file, then writes it to
     * LoveBokeh/Gallery under external storage. It then updates FinalBitmap and FinalURI and
     * inserts a MediaStore row. It returns the file's path, or an empty string after a caught
     * NullPointerException or IOException.
     */
    public String saveImageToSD(Bitmap target, String filename, Bitmap.CompressFormat format) {

        /* Save and Display Final Image */

        try {

            String PathDef = Environment.getExternalStorageDirectory().toString();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            target.compress(format, 100, bytes);
            File createDir = new File(PathDef + "/LoveBokeh/Gallery/");

            // mkdirs also creates the LoveBokeh folder if it is missing.
            if (!createDir.exists()) {
                createDir.mkdirs();
            }

            File ImageName = new File(createDir, filename);
            FileOutputStream fo = null;

            try {
                // createNewFile returns false when the name already exists; the stream opened
                // below then overwrites that file.
                ImageName.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                fo = new FileOutputStream(ImageName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // If the stream could not be opened, fo is still null and write throws a
            // NullPointerException. The outer catch takes it: the dialog closes, the failure is
            // shown, FinalURI and FinalBitmap keep their old values, MediaStore gets nothing, and
            // "" is returned. A failed write drops the partial file and ends there too.
            try {
                try {
                    fo.write(bytes.toByteArray());
                } finally {
                    fo.close();
                }
                Log.e("Success", "Final Image Saved - " + filename);
            } catch (IOException e) {
                e.printStackTrace();
                ImageName.delete();
                throw e;
            }

            // dia is created only by showProgress, which the header button calls before the save.
            if (dia.isShowing())
                dia.dismiss();

            // From here FinalBitmap holds the filtered image, so a later reset, or onCreateView in
            // a new instance of this fragment, starts from it.
            CommonUtilities.FinalBitmap = target;
            FinalURI = PathDef + "/LoveBokeh/Gallery/" + filename;

            // registering the image in the MediaStore starts here...


            final ContentValues values = new ContentValues();
            //DateTime: now, in seconds for the added and modified columns, in milliseconds for
            //the taken one
            Date date = new Date();

            //Title
            values.put(MediaStore.Images.ImageColumns.TITLE, filename);
            //Filename
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, filename);
            //Desc
            //the filename is used as description as well
            values.put(MediaStore.Images.ImageColumns.DESCRIPTION, filename);
            // universal date added
            values.put(MediaStore.Images.Media.DATE_ADDED, date.getTime() / 1000);

            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, date.getTime());
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, date.getTime() / 1000);
            //Media type (all same)
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            //Orientation (hardcoded)
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            //Image file and containing folder
            //bucket_id is simply the lower-case full parent path's hashcode
            //bucket_display_name is the folder name
            File parentFile = ImageName.getParentFile();
            String parentPath = parentFile.toString().toLowerCase();
            String parentName = parentFile.getName().toLowerCase();
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, parentPath.hashCode());
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, parentName);
            //File information
            values.put(MediaStore.Images.ImageColumns.SIZE, ImageName.length());
            // SIZE above is read after the stream was closed, so it equals the bytes written; DATA
            // holds the file's absolute path.
            values.put(MediaStore.Images.ImageColumns.DATA, ImageName.getAbsolutePath());
            // The insert lists the file in the MediaStore images table; getActivity() must still
            // return the attached activity here.
            getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);



            return ImageName.getPath();
        } catch (
                NullPointerException | IOException e
                )

        {
            Log.e("error", "SAve to disk");
            if (dia.isShowing())
                dia.dismiss();
            Toast.makeText(getActivity(), "Image not saved", Toast.LENGTH_SHORT).show();
        }

        return "";
    }

    /**
     * Fills the category list from the overlay rows that databaseAdapter returns. A tap opens the
     * category's items (Counter 5) when its 1.jpg is on storage. Otherwise it adds
     * OverlayDownloadFragment on top, on the back stack, with the trimmed name as the SCID
     * argument.
     */
    private void OverlayAdapter() {

        overlayBeanses = new ArrayList<>();
        overlayBeanses.addAll(databaseAdapter.getAllOverlay());

        overlayCategoryAdapter = new OverlayCategoryAdapter(getActivity(), overlayBeanses);
        overlay_list.setAdapter(overlayCategoryAdapter);

        overlay_list.setOnItemClickListener(new it.sephiroth.android.library.widget
                .AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> parent,
                                    View view, int position, long id) {

                String Folders = overlayBeanses.get(position).getOverlay().trim();
                Folders.replaceAll(" ", "%20");

                Boolean isFile = CommonUtilities.isOverlayFileFound(Folders, "1.jpg");

                if (isFile) {

                    OverlayData(Folders);
                    flyOut(overlay_list, Overlay_RecyclerView);
                    Counter = 5;

                } else {

                    // The transaction is committed asynchronously rather than run at once, so the
                    // arguments set just after commit are in place before the new fragment starts.
                    FragmentManager fm = getFragmentManager();
                    OverlayDownloadFragment myFrag = new OverlayDownloadFragment();
                    fm.beginTransaction().add(R.id.MainContainer, myFrag).addToBackStack(null).commit();

                    Bundle bundle = new Bundle();
                    bundle.putString("SCID", Folders);
                    myFrag.setArguments(bundle);
                }
            }
        });
    }

    /**
     * Lists the category folder under external storage and shows its plain files as OverlayAdapter
     * items, skipping subfolders and names containing favicon. listFiles returns null for a
     * missing folder, which leaves the list empty. Both branches install the same horizontal
     * layout and adapter.
     */
    public void OverlayData(String SCID) {
        String Path = Environment.getExternalStorageDirectory().toString();
        File f = new File(Path + CommonUtilities.SDCardPath + "Overlay/" + SCID);
        File file[] = f.listFiles();

        ArrayList<OverlayBeans> al_CategoryItems = new ArrayList<>();

        if (file != null) {
            for (File aFile : file) {
                if (aFile.isFile()) {
                    if (aFile.getName().contains("favicon")) {
                        Log.e("Favicon", aFile.getName());
                    } else {
                        al_CategoryItems.add(new OverlayBeans(SCID, aFile.getName()));
                    }
                }
            }
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            Overlay_RecyclerView.setLayoutManager(linearLayoutManager);
            Overlay_RecyclerView.setItemAnimator(new DefaultItemAnimator());
            OverlayAdapter overlayAdapter = new OverlayAdapter(al_CategoryItems, getActivity());
            Overlay_RecyclerView.setAdapter(overlayAdapter);
        } else {
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            Overlay_RecyclerView.setLayoutManager(linearLayoutManager);
            Overlay_RecyclerView.setItemAnimator(new DefaultItemAnimator());
            OverlayAdapter overlayAdapter = new OverlayAdapter(al_CategoryItems, getActivity());
            Overlay_RecyclerView.setAdapter(overlayAdapter);
        }
    }

    /**
     * An inner class rather than a static one, so item clicks can call this fragment's setFilters.
     * Each row shows a thumbnail read from its file in the category folder; a tap decodes that
     * file into Main2Activity.bmpOverlay and rebuilds the group so the overlay filter uses it.
     */
    public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.MyViewHolder> {

        public ArrayList<OverlayBeans> dataSet;
        private Context mContext;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView imageViewIcon;
            ImageView download_icon;

            public MyViewHolder(View view) {
                super(view);
                this.imageViewIcon = (ImageView) view.findViewById(R.id.imgStickerIcon);
                this.download_icon = (ImageView) view.findViewById(R.id.download_icon);
            }
        }

        public OverlayAdapter(ArrayList<OverlayBeans> data, Context context) {
            this.dataSet = data;
            this.mContext = context;
        }

        @Override
        public OverlayAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.xpro_sticker_card_row, parent, false);

            return new OverlayAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final OverlayAdapter.MyViewHolder holder, final int listPosition) {

            try {
                final String Folders = dataSet.get(listPosition).getOverlay();
                final String Name = dataSet.get(listPosition).getImages();
                String SCID = Folders.trim();
                SCID.replaceAll(" ", "%20");
                holder.imageViewIcon.setTag("" + listPosition);

                // Rows come from files already on storage, so the download icon is hidden for
                // every row.
                holder.download_icon.setVisibility(View.GONE);
                String Path = Environment.getExternalStorageDirectory().toString();

                Uri uri = Uri.fromFile(new File(Path + CommonUtilities.SDCardPath + "Overlay/" + SCID + "/" + Name));
                holder.imageViewIcon.setImageURI(uri);

                Log.e("File Found", " " + Name);

                holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            String Folders = dataSet.get(listPosition).getOverlay();
                            String FName = dataSet.get(listPosition).getImages();
                            String Path = Environment.getExternalStorageDirectory().toString();
                            Uri mImageUri = Uri.fromFile(new File(Path + CommonUtilities.SDCardPath + "Overlay/" + Folders + "/" + FName));

                            // getBitmap decodes the full file through the content resolver. A
                            // missing or unreadable file throws before the assignment, is caught
                            // below, and leaves the previous overlay and group in place.
                            Main2Activity.bmpOverlay = MediaStore.Images.Media
                                    .getBitmap(getActivity().getContentResolver(), mImageUri);

                            setFilters();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Counts the list passed to the constructor; OverlayData creates a new adapter each
            // time instead of changing this list.
            return dataSet.size();
        }
    }
}
