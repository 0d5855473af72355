/*
 * Runs the editing screen shown after a crop. It places the cropped image from
 * CommonUtilities.bitmap in a square frame over a blurred copy of it, and lets the user add
 * stickers, ABCs items and a text bubble, set margin, border and border color, and switch the
 * background between original, blur, gray and gray-blur versions. A bottom menu swaps tool panels
 * with a fly-out/fly-in animation, and the static Counter records which panel is open so that the
 * Done button and ManageBackkpress step back one level at a time. Views, Counter and the shared
 * animation live in static fields, so the static helpers work only after onCreateView has bound
 * them. Done at the main menu renders the frame into CommonUtilities.FinalBitmap and replaces the
 * container with FiltersFragment.
 */
package love.bokeh.photoeditor.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import love.bokeh.photoeditor.LocalBaseActivity;
import love.bokeh.photoeditor.R;
import love.bokeh.photoeditor.Utils.AppPrefs;
import love.bokeh.photoeditor.Utils.CommonUtilities;
import love.bokeh.photoeditor.activities.Main2Activity;
import love.bokeh.photoeditor.activities.MainActivity;
import love.bokeh.photoeditor.adapter.ABCsAdapter;
import love.bokeh.photoeditor.adapter.DatabaseAdapter;
import love.bokeh.photoeditor.adapter.StickerAdapter;
import love.bokeh.photoeditor.adapter.TextFontsAdapter;
import love.bokeh.photoeditor.bean.ABCBeans;
import love.bokeh.photoeditor.bean.Data_Model;
import love.bokeh.photoeditor.bean.StickerBeans;
import love.bokeh.photoeditor.multiTouchLib.MultiTouchListener;
import love.bokeh.photoeditor.stickerView.StickerView;
import love.bokeh.photoeditor.textviewBubble.BubbleInputDialog;

/**
 * Acts as the listener for clicks on every menu item, for the one shared slider, and for
 * completion of the text input dialog.
 */
public class CropResultFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, BubbleInputDialog.CompleteCallBack {
    /**
     * Panel state read by the Done branch of onClick and by ManageBackkpress: 0 main menu, 3
     * sticker categories, 4 stickers of one category, 5 ABCs, 6 text menu, 7 fonts, 8 text opacity
     * slider, 9 margin or border slider, 10 background menu, 14 sticker download screen. For any
     * other nonzero value, Done and back do nothing.
     */
    public static int Counter = 0;
    public static View MainMenu;
    public static LinearLayout LL_MainMenu;
    /**
     * Incremented on every click that onClick handles, whichever view was clicked.
     */
    public static int AddCounter = 0;
    public static RecyclerView Sticker_recycler_view, Sticker_Category_recycler_view, Fonts_recycler_view, ABCs;
    public static LinearLayout fragment_Blur;
    public static ImageView MainGPUImageView;
    public static ImageView imgButtonImage;
    /**
     * Trimmed category name of the sticker set last sent to the download screen; set by the
     * category adapter's click handler.
     */
    public static String StickerCID = "";
    public static int counter = 0;
    public static TextView textbubble;
    public static LinearLayout LL_TextMainLayout;
    static ImageView imgTextClose;
    /**
     * Static so that the static AddSticker can reach it.
     */
    private static StickerView sticker_view;

