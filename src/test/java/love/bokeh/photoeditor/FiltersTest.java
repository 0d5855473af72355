/*
 * Drives the photo editor under Robolectric from the home screen, through the editor's Done, into
 * the filters screen, then checks curves, sliders, blend, overlays, reset, save and the final
 * screen. Each test starts with Host.freshProcess() and calls openFilters, which stores the editor
 * activity in a field. The helpers view, click, row, seek and shown all read from that activity.
 * Pictures are compared either whole with Bitmap.sameAs, or by their centre pixel per colour
 * channel within 4 through assertNear. Several checks read static app state
 * (CommonUtilities.FinalBitmap, FiltersFragment.Counter, FiltersFragment.MainMenu,
 * Main2Activity.bmpBlend) rather than views.
 */
package love.bokeh.photoeditor;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import love.bokeh.photoeditor.Utils.CommonUtilities;
import love.bokeh.photoeditor.activities.FinalImageActivity;
import love.bokeh.photoeditor.activities.GalleryView;
import love.bokeh.photoeditor.activities.Main2Activity;
import love.bokeh.photoeditor.activities.MainActivity;
import love.bokeh.photoeditor.adapter.DatabaseAdapter;
import love.bokeh.photoeditor.bean.OverlayBeans;
import love.bokeh.photoeditor.courveFilters.EffectService;
import love.bokeh.photoeditor.courveFilters.FilterEffect;
import love.bokeh.photoeditor.fragments.FiltersFragment;
import love.bokeh.photoeditor.fragments.OverlayDownloadFragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The filters screen after the editor's Done (curves, sliders, blend, overlays, reset, save) and the
 * final screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest {
    /**
     * Set only by openFilters. Until then it is null, so every helper that finds a view, and every
     * test, must call openFilters first.
     */
    private Main2Activity editor;

    @Before
    public void setUp() {
        // Runs before every test, so no test depends on what an earlier one left behind.
        Host.freshProcess();
    }

    @Test
    public void curveListShowsEachCurveOnAThumbnailAndATapAppliesIt() throws Exception {
        openFilters();
        // Centre pixel of the unfiltered picture, the reference for the thumbnails and for the
        // change a curve makes.
        int photo = centre(shown());
        // The first curve is the identity, the one the screen starts with.
        assertNear(centre(CommonUtilities.FinalBitmap), photo);
        click(R.id.LL_Curve);
        assertEquals(View.VISIBLE, view(R.id.curve_List).getVisibility());
        // The curve list from EffectService is the reference: one row child per curve, in the same
        // order, each labelled with that curve's name.
        List<FilterEffect> curves = EffectService.getInst().getLocalFilters();
        ViewGroup row = row(R.id.curve_List);
        assertEquals(curves.size(), row.getChildCount());
        for (int i = 0; i < curves.size(); i++) {
            View item = row.getChildAt(i);
            assertEquals(curves.get(i).getName(), ((TextView) item.findViewById(R.id.filter_name)).getText().toString());
            // Each thumbnail's centre must match the unfiltered photo's centre within 4 per
            // channel.
            assertNear(photo, centre(bitmapOf(item, R.id.filter_thumb)));
        }
        // Index 2 rather than 0, since the first curve is the identity and would leave the centre
        // pixel as it was.
        row.getChildAt(2).performClick();
        assertNotEquals(photo, centre(shown()));
    }

    @Test
    public void slidersChangeThePictureKeepTheirValuesAndClearPutsTheOpenOneBack() throws Exception {
        openFilters();
        // Parallel arrays: panel i is moved to values[i]. Vignette, saturation, contrast and
        // brightness get 40, 20, 70 and 65.
        int[] panels = {R.id.LL_Vignette, R.id.LL_Saturation, R.id.LL_Contrast, R.id.LL_Brightness};
        int[] values = {40, 20, 70, 65};
        Bitmap before = null;
        for (int i = 0; i < panels.length; i++) {
            click(panels[i]);
            // Captured just before each slider moves. After the loop it holds the picture as it
            // was before brightness left 50, which the clear check compares against.
            before = shown();
            seek().setProgress(values[i]);
            assertFalse(before.sameAs(shown()));
            // With a panel open, the header button closes it and returns to the main menu rather
            // than saving.
            click(R.id.imgButtonImage);
        }
        for (int i = 0; i < panels.length; i++) {
            click(panels[i]);
            assertEquals(values[i], seek().getProgress());
            // The last panel, brightness, is left open so the clear button below acts on it.
            if (i < panels.length - 1) click(R.id.imgButtonImage);
        }
        // Brightness is open: clear puts it back to 50, the picture as it was before it moved.
        click(R.id.ic_clear);
        assertEquals(50, seek().getProgress());
        // Clear must restore pixels exactly, not only the slider position, because sameAs needs
        // identical bitmaps.
        assertTrue(before.sameAs(shown()));
    }

    /** A slider opened after the vignette's lower max shows its own value, and the picture stays. */
    @Test
    public void slidersOpenAtTheirOwnValuesAfterAnotherMax() throws Exception {
        openFilters();
        // Each of these three panels is set to 90, then the vignette is opened in between, before
        // the panel is reopened.
        for (int panel : new int[]{R.id.LL_Brightness, R.id.LL_Contrast, R.id.LL_Saturation}) {
            click(panel);
            seek().setProgress(90);
            click(R.id.imgButtonImage);
            click(R.id.LL_Vignette);
            // The vignette opens at its own value of 10, not the 90 just set on another slider.
            assertEquals(10, seek().getProgress());
            click(R.id.imgButtonImage);
            Bitmap before = shown();
            click(panel);
            // Reopening must show 90 both on the seek bar and in the value label, and reopening
            // alone must not redraw the picture differently.
            assertEquals(90, seek().getProgress());
            assertEquals("90", ((TextView) view(R.id.txtProgressValue)).getText().toString());
            assertTrue(before.sameAs(shown()));
            click(R.id.imgButtonImage);
        }
    }

    @Test
    public void blendScreensTheBlendImageOverThePicture() throws Exception {
        openFilters();
        int photo = centre(shown());
        click(R.id.LL_Blend);
        // The fourth blend entry is expected to use drawable img3, whose centre pixel is decoded
        // next for the expected value.
        row(R.id.blend_List).getChildAt(3).performClick();
        int img = centre(BitmapFactory.decodeResource(editor.getResources(), R.drawable.img3));
        // Screen blend of the two centres. For example, a channel of 128 in both gives 255 -
        // 127*127/255 = 255 - 63 = 192.
        assertNear(screen(photo, img), centre(shown()));

        // A curve and a slider set after it stay when another blend is picked, and then this one again.
        click(R.id.imgButtonImage);
        click(R.id.LL_Curve);
        row(R.id.curve_List).getChildAt(2).performClick();
        click(R.id.imgButtonImage);
        click(R.id.LL_Brightness);
        seek().setProgress(70);
        click(R.id.imgButtonImage);
        // The picture with blend 3, curve 2 and brightness 70. Switching to blend 4 and back to
        // blend 3 must reproduce it bit for bit.
        Bitmap adjusted = shown();
        click(R.id.LL_Blend);
        row(R.id.blend_List).getChildAt(4).performClick();
        row(R.id.blend_List).getChildAt(3).performClick();
        assertTrue(adjusted.sameAs(shown()));
    }

    @Test
    public void overlaysDownloadACategoryThenListAndScreenItsImages() throws Exception {
        openFilters();
        click(R.id.LL_overlay);
        ViewGroup row = row(R.id.overlay_list);
        // Exactly two categories are listed. Their positions are looked up by name, because the
        // test fixes no order.
        assertEquals(2, row.getChildCount());
        int snow = indexOf("Snow");
        assertTrue(indexOf("Bokeh") >= 0);
        // An image of the category already on storage shows from there.
        File two = Host.external("LoveBokeh/Overlay/Snow/2.jpg");
        two.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server/data/Overlay/Snow/2.jpg"), two.toPath());

        row.getChildAt(snow).performClick();
        Host.pump(300);
        // Tapping a category not yet downloaded opens the download screen in the main container.
        assertTrue(fragment() instanceof OverlayDownloadFragment);
        RecyclerView grid = (RecyclerView) view(R.id.Sticker_Detail_Recycler_View);
        List<OverlayBeans> tiles = ((OverlayDownloadFragment.OverlayAdapter) grid.getAdapter()).dataSet;
        int at = 0;
        while (!tiles.get(at).getImages().equals("2.jpg")) at++;
        Bitmap tile = bitmapOf(grid.findViewHolderForAdapterPosition(at).itemView, R.id.imgStickerIcon);
        assertNear(centre(BitmapFactory.decodeFile(two.getPath())), centre(tile));
        view(R.id.btnDownload).performClick();
        // Exactly one download completes. Afterwards both 1.jpg and the seeded 2.jpg must be files
        // under the Snow folder.
        assertEquals(1, Host.completeDownloads());
        // Once its download is over, the screen no longer listens for downloads.
        assertFalse(shadowOf(editor.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
        File one = Host.external("LoveBokeh/Overlay/Snow/1.jpg");
        assertTrue(one.isFile() && Host.external("LoveBokeh/Overlay/Snow/2.jpg").isFile());
        // Back returns to the filters screen with the category list still open.
        editor.onBackPressed();
        Host.pump(300);
        assertTrue(fragment() instanceof FiltersFragment);
        assertEquals(View.VISIBLE, view(R.id.overlay_list).getVisibility());

        // The picture before any overlay. It is reused at the end to show that a new session
        // starts clean.
        Bitmap entry = shown();
        int photo = centre(entry);
        // Snow is now on storage, so the same tap opens its image list in the Overlay view instead
        // of the download screen.
        row.getChildAt(snow).performClick();
        Host.pump(500);
        RecyclerView images = (RecyclerView) view(R.id.Overlay);
        assertEquals(View.VISIBLE, images.getVisibility());
        List<String> names = new ArrayList<>();
        for (OverlayBeans b : ((FiltersFragment.OverlayAdapter) images.getAdapter()).dataSet) names.add(b.getImages());
        // Just the catalogue's images of Snow: no favicon, no promo.
        List<String> catalogue = new ArrayList<>();
        for (OverlayBeans b : new DatabaseAdapter(editor).getOverlayByCategory("Snow")) catalogue.add(b.getImages());
        Collections.sort(names);
        // Only names are sorted, so this also requires getOverlayByCategory to return the
        // catalogue already in sorted order.
        assertEquals(catalogue, names);
        images.findViewHolderForAdapterPosition(names.indexOf("1.jpg")).itemView
                .findViewById(R.id.imgStickerIcon).performClick();
        // Tapping the 1.jpg icon screens that image over the photo, checked against the screen
        // blend of the two centres.
        assertNear(screen(photo, centre(BitmapFactory.decodeFile(one.getPath()))), centre(shown()));

        // After a save, home and the next picture's filters screen show no trace of that overlay.
        click(R.id.imgButtonImage);
        click(R.id.imgButtonImage);
        save();
        // A second session from a freshly launched home screen with no fresh process in between,
        // so static state carries over. The picture must equal the entry capture.
        openFilters(Host.launch(MainActivity.class, new Intent()));
        assertTrue(entry.sameAs(shown()));
    }

    @Test
    public void resetPutsEveryValueBack() throws Exception {
        openFilters();
        // Every slider at the default that clear and reset give: the vignette's is 75, not the 10 it opens with.
        click(R.id.LL_Vignette);
        click(R.id.ic_clear);
        click(R.id.imgButtonImage);
        Bitmap start = shown();
        click(R.id.LL_Curve);
        row(R.id.curve_List).getChildAt(2).performClick();
        click(R.id.imgButtonImage);
        // Order matches defaults below: brightness, contrast and saturation reset to 50, vignette
        // to 75.
        int[] panels = {R.id.LL_Brightness, R.id.LL_Contrast, R.id.LL_Saturation, R.id.LL_Vignette};
        for (int panel : panels) {
            click(panel);
            seek().setProgress(30);
            click(R.id.imgButtonImage);
        }
        assertFalse(start.sameAs(shown()));
        click(R.id.imgReset);
        // Reset asks first. The Yes button of the latest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        Host.pump(300);
        assertTrue(start.sameAs(shown()));
        int[] defaults = {50, 50, 50, 75};
        for (int i = 0; i < panels.length; i++) {
            click(panels[i]);
            assertEquals(defaults[i], seek().getProgress());
            click(R.id.imgButtonImage);
        }
        // The curve list marks the first curve again, so the one picked before applies when tapped.
        click(R.id.LL_Curve);
        row(R.id.curve_List).getChildAt(2).performClick();
        assertFalse(start.sameAs(shown()));
    }

    @Test
    public void saveWritesTheShownPictureAddsItsMediaStoreRowAndOpensTheFinalScreen() throws Exception {
        openFilters();
        click(R.id.LL_Brightness);
        seek().setProgress(60);
        click(R.id.imgButtonImage);
        Bitmap shown = shown();
        // Returns the intent started once the rating dialog is cancelled.
        Intent next = save();
        File[] saved = Host.external("LoveBokeh/Gallery").listFiles();
        assertEquals(1, saved.length);
        // Exactly one file in LoveBokeh/Gallery, named photox_ followed by digits and .jpg.
        assertTrue(saved[0].getName().matches("photox_\\d+\\.jpg"));
        Bitmap file = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(shown.getWidth(), file.getWidth());
        assertEquals(shown.getHeight(), file.getHeight());
        // JPEG is lossy, so pixels are compared within 4 per channel, at the centre and at (5, 5),
        // while width and height must match exactly.
        assertNear(centre(shown), centre(file));
        assertNear(shown.getPixel(5, 5), file.getPixel(5, 5));
        List<ShadowContentResolver.InsertStatement> rows = shadowOf(editor.getContentResolver()).getInsertStatements();
        assertEquals(1, rows.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.get(0).getUri());
        ContentValues row = rows.get(0).getContentValues();
        assertEquals(saved[0].getAbsolutePath(), row.getAsString(MediaStore.Images.Media.DATA));
        // The dates are the save's, in seconds, and in milliseconds for the date taken.
        long written = saved[0].lastModified();
        // DATE_ADDED and DATE_MODIFIED are in seconds within 5 of the file's modification time;
        // DATE_TAKEN is in milliseconds within 5000. For example, a file written at 1700000000123
        // ms expects about 1700000000 s.
        assertEquals(written / 1000, row.getAsLong(MediaStore.Images.Media.DATE_ADDED), 5);
        assertEquals(written / 1000, row.getAsLong(MediaStore.Images.Media.DATE_MODIFIED), 5);
        assertEquals(written, row.getAsLong(MediaStore.Images.Media.DATE_TAKEN), 5000);
        assertEquals(FinalImageActivity.class.getName(), next.getComponent().getClassName());
        // FinalURI carries the saved file's path, and the editor finishes after handing over.
        assertEquals(saved[0], new File(next.getStringExtra("FinalURI")));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void finalScreenShowsThePictureCountsThenSharesOpensGalleryAndGoesHome() throws Exception {
        openFilters();
        Intent next = save();
        FinalImageActivity last = Host.launch(FinalImageActivity.class, next);
        Bitmap back = bitmapOf(last.getWindow().getDecorView(), R.id.BackImage);
        Bitmap blur = bitmapOf(last.getWindow().getDecorView(), R.id.BlurImage);
        // The back image holds the very same object as CommonUtilities.FinalBitmap, not a copy of
        // its pixels.
        assertSame(CommonUtilities.FinalBitmap, back);
        assertEquals(back.getWidth(), blur.getWidth());
        // The blurred image has the same width but different pixels.
        assertFalse(blur.sameAs(back));
        TextView progress = last.findViewById(R.id.txtProgress);
        View shareGallery = last.findViewById(R.id.LL_Share_Gallery);
        // The progress text must reach 1% while share and gallery are still hidden. They appear
        // only when the text reads 100% and has been hidden.
        Host.until("1%", () -> progress.getText().toString().equals("1%"));
        assertEquals(View.GONE, shareGallery.getVisibility());
        Host.until("share and gallery", () -> shareGallery.getVisibility() == View.VISIBLE);
        assertEquals("100%", progress.getText().toString());
        assertEquals(View.GONE, progress.getVisibility());

        last.findViewById(R.id.LL_Share).performClick();
        Intent chooser = Host.started(last);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream's string form must equal the saved path passed in FinalURI.
        assertEquals(next.getStringExtra("FinalURI"), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        last.findViewById(R.id.LL_Gallery).performClick();
        assertEquals(GalleryView.class.getName(), Host.started(last).getComponent().getClassName());
        last.findViewById(R.id.LL_Home).performClick();
        // Home opens a dialog, and its cancel button still leads to MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(MainActivity.class.getName(), Host.started(last).getComponent().getClassName());
    }

    @Test
    public void headerClosesPanelsAndABlendPickedAgainIsNotDecodedAgain() throws Exception {
        openFilters();
        // With 1.jpg of Snow on storage, tapping Snow opens its image list here instead of the
        // download screen.
        File one = Host.external("LoveBokeh/Overlay/Snow/1.jpg");
        one.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server/data/Overlay/Snow/1.jpg"), one.toPath());

        click(R.id.LL_Curve);
        // Counter tracks which panel is open: 0 for the main menu, 1 for the curve list, 4 for the
        // overlay categories, 5 for an overlay image list.
        assertEquals(1, FiltersFragment.Counter);
        click(R.id.imgButtonImage);
        assertEquals(0, FiltersFragment.Counter);
        assertEquals(View.GONE, view(R.id.curve_List).getVisibility());
        assertEquals(View.VISIBLE, FiltersFragment.MainMenu.getVisibility());

        click(R.id.LL_overlay);
        row(R.id.overlay_list).getChildAt(indexOf("Snow")).performClick();
        Host.pump(500);
        assertEquals(5, FiltersFragment.Counter);
        click(R.id.imgButtonImage);
        // The header steps back one level at a time: from images to categories, then to the main
        // menu.
        assertEquals(4, FiltersFragment.Counter);
        assertEquals(View.GONE, view(R.id.Overlay).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.overlay_list).getVisibility());
        click(R.id.imgButtonImage);
        assertEquals(0, FiltersFragment.Counter);
        assertEquals(View.VISIBLE, FiltersFragment.MainMenu.getVisibility());

        click(R.id.LL_Blend);
        row(R.id.blend_List).getChildAt(3).performClick();
        Bitmap blend = Main2Activity.bmpBlend;
        row(R.id.blend_List).getChildAt(3).performClick();
        // Tapping the same blend again keeps the same bmpBlend object, so the image is not decoded
        // again.
        assertSame(blend, Main2Activity.bmpBlend);
        row(R.id.blend_List).getChildAt(4).performClick();
        // A different blend replaces it with a new object.
        assertNotSame(blend, Main2Activity.bmpBlend);

        // Back closes the open panel as the header does; with none open, it asks before leaving.
        editor.onBackPressed();
        Host.pump(500);
        assertEquals(0, FiltersFragment.Counter);
        assertEquals(View.VISIBLE, FiltersFragment.MainMenu.getVisibility());
        editor.onBackPressed();
        // With no panel open, back shows a dialog with a Yes button and leaves the activity
        // running.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).isShown());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void saveWithNoWritableFolderLeavesThePreviousResult() throws Exception {
        openFilters();
        File gallery = Host.external("LoveBokeh/Gallery");
        gallery.getParentFile().mkdirs();
        // A plain file at the Gallery path leaves no folder to write into.
        assertTrue(gallery.createNewFile());
        Bitmap before = CommonUtilities.FinalBitmap;
        // On the main menu, the header button starts the save.
        click(R.id.imgButtonImage);
        assertTrue(gallery.isFile());
        // The failed save keeps the same FinalBitmap object and adds no MediaStore row.
        assertSame(before, CommonUtilities.FinalBitmap);
        assertTrue(shadowOf(editor.getContentResolver()).getInsertStatements().isEmpty());
        // The loading dialog closes, the failure is shown, and the screen stays for another try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        // No activity starts and the editor stays open, so the user can try again.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
    }

    /** The filters screen as the program reaches it: home, pick a photo, the editor's Done on its main menu. */
    private void openFilters() throws Exception {
        // Host.firstRun() supplies the home screen for the first session.
        openFilters(Host.firstRun());
    }

    private void openFilters(MainActivity home) throws Exception {
        // The home screen's overlay button, then a 120 by 120 photo, leads to the editor, which
        // becomes the activity every helper reads.
        home.findViewById(R.id.LL_overlay).performClick();
        Host.pickPhoto(home, 120, 120);
        editor = Host.follow(home, Main2Activity.class);
        Host.pump(500);
        // Done on the editor's main menu replaces the main container's content with
        // FiltersFragment.
        click(R.id.LL_Done);
        assertTrue(fragment() instanceof FiltersFragment);
    }

    /** The header button on the main menu, then Cancel on the rating dialog: the intent that follows. */
    private Intent save() {
        // Registered before the click, so the save's MediaStore insert reaches LegacyMediaStore
        // and is recorded by the shadow content resolver.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        click(R.id.imgButtonImage);
        Dialog rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.btn_cancel).performClick();
        // Gives the intent started after the rating dialog is cancelled, which the callers read
        // for FinalURI and the next component.
        return Host.started(editor);
    }

    /** Where the overlay list shows the category stored under that name, or -1. */
    private static int indexOf(String category) {
        // Reads the static category adapter of FiltersFragment. It returns the first position
        // whose overlay name equals the category, or -1 when none does.
        for (int i = 0; i < FiltersFragment.overlayCategoryAdapter.getCount(); i++) {
            if (((OverlayBeans) FiltersFragment.overlayCategoryAdapter.getItem(i)).getOverlay().equals(category)) return i;
        }
        return -1;
    }

    /**
     * The host's part: the system MediaStore as the app's target (API 28) has it, taking a row as given. Robolectric's
     * own (API 29+) rejects the file path (_data) that the save gives.
     */
    public static class LegacyMediaStore extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Accepts any values and answers with the given URI plus id 1. The other methods return
         * null or 0, and nothing is stored.
         */
        public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    private Fragment fragment() {
        // The fragment currently in the main container of the editor.
        return editor.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
    }

    private View view(int id) {
        return editor.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        // Every click is followed by Host.pump(500), so the test reads views only after the screen
        // has had time to respond.
        Host.pump(500);
    }

    private ViewGroup row(int list) {
        // Each list view's first child is the ViewGroup holding the items, so item i is
        // getChildAt(i) on the result.
        return (ViewGroup) ((ViewGroup) view(list)).getChildAt(0);
    }

    private SeekBar seek() {
        return (SeekBar) view(R.id.seekbar);
    }

    private Bitmap shown() throws Exception {
        // A bitmap of what the GPUImageView currently renders, with filters applied.
        return ((GPUImageView) view(R.id.MainGPUImageView)).capture();
    }

    private static Bitmap bitmapOf(View parent, int id) {
        // Casts the image's drawable to BitmapDrawable. Any other drawable type throws
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) parent.findViewById(id)).getDrawable()).getBitmap();
    }

    private static int centre(Bitmap b) {
        // For the 120 by 120 photo this reads pixel (60, 60).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Screen blend, per channel 1 - (1 - a)(1 - b). */
    private static int screen(int a, int b) {
        // Alpha is fixed opaque. The shifts 0, 8 and 16 cover blue, green and red, and integer
        // division truncates each channel's product.
        int out = 0xff000000;
        for (int s = 0; s <= 16; s += 8) {
            out |= (255 - (255 - (a >> s & 255)) * (255 - (b >> s & 255)) / 255) << s;
        }
        return out;
    }

    private static void assertNear(int expected, int actual) {
        for (int s = 0; s <= 16; s += 8) {
            // Only the three colour channels are compared, each within 4, and alpha is ignored.
            // The message shows the actual colour in hex.
            assertEquals(Integer.toHexString(actual), expected >> s & 255, actual >> s & 255, 4);
        }
    }
}
