/*
 * Robolectric tests that drive the photo editor only through its views. open goes from the home
 * screen, through a picked photo, into Main2Activity. The helpers click, back and tap each follow
 * their action with a Host.pump call. Results are checked through pixels of drawn views and
 * decoded files, through paddings and visibilities, and through CropResultFragment.Counter, the
 * editor's panel number, which the tests expect to be 0 on the main menu. panels and reach turn
 * that number into a snapshot that can be compared and a way to get back to any panel.
 */
package love.bokeh.photoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import love.bokeh.photoeditor.Utils.CommonUtilities;
import love.bokeh.photoeditor.activities.Main2Activity;
import love.bokeh.photoeditor.activities.MainActivity;
import love.bokeh.photoeditor.fragments.CropResultFragment;
import love.bokeh.photoeditor.fragments.FiltersFragment;
import love.bokeh.photoeditor.fragments.StickersDownloadFragment;

import static love.bokeh.photoeditor.fragments.CropResultFragment.Counter;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The editor (Main2Activity with CropResultFragment) on a picked photo. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Two colours whose red and blue are 200 and 40 the opposite way round. A pixel that mixes
     * them has both channels strictly between 40 and 200.
     */
    static final int LEFT = Color.rgb(200, 40, 40), RIGHT = Color.rgb(40, 40, 200);
    /**
     * The editor activity that open reaches; click and back act on it.
     */
    Main2Activity e;

    @Before
    public void setUp() {
        Host.freshProcess();
    }

    /** Home, pick a photo (or a 200×100 one of two halves, LEFT and RIGHT), into the editor. */
    private void open(boolean twoColours) throws Exception {
        StartActivity home = Host.firstRun();
        // Clicking LL_overlay makes home start the photo request, which is answered below or by
        // Host.pickPhoto.
        home.findViewById(R.id.LL_overlay).performClick();
        if (twoColours) {
            Intent request = Host.started(home);
            File photo = Host.external("DCIM/two.png");
            photo.getParentFile().mkdirs();
            // The left 100 columns keep LEFT from eraseColor and the right 100 are set to RIGHT,
            // so columns 99 and 100 sit on either side of the boundary.
            Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
            b.eraseColor(LEFT);
            for (int x = 100; x < 200; x++) for (int y = 0; y < 100; y++) b.setPixel(x, y, RIGHT);
            try (OutputStream out = new FileOutputStream(photo)) {
                // PNG is lossless, so the photo's pixels come back exactly; the quality argument
                // has no effect on PNG.
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Answers the captured request as a successful pick of the file's Uri.
            shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        } else {
            Host.pickPhoto(home, 300, 200);
        }
        // Host.follow gives the Main2Activity that home started.
        e = Host.follow(home, Main2Activity.class);
        Host.pump(500);
    }

    private void click(int id) {
        e.findViewById(id).performClick();
        Host.pump(600);
    }

    private void back() {
        e.onBackPressed();
        Host.pump(600);
    }

    private static View row(RecyclerView list, int position) {
        Host.pump(200);
        // The pump lets the list lay out first. findViewHolderForAdapterPosition returns null for
        // a position with no bound row, which would make the next call fail with a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(RecyclerView list, int position) {
        // The click goes to the preview image inside the row, not to the row view itself.
        row(list, position).findViewById(R.id.imgPIPFramePreview).performClick();
        Host.pump(600);
    }

    private static Bitmap bitmapOf(View image) {
        // The casts fail unless the view is an ImageView showing a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    /** The middle colour of a picture on storage, as Android decodes it. */
    private static int middle(String path) {
        Bitmap b = BitmapFactory.decodeFile(Host.external("LoveBokeh/" + path).getPath());
        // Only a fully opaque centre is accepted, so comparing it with a pixel drawn over a
        // transparent view is not thrown off by blending.
        assertEquals(0xff, Color.alpha(b.getPixel(b.getWidth() / 2, b.getHeight() / 2)));
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static Bitmap draw(View v) {
        // A new ARGB_8888 bitmap starts fully transparent, so any pixel the view does not paint
        // reads with alpha 0.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static void drag(View v, float x, float y, float dx, float dy) {
        // All three events share one down time, and the whole (dx, dy) arrives in a single
        // ACTION_MOVE, so the view sees one step of exactly that size.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** The stand-in colour picker: taps the swatch of that colour, then ok. */
    private static void pickColour(int colour) {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // findViewWithTag compares with equals, so the swatch's tag must be the boxed colour
        // value.
        picker.getWindow().getDecorView().findViewWithTag(colour).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.pump(200);
    }

    /** Copies files of the stand-in server's data onto storage, as if downloaded before. */
    private static void store(String dir, String... names) throws Exception {
        for (String name : names) {
            // Both paths are relative: the source under the working directory, the copy under
            // LoveBokeh on external storage. Files.copy throws if the target already exists.
            File to = Host.external("LoveBokeh/" + dir + name);
            to.getParentFile().mkdirs();
            Files.copy(new File("stubs/server/data/" + dir + name).toPath(), to.toPath());
        }
    }

    @Test
    public void photoShowsSquareOverABlurredCopy() throws Exception {
        open(true);
        View main = e.findViewById(R.id.LL_Main);
        // A width above 0 shows that layout has run, so the square check cannot pass as 0 equal to
        // 0.
        assertTrue(main.getWidth() > 0);
        assertEquals(main.getWidth(), main.getHeight());
        Bitmap front = bitmapOf(e.findViewById(R.id.CropImage)), blur = bitmapOf(e.findViewById(R.id.blurImage));
        // Columns 99 and 100 keep the two colours exactly, so the front image keeps the photo's
        // own pixel grid and its sharp edge.
        assertEquals(LEFT, front.getPixel(99, 50));
        assertEquals(RIGHT, front.getPixel(100, 50));
        // Away from the edge the copy keeps the photo's colours; at the edge the two mix.
        assertEquals(LEFT, blur.getPixel(10, 50));
        int mixed = blur.getPixel(100, 50);
        // Both channels lying strictly between the two colours' values means the blur mixed the
        // halves at column 100.
        assertTrue(Color.red(mixed) < 200 && Color.red(mixed) > 40 && Color.blue(mixed) < 200 && Color.blue(mixed) > 40);
    }

    @Test
    public void stickerCategoryDownloadsThenItsStickerGoesOnThePhotoAndMoves() throws Exception {
        open(false);
        click(R.id.LL_Stickers);
        RecyclerView strip = CropResultFragment.Sticker_Category_recycler_view;
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The strip lists two categories. The first still shows its download icon because nothing
        // is stored yet.
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(strip, 0).findViewById(R.id.download_icon).getVisibility());

        tap(strip, 0);
        // Tapping a category that is not downloaded opens the download panel, which the editor
        // numbers 14.
        assertEquals(14, Counter);
        assertEquals(View.VISIBLE, e.findViewById(R.id.DownloadFragment).getVisibility());
        assertEquals("Hearts", ((TextView) e.findViewById(R.id.txtCategoryName)).getText().toString());
        StickersDownloadFragment.btnDownload.performClick();
        // Host.completeDownloads returns how many downloads it finished. That single download
        // leaves both the sticker file and the favicon on storage.
        assertEquals(1, Host.completeDownloads());
        assertTrue(Host.external("LoveBokeh/Stickers/Hearts/1.png").isFile());
        assertTrue(Host.external("LoveBokeh/Stickers/Hearts/favicon.png").isFile());

        click(R.id.LL_Done);
        // Done on the download panel returns to the category strip, panel 3. There the first row
        // loses its download icon and the second keeps it.
        assertEquals(3, Counter);
        assertEquals(View.GONE, e.findViewById(R.id.DownloadFragment).getVisibility());
        assertEquals(View.GONE, row(strip, 0).findViewById(R.id.download_icon).getVisibility());
        assertEquals(View.VISIBLE, row(strip, 1).findViewById(R.id.download_icon).getVisibility());

        tap(strip, 0);
        // With the category stored, a tap opens its sticker list, panel 4, instead of the download
        // panel.
        assertEquals(4, Counter);
        assertEquals(View.VISIBLE, CropResultFragment.Sticker_recycler_view.getVisibility());
        tap(CropResultFragment.Sticker_recycler_view, 0);
        View stickers = e.findViewById(R.id.sticker_view);
        // A new sticker is centred, so the view's centre shows the centre pixel of the decoded
        // sticker file.
        int cx = stickers.getWidth() / 2, cy = stickers.getHeight() / 2, heart = middle("Stickers/Hearts/1.png");
        assertEquals(heart, draw(stickers).getPixel(cx, cy));

        drag(stickers, cx, cy, 100, 90);
        Bitmap moved = draw(stickers);
        // One drag of (100, 90) moves the sticker by exactly that amount. The point 30 px up and
        // to the left of the old centre then lies outside the moved sticker and is transparent.
        assertEquals(heart, moved.getPixel(cx + 100, cy + 90));
        assertEquals(0, Color.alpha(moved.getPixel(cx - 30, cy - 30)));
    }

    @Test
    public void missingLetterDownloadsThenGoesOnThePhoto() throws Exception {
        open(false);
        click(R.id.LL_Abc);
        RecyclerView letters = CropResultFragment.ABCs;
        // The letters panel is number 5.
        assertEquals(5, Counter);
        assertEquals(View.VISIBLE, letters.getVisibility());
        tap(letters, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // After the wait the rows rebind; the button waits for its own letter, whichever row binds last.
        View button = dialog.findViewById(R.id.btnDownload);
        Host.pump(5500);
        // Still disabled before Host.completeDownloads, because the letter file does not exist
        // yet.
        assertFalse(button.isEnabled());
        assertEquals(1, Host.completeDownloads());
        assertTrue(Host.external("LoveBokeh/ABCs/A.png").isFile());
        // Enabled once the single download has written A.png.
        assertTrue(button.isEnabled());
        // The dialog's button puts the letter, now on storage, on the photo.
        button.performClick();
        assertFalse(dialog.isShowing());
        View stickers = e.findViewById(R.id.sticker_view);
        int cx = stickers.getWidth() / 2, cy = stickers.getHeight() / 2;
        assertEquals(middle("ABCs/A.png"), draw(stickers).getPixel(cx, cy));
        drag(stickers, cx, cy, 100, 90);
        // The drag moved the letter away, so the centre no longer shows its colour.
        assertNotEquals(middle("ABCs/A.png"), draw(stickers).getPixel(cx, cy));
        assertEquals(View.GONE, row(letters, 0).findViewById(R.id.download_icon).getVisibility());

        tap(letters, 0);
        // With the letter now stored, a second tap puts a new copy at the centre.
        assertEquals(middle("ABCs/A.png"), draw(stickers).getPixel(cx, cy));
    }

    @Test
    public void marginBorderAndBorderColourFrameThePhoto() throws Exception {
        open(false);
        SeekBar slider = e.findViewById(R.id.sat_value);
        click(R.id.LL_Margin);
        assertEquals(View.VISIBLE, CropResultFragment.fragment_Blur.getVisibility());
        // Margin progress 50 gives the square 100 px of padding, twice the slider value.
        slider.setProgress(50);
        assertEquals(100, e.findViewById(R.id.LL_ImageCrop).getPaddingTop());
        click(R.id.LL_Done);

        click(R.id.LL_Border);
        slider.setProgress(20);
        View image = e.findViewById(R.id.CropImage);
        // Border progress 20 pads the image by 20 px, and the square keeps its 100 px margin
        // padding.
        assertEquals(20, image.getPaddingLeft());
        assertEquals(100, e.findViewById(R.id.LL_ImageCrop).getPaddingLeft());
        click(R.id.LL_Done);

        click(R.id.LL_BorderColor);
        pickColour(Color.RED);
        // The border colour is the image's background, which shows in the image's padding.
        assertEquals(Color.RED, ((ColorDrawable) image.getBackground()).getColor());
    }

    /** Each slider panel opens at its own value, whatever max and value the panel before left. */
    @Test
    public void sliderPanelsOpenAtTheirOwnValues() throws Exception {
        open(false);
        SeekBar slider = e.findViewById(R.id.sat_value);
        TextView label = e.findViewById(R.id.txtProgressValue);
        View square = e.findViewById(R.id.LL_ImageCrop), image = e.findViewById(R.id.CropImage);
        click(R.id.LL_Margin);
        slider.setProgress(30);
        click(R.id.LL_Done);
        click(R.id.LL_Border);
        slider.setProgress(12);
        click(R.id.LL_Done);
        click(R.id.LL_Margin);
        // Reopening Margin after Border puts the slider back at 30, and neither padding has
        // changed: 60 px on the square (2 × 30) and 12 px on the image.
        assertEquals(30, slider.getProgress());
        assertEquals(60, square.getPaddingTop());
        assertEquals(12, image.getPaddingTop());
        click(R.id.LL_Done);

        click(R.id.LL_Text);
        click(R.id.LL_TextOpacity);
        // The opacity slider runs from 0 to 255; 255 shows as 100% and as alpha 1.
        assertEquals(255, slider.getProgress());
        assertEquals("100%", label.getText().toString());
        assertEquals(1f, CropResultFragment.textbubble.getAlpha(), 0.001);
        click(R.id.LL_Done);
        click(R.id.LL_Done);
        click(R.id.LL_Margin);
        // After leaving the text panels with two Dones, opening Margin again still restores 30.
        assertEquals(30, slider.getProgress());
        assertEquals(60, square.getPaddingTop());
        assertEquals(12, image.getPaddingTop());
    }

    @Test
    public void textIsAddedMovedStyledAndClosed() throws Exception {
        open(false);
        click(R.id.LL_Text);
        click(R.id.LL_AddText);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.etBubbleInput)).setText("Hi there");
        input.findViewById(R.id.btnBubbleDone).performClick();
        Host.pump(200);
        assertFalse(input.isShowing());
        TextView text = CropResultFragment.textbubble;
        View frame = e.findViewById(R.id.FrameLayoutText);
        // The dialog's done button copied the typed text into the bubble and showed its frame.
        assertEquals("Hi there", text.getText().toString());
        assertEquals(View.VISIBLE, frame.getVisibility());

        drag(frame, 10, 10, 50, 30);
        // Starting from no translation, the frame moves by exactly the drag delta of (50, 30).
        assertEquals(50f, frame.getTranslationX(), 0.01);
        assertEquals(30f, frame.getTranslationY(), 0.01);

        click(R.id.LL_FontStyle);
        TextView font = (TextView) row(CropResultFragment.Fonts_recycler_view, 1);
        font.performClick();
        // assertSame requires the tapped row's own Typeface object to be on the bubble.
        assertSame(font.getTypeface(), text.getTypeface());
        click(R.id.LL_Done);

        click(R.id.LL_TextColor);
        pickColour(Color.RED);
        assertEquals(Color.RED, text.getCurrentTextColor());

        click(R.id.LL_TextOpacity);
        ((SeekBar) e.findViewById(R.id.sat_value)).setProgress(51);
        // Progress 51 out of 255 gives an alpha of 0.2.
        assertEquals(0.2f, text.getAlpha(), 0.001);
        click(R.id.LL_Done);

        click(R.id.imgTextClose);
        assertEquals(View.GONE, frame.getVisibility());
    }

    @Test
    public void backgroundsOriginalBlurAndBlackAndWhite() throws Exception {
        open(true);
        ImageView background = e.findViewById(R.id.blurImage);
        click(R.id.LL_Backgrounds);
        // Backgrounds is panel 10.
        assertEquals(10, Counter);
        click(R.id.LL_Original);
        // Original shows the very same bitmap object as CommonUtilities.Original, so the boundary
        // at column 100 stays sharp.
        assertSame(CommonUtilities.Original, bitmapOf(background));
        assertEquals(RIGHT, bitmapOf(background).getPixel(100, 50));

        // Held in an array so the lambda below can read the value that each pass replaces.
        Bitmap[] seen = {bitmapOf(background)};
        int[] ids = {R.id.LL_BlackAndWhite, R.id.LL_BlurBlackAndWhite, R.id.LL_Blur};
        for (int id : ids) {
            click(id);
            // The new background is not there at once after the click, so the loop waits until the
            // ImageView shows a different bitmap object.
            Host.until("the new background", () -> bitmapOf(background) != seen[0]);
            seen[0] = bitmapOf(background);
            int left = seen[0].getPixel(10, 50), edge = seen[0].getPixel(100, 50), right = seen[0].getPixel(190, 50);
            // Black and White must be grey only, Blur must be blurred only, and Blur Black and
            // White must be both.
            boolean grey = id != R.id.LL_Blur, blurred = id != R.id.LL_BlackAndWhite;
            for (int p : new int[]{left, edge, right}) {
                // Grey means red, green and blue are equal at the left, edge and right samples.
                assertEquals(grey, Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p));
            }
            // Only a blurred background makes the boundary pixel differ from the right half. In
            // every mode the two halves stay distinct.
            assertEquals(blurred, edge != right);
            assertNotEquals(left, right);
        }
    }

    @Test
    public void backStepsOutOfPanelsThenResetGoesHome() throws Exception {
        open(false);
        click(R.id.LL_Text);
        click(R.id.LL_FontStyle);
        back();
        // Back from fonts, panel 7, lands on the text menu, panel 6, and back again lands on the
        // main menu, panel 0.
        assertEquals(6, Counter);
        assertEquals(View.VISIBLE, CropResultFragment.LL_TextMainLayout.getVisibility());
        back();
        assertEquals(0, Counter);
        assertEquals(View.VISIBLE, CropResultFragment.LL_MainMenu.getVisibility());
        back();
        // Back on the main menu asks for a reset instead of leaving. Yes starts MainActivity and
        // finishes the editor.
        Dialog reset = ShadowDialog.getLatestDialog();
        assertTrue(reset.isShowing());
        reset.findViewById(R.id.btnYes).performClick();
        assertEquals(MainActivity.class.getName(), Host.started(e).getComponent().getClassName());
        assertTrue(e.isFinishing());
    }

    @Test
    public void doneCapturesTheComposedSquareAndOpensFilters() throws Exception {
        // Storing the Hearts files first makes the category count as downloaded, so tapping it
        // opens its stickers directly.
        store("Stickers/Hearts/", "favicon.png", "1.png");
        open(false);
        click(R.id.LL_Stickers);
        tap(CropResultFragment.Sticker_Category_recycler_view, 0);
        tap(CropResultFragment.Sticker_recycler_view, 0);
        click(R.id.LL_Done);
        // The two Dones step from the sticker list back to the strip, then to the main menu.
        click(R.id.LL_Done);
        assertEquals(0, Counter);
        View stickers = e.findViewById(R.id.sticker_view);
        // The sticker is taken as 128 px tall and centred, so top is its upper edge, where the
        // white selection frame is drawn.
        int cx = stickers.getWidth() / 2, top = (stickers.getHeight() - 128) / 2;
        assertEquals(Color.WHITE, draw(stickers).getPixel(cx, top));

        int width = e.findViewById(R.id.LL_Main).getWidth();
        // Done on the main menu captures the square into CommonUtilities.FinalBitmap and opens the
        // filters screen.
        click(R.id.LL_Done);
        Bitmap done = CommonUtilities.FinalBitmap;
        assertEquals(width, done.getWidth());
        assertEquals(done.getWidth(), done.getHeight());
        assertEquals(middle("Stickers/Hearts/1.png"), done.getPixel(cx, top + 64));
        // At the upper edge the capture holds the asserted colour rather than the white frame, so
        // the frame is not part of the capture.
        assertEquals(Color.rgb(40, 120, 200), done.getPixel(cx, top));
        assertTrue(e.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof FiltersFragment);

        // Back on the filters screen asks to reset instead of leaving the editor.
        back();
        Dialog reset = ShadowDialog.getLatestDialog();
        assertTrue(reset.isShowing());
        assertNotNull(reset.findViewById(R.id.btnYes));
        assertFalse(e.isFinishing());
    }

    /** Counter and the visibility of every panel. */
    private String panels() {
        // Counter 3, for example, gives "3:" followed by eleven V or - marks. The first mark is
        // for the static MainMenu view and the rest follow the order of ids.
        StringBuilder s = new StringBuilder(Counter + ":");
        int[] ids = {R.id.LL_MainMenu, R.id.Sticker_Category_recycler_view, R.id.Sticker_recycler_view, R.id.ABCs,
                R.id.LL_TextMainLayout, R.id.Fonts_recycler_view, R.id.fragment_Blur, R.id.LL_BackgroundMenu,
                R.id.DownloadFragment, R.id.CropMainContainer};
        s.append(CropResultFragment.MainMenu.getVisibility() == View.VISIBLE ? 'V' : '-');
        for (int id : ids) {
            s.append(e.findViewById(id).getVisibility() == View.VISIBLE ? 'V' : '-');
        }
        return s.toString();
    }

    private void reach(int state) {
        // 3 is the category strip. 4 and 14 tap category 0 or 1, which the files stored by this
        // test make the downloaded and the not-downloaded category.
        if (state == 3 || state == 4 || state == 14) {
            click(R.id.LL_Stickers);
            if (state != 3) tap(CropResultFragment.Sticker_Category_recycler_view, state == 4 ? 0 : 1);
        } else if (state == 5) {
            click(R.id.LL_Abc);
        } else if (state <= 8) {
            click(R.id.LL_Text);
            if (state == 7) click(R.id.LL_FontStyle);
            if (state == 8) click(R.id.LL_TextOpacity);
        } else {
            // 9 is Margin; any other state opens Backgrounds, panel 10.
            click(state == 9 ? R.id.LL_Margin : R.id.LL_Backgrounds);
        }
        // Fails at once if the clicks reached a different panel from the one asked for.
        assertEquals(state, Counter);
    }

    @Test
    public void doneAndBackAgreeOnEveryPanel() throws Exception {
        store("Stickers/Hearts/", "favicon.png", "1.png");
        open(false);
        String menu = panels();
        // Pairs of a panel and the panel that Done or back should lead to; {7, 6} means fonts
        // returns to the text menu.
        int[][] steps = {{3, 0}, {4, 3}, {5, 0}, {6, 0}, {7, 6}, {8, 6}, {9, 0}, {10, 0}, {14, 3}};
        for (int[] step : steps) {
            reach(step[0]);
            click(R.id.LL_Done);
            // Snapshot after Done, which back from the same panel must match.
            String done = panels();
            while (Counter != 0) click(R.id.LL_Done);
            // Repeating Done down to the main menu must give the same snapshot as at the start.
            assertEquals(menu, panels());
            reach(step[0]);
            back();
            // Back from the same panel must leave the same visibilities and the same counter as
            // Done did.
            assertEquals("from " + step[0], done, panels());
            assertEquals(step[1], Counter);
            while (Counter != 0) back();
            assertEquals(menu, panels());
        }
    }

    @Test
    public void lettersAskedTwiceDownloadOnceAndTheQueueMovesOn() throws Exception {
        open(false);
        click(R.id.LL_Abc);
        RecyclerView letters = CropResultFragment.ABCs;
        tap(letters, 0);
        tap(letters, 1);
        tap(letters, 0);
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Three taps, with A asked for twice, still make only one request: letters wait in a
        // queue, only the head is downloading, and one completion receiver is registered.
        assertEquals(1, shadowOf(dm).getRequestCount());
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(done).size());
        assertTrue(shadowOf(shadowOf(dm).getRequest(0)).getUri().toString().endsWith("/ABCs/A.png"));

        // Completing twice downloads A, then B, which was queued behind it. The repeated A was not
        // queued.
        assertEquals(2, Host.completeDownloads());
        assertEquals(2, shadowOf(dm).getRequestCount());
        assertTrue(shadowOf(shadowOf(dm).getRequest(1)).getUri().toString().endsWith("/ABCs/B.png"));
        assertTrue(Host.external("LoveBokeh/ABCs/A.png").isFile());
        assertTrue(Host.external("LoveBokeh/ABCs/B.png").isFile());
        assertFalse(Host.external("LoveBokeh/ABCs/C.png").exists());
        // Nothing listens once the queue is empty.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(done));

        // A failed download leaves the queue, so the letter can be asked for again.
        tap(letters, 2);
        // Request index 2 is C. Its failure is reported through the completion broadcast for
        // download id 2.
        shadowOf(shadowOf(dm).getRequest(2)).setStatus(DownloadManager.STATUS_FAILED);
        RuntimeEnvironment.getApplication().sendBroadcast(done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 2L));
        Host.pump(100);
        tap(letters, 2);
        // The second tap on C makes a fourth request, for C again.
        assertEquals(4, shadowOf(dm).getRequestCount());
        assertTrue(shadowOf(shadowOf(dm).getRequest(3)).getUri().toString().endsWith("/ABCs/C.png"));
    }

    @Test
    public void stickerStripLeavesOutFaviconPromoAndTheFoldersOwnFile() throws Exception {
        store("Stickers/Hearts/", "favicon.png", "promo.jpg", "Hearts.zip", "1.png", "2.png");
        open(false);
        click(R.id.LL_Stickers);
        tap(CropResultFragment.Sticker_Category_recycler_view, 0);
        // Of the five stored files, only 1.png and 2.png become stickers.
        assertEquals(2, CropResultFragment.Sticker_recycler_view.getAdapter().getItemCount());
    }
}