    ImageView blurImage, ic_clear;
    int DisplayWidth, DisplayHeight;
    LinearLayout LL_Stickers, LL_Abc, LL_Backgrounds, LL_Margin, LL_Border, LL_Blur, LL_Done, LL_Text, LL_BlackW, LL_Original
            , LL_BlackAndWhite, LL_TextColor, LL_FontStyle, LL_AddText, LL_BlurBlackAndWhite, LL_TextOpacity, LL_BorderColor
            , LL_ImageCrop;
    LinearLayoutManager layoutManager;
    ArrayList<String> FontsArrayList;
    private static Animation animation;
    ProgressDialog dia;
    SeekBar seekbar;
    /**
     * Static so that the category adapter's click handler and ManageBackkpress can swap the crop
     * screen and the download frame.
     */
    static RelativeLayout CropMainContainer;
    static FrameLayout DownloadFragment;
    static LinearLayout LL_BackgroundMenu;
    /**
     * Chooses which tool onProgressChanged drives: "Margin", "Border" or "Opacity". Any other
     * value, including the empty default, makes slider changes do nothing.
     */
    String flag = "";
    TextView txtProgressValue;
    CardView card_front;
    /**
     * False only after the text close button has hidden the bubble; Add Text then restores the
     * bubble with a default text instead of opening the input dialog.
     */
    Boolean textflag = true;
    FrameLayout FrameLayoutText;
    LinearLayoutManager linearLayoutManager;
    public static LinearLayout MainMenuContainer;
    static FrameLayout LL_Main;
    /**
     * Set in FindControls from the host activity. flyOut, flyIn and ManageBackkpress load
     * animations and dialogs from it, and ManageBackkpress casts it to Main2Activity.
     */
    private static Context mContext;
    /**
     * Static so that Done and ManageBackkpress can refresh the category icons when leaving the
     * download screen.
     */
    static StickerCategoryAdapter stickerAdapter;
    BubbleInputDialog mBubbleInputDialog;
    /**
     * Margin around the image in pixels, applied as padding on LL_ImageCrop. The slider holds half
     * of it, so the default of 10 opens the slider at 5.
     */
    public int Padding = 10;
    /**
     * Border width in pixels, applied as padding inside MainGPUImageView so that its background
     * color shows around the image as a frame of this width; the slider range is 0 to 25.
     */
    public int Border = 2;
    /**
     * Result passed from doInBackground to onPostExecute in BackgroundGrayImage and
     * BackgroundBlurImage, which share it. If the work throws, the previous value is shown.
     */
    Bitmap bitmap = null;
    DatabaseAdapter databaseAdapter;
    ArrayList<Data_Model> arrayList;
   RelativeLayout RL_BannerAd;
    AdView adView;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_crop_reasult, container, false);
        // Any failure during setup is printed and swallowed, and the inflated view is returned
        // anyway, possibly with some parts not bound.
        try {


            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            FindControls(view);

            // Makes LL_Main a square as wide as the display; on a 1080-pixel-wide screen it
            // becomes 1080 by 1080.
            DisplayWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayWidth, DisplayWidth);
            LL_Main.setLayoutParams(layoutParams);


         // The background starts as a blurred copy of the cropped image, the same call the Blur
         // background option makes later, while the sharp image sits on top.
         blurImage.setImageBitmap(CommonUtilities.fastblur(CommonUtilities.bitmap, 1, 10));
            MainGPUImageView.setImageBitmap(CommonUtilities.bitmap);


            // The cast needs a Main2Activity host; with any other host the ClassCastException
            // lands in the catch below.
            RL_BannerAd = (RelativeLayout) view.findViewById(R.id.adViewContainer);
            ((Main2Activity) getActivity()).displayBanner(getActivity(),RL_BannerAd);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Binds the views, many of them into static fields, then builds the bottom menu and the ABCs
     * list. It must run before any static helper or click handler touches those fields.
     */
    public void FindControls(View view) {
        MainGPUImageView = (ImageView) view.findViewById(R.id.CropImage);
        MainMenuContainer = (LinearLayout) view.findViewById(R.id.toolbar_area);
        FrameLayoutText = (FrameLayout) view.findViewById(R.id.FrameLayoutText);
        LL_Main = (FrameLayout) view.findViewById(R.id.LL_Main);
        LL_ImageCrop = (LinearLayout) view.findViewById(R.id.LL_ImageCrop);
        card_front = (CardView) view.findViewById(R.id.card_view_left);
        // Turns on the drawing cache of LL_Main so that mergeAndSave can read its rendered pixels
        // through getDrawingCache.
        LL_Main.setDrawingCacheEnabled(true);
        LL_Main.buildDrawingCache();


        DownloadFragment = (FrameLayout) view.findViewById(R.id.DownloadFragment);
        CropMainContainer = (RelativeLayout) view.findViewById(R.id.CropMainContainer);
        textbubble = (TextView) view.findViewById(R.id.textbubble);
        imgTextClose = (ImageView) view.findViewById(R.id.imgTextClose);
        blurImage = (ImageView) view.findViewById(R.id.blurImage);
        sticker_view = (StickerView) view.findViewById(R.id.sticker_view);
        ABCs = (RecyclerView) view.findViewById(R.id.ABCs);
        LL_Done = (LinearLayout) view.findViewById(R.id.LL_Done);
        LL_Done.setVisibility(View.VISIBLE);
        imgButtonImage = (ImageView) view.findViewById(R.id.imgButtonImage);
        Typeface tfHeader = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Rochester-Regular.ttf");
        TextView txtHeaderName = (TextView) view.findViewById(R.id.txtHeaderName);
        txtHeaderName.setTypeface(tfHeader);


        arrayList = new ArrayList<>();
        // mContext has to be set before InflateBottomMenuLayout and before any flyOut call,
        // because the animations are loaded from it.
        mContext = getActivity();

        imgTextClose.setOnClickListener(this);
        databaseAdapter= new DatabaseAdapter(getActivity());


        InflateBottomMenuLayout();
        // Applies the starting margin and border, so the view matches the Padding and Border
        // fields before either slider moves.
        LL_ImageCrop.setPadding(Padding, Padding, Padding, Padding);
        MainGPUImageView.setPadding(Border, Border, Border, Border);
        ABCsData();

    }

    /**
     * Inflates the bottom tool menu into the toolbar area and binds each panel that flyOut swaps
     * between. It then fills the font and sticker category lists and registers this fragment as
     * the listener for the menu items, the slider and the text dialog. Errors are printed and
     * swallowed.
     */
    public void InflateBottomMenuLayout() {
        try {
            LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            MainMenu = inflate.inflate(R.layout.xpro_main_menu, MainMenuContainer, false);

            MainMenuContainer.addView(MainMenu);
            LL_MainMenu = (LinearLayout) MainMenu.findViewById(R.id.LL_MainMenu);
            fragment_Blur = (LinearLayout) MainMenu.findViewById(R.id.fragment_Blur);
            LL_Stickers = (LinearLayout) MainMenu.findViewById(R.id.LL_Stickers);
            LL_Abc = (LinearLayout) MainMenu.findViewById(R.id.LL_Abc);
            LL_Margin = (LinearLayout) MainMenu.findViewById(R.id.LL_Margin);
            LL_Border = (LinearLayout) MainMenu.findViewById(R.id.LL_Border);
            LL_BorderColor = (LinearLayout) MainMenu.findViewById(R.id.LL_BorderColor);
            LL_Text = (LinearLayout) MainMenu.findViewById(R.id.LL_Text);
            LL_BlackW = (LinearLayout) MainMenu.findViewById(R.id.LL_BlackW);
            LL_Backgrounds = (LinearLayout) MainMenu.findViewById(R.id.LL_Backgrounds);
            LL_BlurBlackAndWhite = (LinearLayout) MainMenu.findViewById(R.id.LL_BlurBlackAndWhite);
            ic_clear = (ImageView) MainMenu.findViewById(R.id.ic_clear);
            seekbar = (SeekBar) MainMenu.findViewById(R.id.sat_value);
            txtProgressValue = (TextView) MainMenu.findViewById(R.id.txtProgressValue);
            LL_BackgroundMenu = (LinearLayout) MainMenu.findViewById(R.id.LL_BackgroundMenu);

            LL_Original = (LinearLayout) MainMenu.findViewById(R.id.LL_Original);
            LL_Blur = (LinearLayout) MainMenu.findViewById(R.id.LL_Blur);
            LL_BlackAndWhite = (LinearLayout) MainMenu.findViewById(R.id.LL_BlackAndWhite);


            LL_TextMainLayout = (LinearLayout) MainMenu.findViewById(R.id.LL_TextMainLayout);
            LL_AddText = (LinearLayout) MainMenu.findViewById(R.id.LL_AddText);
            LL_FontStyle = (LinearLayout) MainMenu.findViewById(R.id.LL_FontStyle);
            LL_TextColor = (LinearLayout) MainMenu.findViewById(R.id.LL_TextColor);
            LL_TextOpacity = (LinearLayout) MainMenu.findViewById(R.id.LL_TextOpacity);

            mBubbleInputDialog = new BubbleInputDialog(getActivity());

            Sticker_recycler_view = (RecyclerView) MainMenu.findViewById(R.id.Sticker_recycler_view);
            Sticker_Category_recycler_view = (RecyclerView) MainMenu.findViewById(R.id.Sticker_Category_recycler_view);

            Fonts_recycler_view = (RecyclerView) MainMenu.findViewById(R.id.Fonts_recycler_view);
            AddFontsRecycler();
            stickerData();

            LL_Stickers.setOnClickListener(this);
            LL_Abc.setOnClickListener(this);
            LL_Margin.setOnClickListener(this);
            LL_Border.setOnClickListener(this);
            LL_Text.setOnClickListener(this);
            ic_clear.setOnClickListener(this);
            LL_BlackW.setOnClickListener(this);
            LL_Backgrounds.setOnClickListener(this);
            LL_Original.setOnClickListener(this);
            LL_Blur.setOnClickListener(this);
            LL_BorderColor.setOnClickListener(this);
            LL_BlurBlackAndWhite.setOnClickListener(this);
            LL_BlackAndWhite.setOnClickListener(this);
            LL_TextOpacity.setOnClickListener(this);
            LL_AddText.setOnClickListener(this);
            LL_FontStyle.setOnClickListener(this);
            LL_TextColor.setOnClickListener(this);
            LL_Done.setOnClickListener(this);

            seekbar.setOnSeekBarChangeListener(this);
            mBubbleInputDialog.setCompleteCallBack(this);

            FrameLayoutText.setOnTouchListener(new MultiTouchListener());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the horizontal sticker category list from DatabaseAdapter.getAllStrickers and keeps
     * its adapter in the static stickerAdapter field.
     */
    private void stickerData() {
        // Each list gets a new LinearLayoutManager, because one layout manager can serve only one
        // RecyclerView; the shared field keeps only the latest one.
        layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        Sticker_Category_recycler_view.setLayoutManager(layoutManager);
        Sticker_Category_recycler_view.setItemAnimator(new DefaultItemAnimator());


        ArrayList<StickerBeans> stickerBeans=new ArrayList<>();

        DatabaseAdapter databaseAdapter=new DatabaseAdapter(getActivity());

        stickerBeans.addAll(databaseAdapter.getAllStrickers());

        stickerAdapter = new StickerCategoryAdapter(stickerBeans, getActivity());
        Sticker_Category_recycler_view.setAdapter(stickerAdapter);





    }
    /**
     * Fills the horizontal ABCs list from DatabaseAdapter.getAllABCs, using ABCsAdapter.
     */
    private void ABCsData() {
        layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        ABCs.setLayoutManager(layoutManager);
        ABCs.setItemAnimator(new DefaultItemAnimator());



        ArrayList<ABCBeans> abcBeans=new ArrayList<>();

        DatabaseAdapter databaseAdapter=new DatabaseAdapter(getActivity());

        abcBeans.addAll(databaseAdapter.getAllABCs());

        ABCsAdapter adapter = new ABCsAdapter(abcBeans, getActivity());
        ABCs.setAdapter(adapter);


    }


    /**
     * Loads the font names from the fonts_array resource into the horizontal font list, which
     * TextFontsAdapter displays.
     */
    public void AddFontsRecycler() {
        FontsArrayList = new ArrayList<String>();
        layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        Fonts_recycler_view.setLayoutManager(layoutManager);
        Fonts_recycler_view.setItemAnimator(new DefaultItemAnimator());
        FontsArrayList = new ArrayList<String>();
        Collections.addAll(FontsArrayList, getResources().getStringArray(R.array.fonts_array));
        TextFontsAdapter adapter = new TextFontsAdapter(FontsArrayList, getActivity());
        Fonts_recycler_view.setAdapter(adapter);
    }

    /**
     * Called from both callbacks of the text color picker; textbubble must already be bound by
     * FindControls.
     */
    public static void AddTextColor(int color) {
        textbubble.setTextColor(color);
    }

    @Override
    public void onClick(View view) {

        FragmentManager manager = getFragmentManager();
        CropResultFragment.AddCounter++;

        // Menu items that open a panel call flyOut from the current panel to the new one and set
        // Counter, so that Done and back know how to return.
        switch (view.getId()) {
            case R.id.LL_Stickers:
                // The Done button shows ic_true while a tool panel is open and ic_next at the main
                // menu, where pressing it saves and moves on.
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(LL_MainMenu, Sticker_Category_recycler_view);
                Counter = 3;
                break;


            case R.id.LL_Abc:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                // ABCs replaces the whole inflated menu view rather than LL_MainMenu, and Done or
                // back from 5 brings that same view back.
                flyOut(MainMenu, ABCs);
                Counter = 5;
                break;


            // With Counter 0, Done saves and moves on; otherwise it steps back one level. The
            // checks are separate ifs, not else-ifs, and each value a branch sets (0, 3 or 6) is
            // tested earlier in the chain, so one press never runs two steps. For example, Counter
            // 4 swaps the sticker list back to the categories and sets 3, after the 3 check has
            // already been passed. Reordering the checks would break this.
            case R.id.LL_Done:
                if (Counter != 0) {
                    if (Counter == 3) {
                        imgButtonImage.setImageResource(R.drawable.ic_next);
                        flyOut(Sticker_Category_recycler_view, LL_MainMenu);
                        Counter = 0;

                    }
                    if (Counter == 4) {
                        imgButtonImage.setImageResource(R.drawable.ic_true);
                        flyOut(Sticker_recycler_view, Sticker_Category_recycler_view);
                        Counter = 3;
                    }
                    if (Counter == 5) {
                        imgButtonImage.setImageResource(R.drawable.ic_next);
                        flyOut(ABCs, MainMenu);
                        Counter = 0;

                    }

                    if (Counter == 6) {
                        imgTextClose.setVisibility(View.GONE);
                        imgButtonImage.setImageResource(R.drawable.ic_next);
                        flyOut(LL_TextMainLayout, LL_MainMenu);
                        Counter = 0;

                    }

                    if (Counter == 7) {
                        imgButtonImage.setImageResource(R.drawable.ic_true);
                        flyOut(Fonts_recycler_view, LL_TextMainLayout);
                        Counter = 6;

                    }

                    if (Counter == 8) {
                        imgButtonImage.setImageResource(R.drawable.ic_true);
                        flyOut(fragment_Blur, LL_TextMainLayout);
                        Counter = 6;

                    }
                    if (Counter == 9) {
                        imgButtonImage.setImageResource(R.drawable.ic_next);
                        flyOut(fragment_Blur, LL_MainMenu);
                        Counter = 0;

                    }
                    if (Counter == 10) {
                        imgButtonImage.setImageResource(R.drawable.ic_next);
                        flyOut(LL_BackgroundMenu, LL_MainMenu);
                        Counter = 0;

                    }
                    // Leaving the download screen refreshes the category adapter so that
                    // categories downloaded there rebind with their local icon, then returns to
                    // the category panel.
                    if (Counter == 14) {
                        CropMainContainer.setVisibility(View.VISIBLE);
                        DownloadFragment.setVisibility(View.GONE);
                        stickerAdapter.notifyDataSetChanged();
                        Counter = 3;

                    }
                } else {

                    // The frame is captured before the fragment is replaced, while LL_Main is
                    // still laid out and showing.
                    mergeAndSave();
                    FiltersFragment fragment = new FiltersFragment();
                    manager.beginTransaction().replace(R.id.MainContainer, fragment).commit();

                }


                break;

            case R.id.LL_Margin:
                // setMax and setProgress call onProgressChanged, which routes by flag. With no
                // flag while the slider takes Margin's max and value, no tool's value changes.
                flag = "";

                // Margin and Border share the fragment_Blur slider panel, and both set Counter to
                // 9.
                flyOut(LL_MainMenu, fragment_Blur);
                seekbar.setMax(100);
                // The slider holds half the margin: Padding 10 opens it at 5, and dragging it to
                // 40 later sets an 80-pixel margin.
                seekbar.setProgress(Padding / 2);
                flag = "Margin";
                txtProgressValue.setText("" + Padding);
                Counter = 9;
                break;
            case R.id.LL_Border:
                // flag is set before the slider moves, so any change caused by the setProgress and
                // setMax calls is routed to the Border branch.
                flag = "Border";
                flyOut(LL_MainMenu, fragment_Blur);
                seekbar.setProgress(Border);
                seekbar.setMax(25);
                txtProgressValue.setText("" + Border);
                Counter = 9;
                break;
            case R.id.LL_Text:
                imgTextClose.setVisibility(View.VISIBLE);

                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(LL_MainMenu, LL_TextMainLayout);

                if (!textbubble.getText().toString().equals("")) {
                    imgTextClose.setVisibility(View.VISIBLE);
                }

                Counter = 6;
                break;


            // Opens the background menu with the Original, Blur, Black and White, and gray-blur
            // options.
            case R.id.LL_Backgrounds:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(LL_MainMenu, LL_BackgroundMenu);
                Counter = 10;
                break;

            case R.id.LL_Original:
                // Original is set straight away, without a background task.
                blurImage.setImageBitmap(CommonUtilities.Original);
                break;


            case R.id.LL_Blur:
                // Blur works on the cropped CommonUtilities.bitmap, while both gray options start
                // from CommonUtilities.Original. Each task shows a blocking progress dialog until
                // its result is set.
                new BackgroundBlurImage().execute();
                break;
            case R.id.LL_BlackAndWhite:
                new BackgroundGrayImage().execute();
                break;
            case R.id.LL_BlurBlackAndWhite:
                new BackgroundGrayBlurImage().execute();
                break;

            case R.id.LL_BorderColor:

                // Each color picked is previewed at once as the background of the image view,
                // which the Border padding shows as the frame. Ok applies the final color again,
                // and cancel does nothing, so a previewed color stays.
                ColorPickerDialogBuilder
                        .with(getActivity())
                        .setTitle("Border Color")
                        .initialColor(Color.parseColor("#ffffff"))
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                                MainGPUImageView.setBackgroundColor(selectedColor);

                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                MainGPUImageView.setBackgroundColor(selectedColor);
                                if (allColors != null) {
                                    StringBuilder sb = null;
                                    for (Integer color : allColors) {
                                        if (color != null) {
                                            if (sb == null) {
                                                sb = new StringBuilder("Color List:");
                                            }
                                            final String hexVal = Integer.toHexString(color).toUpperCase();
                                            sb.append("\r\n#" + hexVal);
                                        }
                                    }
                                }
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .showColorEdit(true)
                        .setColorEditTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_blue_bright))
                        .build()
                        .show();


                break;

            case R.id.LL_FontStyle:
                // Swaps the text menu for the font list; Counter 7 makes Done and back return to
                // the text menu.
                flyOut(LL_TextMainLayout, Fonts_recycler_view);
                Counter = 7;
                break;
            case R.id.LL_TextOpacity:
                // Opacity shares the slider panel; Counter 8 makes Done return to the text menu
                // rather than the main menu.
                flyOut(LL_TextMainLayout, fragment_Blur);
                flag = "Opacity";
                // The max first, so that 255 is not clamped to the previous tool's max.
                seekbar.setMax(255);
                seekbar.setProgress(255);
                txtProgressValue.setText("100%");
                Counter = 8;
                break;
            case R.id.LL_TextColor:

                viewColorPicker();


                break;
            case R.id.LL_AddText:
                // After the bubble has been closed, Add Text brings the frame back with a default
                // text; otherwise it opens the input dialog bound to textbubble, and onComplete
                // receives the result.
                if (!textflag) {
                    FrameLayoutText.setVisibility(View.VISIBLE);
                    textbubble.setText("Hello World");
                    textflag = true;
                } else {
                    mBubbleInputDialog.setBubbleTextView(textbubble);
                    mBubbleInputDialog.show();
                }

                break;

            case R.id.imgTextClose:
                // Hides the whole text frame and clears textflag, so the next Add Text brings the
                // frame back.
                FrameLayoutText.setVisibility(View.GONE);
                textflag = false;
                break;

        }
    }

    /**
     * Static back handler that repeats the step-back move Done makes for each Counter value. At
     * the main menu (0) it asks the host Main2Activity to show its reset dialog instead of saving,
     * and on reset it starts MainActivity and finishes Main2Activity.activity. It needs mContext
     * and the static views from a fragment whose view has been created.
     */
    public static void ManageBackkpress() {
        switch (Counter) {
            case 0:

                ((Main2Activity) mContext).showResetDialog(mContext, new LocalBaseActivity.OnResetListner() {
                    @Override
                    public void onReset() {
                        mContext.startActivity(new Intent(mContext, MainActivity.class));
                        Main2Activity.activity.finish();
                    }
                });


                break;
            case 3:
                imgButtonImage.setImageResource(R.drawable.ic_next);
                flyOut(Sticker_Category_recycler_view, LL_MainMenu);
                Counter = 0;
                break;

            case 4:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(Sticker_recycler_view, Sticker_Category_recycler_view);
                Counter = 3;
                break;


            case 5:
                imgButtonImage.setImageResource(R.drawable.ic_next);
                flyOut(ABCs, MainMenu);
                Counter = 0;
                break;

            case 6:
                imgTextClose.setVisibility(View.GONE);
                imgButtonImage.setImageResource(R.drawable.ic_next);
                flyOut(LL_TextMainLayout, LL_MainMenu);
                Counter = 0;
                break;

            case 7:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(Fonts_recycler_view, LL_TextMainLayout);
                Counter = 6;
                break;

            case 8:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(fragment_Blur, LL_TextMainLayout);
                Counter = 6;
                break;
            case 9:
                imgButtonImage.setImageResource(R.drawable.ic_next);
                flyOut(fragment_Blur, LL_MainMenu);
                Counter = 0;
                break;
            case 10:
                imgButtonImage.setImageResource(R.drawable.ic_next);
                flyOut(LL_BackgroundMenu, LL_MainMenu);
                Counter = 0;
                break;
            case 14:
                CropMainContainer.setVisibility(View.VISIBLE);
                DownloadFragment.setVisibility(View.GONE);
                stickerAdapter.notifyDataSetChanged();
                Counter = 3;
                break;

        }
    }

    /**
     * Draws the drawing cache of LL_Main into a new ARGB_8888 bitmap the same size as LL_Main and
     * leaves the result in CommonUtilities.FinalBitmap.
     */
    public void mergeAndSave() {

        // The sticker view gets setLooked(true) before the pixels are read, and nothing in this
        // method switches it back.
        sticker_view.setLooked(true);
        // LL_Main must be laid out; a zero width or height makes createBitmap throw, and this call
        // runs outside the try.
        Bitmap bmOverlay = Bitmap.createBitmap(LL_Main.getWidth(), LL_Main.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(LL_Main.getDrawingCache(), 0, 0, null);
        try {
            CommonUtilities.FinalBitmap = bmOverlay;
            Log.i("TAG", "Image Created");


        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("TAG", "Image Created");
    }

    /**
     * Plays the out animation on view. When it ends, view is hidden, the in animation starts on
     * flyIn, and flyIn is made visible. Both helpers keep their animation in the one static field.
     */
    private static void flyOut(final View view, final View flyIn) {

        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(final Animation animation) {

                // The listener is cleared while the static field still holds this out animation;
                // doing it after flyIn would strip the listener flyIn has just attached to its own
                // animation.
                CropResultFragment.animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);

                flyIn(flyIn);
                flyIn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }

            @Override
            public void onAnimationStart(final Animation animation) {

            }
        });
    }

    /**
     * Plays the in animation on view and, when it ends, detaches the listener and clears the
     * animation; the caller sets the view visible.
     */
    private static void flyIn(final View view) {

        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                CropResultFragment.animation.setAnimationListener(null);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }

            @Override
            public void onAnimationStart(final Animation animation) {

            }
        });
    }

    /**
     * Opens a non-cancelable progress dialog and keeps it in dia, which the background task's
     * onPostExecute dismisses; a second call before that overwrites dia.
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
     * Desaturates CommonUtilities.Original off the main thread and shows the result as the
     * background.
     */
    private class BackgroundGrayImage extends AsyncTask<Object, Integer, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(Object... data) {
            try {
                bitmap = GrayScale(CommonUtilities.Original);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            blurImage.setImageBitmap(bitmap);
            dia.dismiss();
        }
    }

    /**
     * Desaturates Original, then blurs the gray copy with the same fastblur arguments the Blur
     * option uses. The result is kept in CommonUtilities.BlurBitmap rather than in the bitmap
     * field.
     */
    private class BackgroundGrayBlurImage extends AsyncTask<Object, Integer, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(Object... data) {
            try {

                CommonUtilities.BlurBitmap = GrayScale(CommonUtilities.Original);

                CommonUtilities.BlurBitmap = CommonUtilities.fastblur(CommonUtilities.BlurBitmap, 1, 10);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            blurImage.setImageBitmap(CommonUtilities.BlurBitmap);
            dia.dismiss();
        }
    }

    /**
     * Blurs the cropped CommonUtilities.bitmap with the same call onCreateView uses for the
     * starting background.
     */
    private class BackgroundBlurImage extends AsyncTask<Object, Integer, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(Object... data) {
            try {

                bitmap = CommonUtilities.fastblur(CommonUtilities.bitmap, 1, 10);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            blurImage.setImageBitmap(bitmap);
            dia.dismiss();
        }
    }

    /**
     * Copies the input into a new mutable ARGB_8888 bitmap and redraws that copy onto itself
     * through a color filter with saturation 0, so the input bitmap is not modified. With
     * saturation 0 the matrix maps red, green and blue to one weighted gray value and leaves alpha
     * as it is.
     */
    private Bitmap GrayScale(Bitmap inputBitmap) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
        Bitmap resultBitmap = inputBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColorFilter(colorMatrixFilter);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(resultBitmap, 0, 0, paint);

        return resultBitmap;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Runs for user drags and for the setProgress and setMax calls in onClick; flag picks the
     * tool. The seekbar parameter shadows the field, and both refer to the same view, because only
     * the field registers this listener.
     */
    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        switch (flag) {
            case "Margin":
                // For example, progress 25 gives Padding 50 on each side and the label "25 %".
                Padding = progress * 2;
                LL_ImageCrop.setPadding(Padding, Padding, Padding, Padding);
                txtProgressValue.setText(progress + " %");
                break;

            case "Border":
                Border = progress;
                MainGPUImageView.setPadding(Border, Border, Border, Border);
                txtProgressValue.setText("" + Border);
                this.seekbar.setProgress(Border);
                break;

            case "Opacity":
                // Label and alpha both scale progress by the max. At 128 of 255 the label is
                // 128*100/255 = 50 after integer division, shown as "50%", and alpha is 128/255,
                // about 0.50; at 255 alpha is 1, fully opaque.
                txtProgressValue.setText(((progress * 100) / (seekbar.getMax())) + "%");
                textbubble.setAlpha((float) this.seekbar.getProgress() / (float) seekbar.getMax());
                break;

        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Puts the entered text into the bubble view the dialog was given (textbubble, from the Add
     * Text branch) and shows the text frame.
     */
    @Override
    public void onComplete(View bubble, String content) {
        ((TextView) bubble).setText(content);
        FrameLayoutText.setVisibility(View.VISIBLE);

    }

    /**
     * Adds a bitmap to the sticker view; FindControls must have bound sticker_view first.
     */
    public static void AddSticker(Bitmap bitmap) {
        sticker_view.addSticker(bitmap);
    }


    /**
     * Each picked color goes through AddTextColor at once and again on ok; cancel does nothing, so
     * the last previewed color stays on the text.
     */
    private void viewColorPicker() {
        ColorPickerDialogBuilder
                .with(getActivity())
                .setTitle("Text Color")
                .initialColor(Color.parseColor("#ffffff"))
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                        CropResultFragment.AddTextColor(selectedColor);

                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        CropResultFragment.AddTextColor(selectedColor);
                        if (allColors != null) {
                            StringBuilder sb = null;
                            for (Integer color : allColors) {
                                if (color != null) {
                                    if (sb == null) {
                                        sb = new StringBuilder("Color List:");
                                    }
                                    final String hexVal = Integer.toHexString(color).toUpperCase();
                                    sb.append("\r\n#" + hexVal);
                                }
                            }
                        }
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .showColorEdit(true)
                .setColorEditTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_blue_bright))
                .build()
                .show();

    }

    /**
     * Adapter for the sticker category strip. Each row shows the category icon, read from local
     * storage when the category's favicon.png is on disk and otherwise loaded with Picasso from
     * the base in CommonUtilities.Stickers. A click either opens that category's stickers or sends
     * the user to the download screen.
     */
    public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.MyViewHolder> {
        public ArrayList<StickerBeans> dataSet;
        private Context mContext;

        ArrayList<Integer> stack;
        AppPrefs appPrefs;

        public StickerCategoryAdapter(ArrayList<StickerBeans> data, Context mContext) {
            this.dataSet = data;
            this.mContext = mContext;
            appPrefs = new AppPrefs(mContext);
            stack = new ArrayList<>();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pip_tab_image_card_row, parent, false);


            return new MyViewHolder(view);
        }


        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {


            holder.imageViewIcon.setTag(listPosition + "");
            String FolderName = dataSet.get(listPosition).getSticker();


            // Spaces become %20 only in the remote URL; the local path uses the raw name. For
            // example, "Red Hearts" loads ".../Red%20Hearts/favicon.png" remotely but reads
            // ".../Stickers/Red Hearts/favicon.png" on disk.
            String replacedString = FolderName.trim().replaceAll(" ", "%20");
            // The download badge is reset to visible on every bind because holders are recycled;
            // only a local icon that is found hides it.
            holder.download_icon.setVisibility(View.VISIBLE);

            if (CommonUtilities.isStickersFileFound(FolderName, "favicon.png")) {
                holder.download_icon.setVisibility(View.GONE);


                Uri fileUri;
                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();


                // The local icon path is the external storage root + CommonUtilities.SDCardPath +
                // "Stickers/<name>/favicon.png", inside the same folder that StickerData lists.
                fileUri = Uri.fromFile(new File(extStorageDirectory + CommonUtilities.SDCardPath + "Stickers/" + FolderName + "/favicon.png"));


                holder.imageViewIcon.setImageURI(fileUri);
            } else {
                Log.e("URL", CommonUtilities.Stickers + replacedString + "/favicon.png");
                Picasso.with(mContext).load(CommonUtilities.Stickers + replacedString + "/favicon.png").into(holder.imageViewIcon);


            }

            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Presence is checked again on click instead of being taken from bind
                        // time, so a category downloaded after the row was bound opens directly.
                        String FolderName = dataSet.get(listPosition).getSticker().trim();

                        if (CommonUtilities.isStickersFileFound(FolderName, "favicon.png")) {
                            StickerData(FolderName);
                            // Fills the sticker list for this category, swaps it in, and sets
                            // Counter to 4 so that Done and back return to the categories.
                            CropResultFragment.flyOut(CropResultFragment.Sticker_Category_recycler_view, CropResultFragment.Sticker_recycler_view);
                            Counter = 4;
                        } else {
                            // For a missing category, Counter 14 and StickerCID record it, the
                            // crop screen is hidden behind the download frame, and
                            // StickersDownloadFragment is asked to list that category; Done or
                            // back from 14 reverses the swap.
                            CropResultFragment.Counter = 14;
                            CropResultFragment.StickerCID = dataSet.get(listPosition).getSticker().trim();
                            StickersDownloadFragment.btnDownload.setVisibility(View.VISIBLE);


                            DownloadFragment.setVisibility(View.VISIBLE);
                            CropMainContainer.setVisibility(View.GONE);
                            StickersDownloadFragment.BindStickerDataByCategory(CropResultFragment.StickerCID);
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

            ImageView imageViewIcon, download_icon;
            FrameLayout LL_Progress;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);

            }
        }
    }

    /**
     * Lists the files of a category folder on external storage and shows them in the sticker list
     * through StickerAdapter. Subfolders are skipped, as are files whose names contain "favicon",
     * "promo" or the folder name itself. For example, in folder "Cats" holding favicon.png,
     * promo.jpg, Cats.zip and cat1.png, only cat1.png is added, because the match is
     * case-sensitive.
     */
    public void StickerData(String FolderName) {
        File[] files;
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File main = new File(extStorageDirectory + CommonUtilities.SDCardPath + "Stickers/" + FolderName);
        // listFiles returns null when the folder is missing or cannot be read, and that case takes
        // the else branch.
        files = main.listFiles();

        ArrayList<StickerBeans> stickerBeansList = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {


                    if (file.getName().contains("favicon")) {
                        Log.e("Not Add", " " + file.getName());
                    } else if (file.getName().contains("promo")) {
                        Log.e("Not Add", " " + file.getName());
                    } else if (file.getName().contains(FolderName)) {
                        Log.e("Not Add", " " + file.getName());
                    } else {
                        stickerBeansList.add(new StickerBeans(FolderName, file.getName()));
                    }
                }
            }


            linearLayoutManager
                    = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            Sticker_recycler_view.setLayoutManager(linearLayoutManager);
            Sticker_recycler_view.setItemAnimator(new DefaultItemAnimator());
            StickerAdapter stickerAdapter = new StickerAdapter(stickerBeansList, getActivity());
            Sticker_recycler_view.setAdapter(stickerAdapter);
        } else {
            // Same list setup as above, with stickerBeansList still empty, so the sticker panel
            // shows no items.
            linearLayoutManager
                    = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            Sticker_recycler_view.setLayoutManager(linearLayoutManager);
            Sticker_recycler_view.setItemAnimator(new DefaultItemAnimator());
            StickerAdapter stickerAdapter = new StickerAdapter(stickerBeansList, getActivity());
            Sticker_recycler_view.setAdapter(stickerAdapter);
        }
    }

}
