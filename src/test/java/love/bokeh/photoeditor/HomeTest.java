/*
 * Drives the home screen that a simulated first run opens, through Robolectric, covering the app
 * list and its store links, picking a photo into the editor, the saved-pictures gallery, the rate
 * dialog, the privacy page, the settings screen and the interstitial chain. Each test begins with
 * Host.firstRun, after setUp has reset the app's static state. Helpers click views and then pump
 * the main looper, so that posted work and background threads can finish. Host.started and
 * Host.follow take the next intent a screen started and launch it as Android would. Some tests
 * write rows straight into the app database to shape what the next launch reads.
 */
package love.bokeh.photoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import love.bokeh.photoeditor.Utils.AppPrefs;
import love.bokeh.photoeditor.Utils.CommonUtilities;
import love.bokeh.photoeditor.activities.GalleryFullView;
import love.bokeh.photoeditor.activities.GalleryView;
import love.bokeh.photoeditor.activities.Main2Activity;
import love.bokeh.photoeditor.activities.MainActivity;
import love.bokeh.photoeditor.adapter.DatabaseAdapter;
import love.bokeh.photoeditor.exit.SettingActivity;
import love.bokeh.photoeditor.fragments.CropResultFragment;
import love.bokeh.photoeditor.fragments.MainFragment;
import love.bokeh.photoeditor.fragments.PrivacyPolicyFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's jobs, from the home screen the splash opens, and the rating and interstitial rules.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The same colour Host.pickPhoto paints, Color.rgb(40, 120, 200), so a picked photo can be
     * recognised by its pixels.
     */
    private static final int BLUE = Color.rgb(40, 120, 200);

    @Before
    public void setUp() {
        // Without this, the app's static fields would carry over from the test before, such as the
        // ad failure counts and the shared bitmaps, and counts asserted as 1 or 2 would start
        // higher.
        Host.freshProcess();
    }

    /**
     * Pumps 500 ms after the click so that fragment transactions, dialogs and activity starts
     * posted by the click are in place before the next assertion.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.pump(500);
    }

    /**
     * Only rows that are currently laid out as children are searched, and AppName text must match
     * exactly. Throwing when no row matches lets a bare call serve as an assertion that the row is
     * on screen.
     */
    private static View rowNamed(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.AppName)).getText().toString())) return row;
        }
        throw new AssertionError("no row shows " + name);
    }

    /**
     * Assumes the ImageView holds a BitmapDrawable. A null drawable fails here, which is why the
     * gallery test waits for its cells' drawables first.
     */
    private static Bitmap shown(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    /**
     * Opens the app's database under DatabaseAdapter.DATABASE_NAME and closes it after the one
     * statement, so the change is stored before the next screen launches and reads it.
     */
    private static void sql(Context context, String statement) {
        SQLiteDatabase db = context.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);
        db.execSQL(statement);
        db.close();
    }

    /**
     * Whichever fragment the MainContainer view holds now, used to tell which page the home screen
     * is showing.
     */
    private static Fragment inMainContainer(MainActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
    }

    /**
     * Writes a one-colour PNG into LoveBokeh/Gallery on this test's own external storage. mkdirs
     * is needed because that storage starts empty for every test.
     */
    private static void saveToGallery(String name, int width, int height, int color) throws Exception {
        File file = Host.external("LoveBokeh/Gallery/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void appListShowsStoredAppsTodaysFirstAndIconOpensStorePage() {
        StartActivity home = Host.firstRun();
        Host.pump(500);
        DatabaseAdapter db = new DatabaseAdapter(home);
        RecyclerView list = home.findViewById(R.id.AppAddRecyclerView);
        // The list's item count must equal the AppMaster rows as DatabaseAdapter reads them, which
        // after the first run are the two server apps.
        assertEquals(db.getAppdata().size(), list.getAdapter().getItemCount());
        rowNamed(list, "Bokeh Cards");
        // Tapping a row's icon must start an ACTION_VIEW intent for that package's store page.
        rowNamed(list, "Bokeh Frames").findViewById(R.id.AddIcon).performClick();
        Intent store = Host.started(home);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=example.bokeh.frames", store.getDataString());

        // An app of today's list comes before the stored ones (and again among them).
        sql(home, "INSERT INTO TodayTrandingMaster(TTID, AMID) VALUES (1, 2)");
        // A new launch is needed so that the home screen reads the table again. The inserted row
        // links today's list to AMID 2.
        StartActivity again = Host.launch(StartActivity.class, new Intent());
        Host.pump(500);
        list = again.findViewById(R.id.AppAddRecyclerView);
        // The count is now the stored apps plus today's rows, so app 2 is counted twice; with one
        // inserted row that is 2 + 1.
        assertEquals(db.getAppdata().size() + db.getTodayAppData().size(), list.getAdapter().getItemCount());
        // Position 0 is laid out because the freshly launched list sits at its top, so the view
        // holder is not null.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bokeh Frames", ((TextView) first.findViewById(R.id.AppName)).getText().toString());
    }

    @Test
    public void pickedPhotoOpensTheEditorWithIt() throws Exception {
        StartActivity home = Host.firstRun();
        home.findViewById(R.id.LL_overlay).performClick();
        // The peek leaves the request in the queue, so that Host.pickPhoto can still take it with
        // started() and answer it.
        ShadowActivity.IntentForResult pick = shadowOf(home).peekNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // Writes a 64 by 48 PNG of BLUE to DCIM/photo.png and returns it with RESULT_OK and its
        // file Uri. ShadowImagesMedia then decodes that file for the app.
        Host.pickPhoto(home, 64, 48);
        assertEquals(64, CommonUtilities.bitmap.getWidth());
        assertEquals(48, CommonUtilities.bitmap.getHeight());
        assertEquals(BLUE, CommonUtilities.bitmap.getPixel(10, 10));
        // After a pick, the working bitmap and the original are one and the same object.
        assertSame(CommonUtilities.bitmap, CommonUtilities.Original);

        // The editor is launched with the intent the home screen built, and that intent carries
        // the picked file's Uri as its data.
        Main2Activity editor = Host.follow(home, Main2Activity.class);
        Host.pump(500);
        assertEquals(Uri.fromFile(Host.external("DCIM/photo.png")), editor.getIntent().getData());
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof CropResultFragment);
        // MainGPUImageView is a static field of the fragment. Pixel (32, 24) is the centre of the
        // 64 by 48 image.
        Bitmap onScreen = shown(CropResultFragment.MainGPUImageView);
        assertEquals(64, onScreen.getWidth());
        assertEquals(BLUE, onScreen.getPixel(32, 24));
    }

    @Test
    public void myWorkShowsNoDataThenListsSavedPicturesTwoToARowAndOpensOne() throws Exception {
        StartActivity home = Host.firstRun();
        click(home, R.id.LL_MyWork);
        // Opening My Work finishes the home screen rather than keeping it on the back stack.
        assertTrue(home.isFinishing());
        GalleryView gallery = Host.follow(home, GalleryView.class);
        View noData = gallery.findViewById(R.id.LL_NoDataFound);
        assertEquals(View.VISIBLE, noData.getVisibility());
        noData.performClick();
        // follow fails unless the no-data view's click started MainActivity itself.
        MainActivity home2 = Host.follow(gallery, MainActivity.class);

        // One large and one small file, each in its own colour, so the full view's size and pixel
        // show which one opened.
        saveToGallery("a.png", 1200, 800, Color.RED);
        saveToGallery("b.png", 40, 50, Color.GREEN);
        click(home2, R.id.LL_MyWork);
        gallery = Host.follow(home2, GalleryView.class);
        Host.pump(500);
        assertEquals(View.GONE, gallery.findViewById(R.id.LL_NoDataFound).getVisibility());
        RecyclerView grid = gallery.findViewById(R.id.recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        View left = grid.getChildAt(0), right = grid.getChildAt(1);
        // The same top, with the right cell starting at or after the left cell's right edge, means
        // both sit side by side in one row.
        assertEquals(left.getTop(), right.getTop());
        assertTrue(right.getLeft() >= left.getRight());
        // A cell holds its picture scaled to the cell, not the whole file.
        Host.until("the cells' pictures", () -> ((ImageView) left).getDrawable() != null && ((ImageView) right).getDrawable() != null);
        assertTrue(shown(left).getWidth() <= left.getWidth() && shown(right).getWidth() <= right.getWidth());

        left.performClick();
        GalleryFullView full = Host.follow(gallery, GalleryFullView.class);
        // The test does not fix which file comes first in the grid, so it reads the FileName extra
        // and checks the width and colour that belong to that file.
        boolean a = "a.png".equals(full.getIntent().getStringExtra("FileName"));
        assertTrue(a || "b.png".equals(full.getIntent().getStringExtra("FileName")));
        Bitmap onScreen = shown(full.findViewById(R.id.FullImage));
        // The full view shows the file at full size, with a width of 1200 for a.png and not a
        // width scaled to the screen.
        assertEquals(a ? 1200 : 40, onScreen.getWidth());
        assertEquals(a ? Color.RED : Color.GREEN, onScreen.getPixel(5, 5));
    }

    @Test
    public void rateUsOkCountsUpAndOpensStorePage() {
        StartActivity home = Host.firstRun();
        click(home, R.id.LL_rateus);
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        rating.findViewById(R.id.btn_Ok).performClick();
        assertFalse(rating.isShowing());
        // A fresh install starts the rating count at 0, and OK raises it to 1.
        assertEquals(1, new AppPrefs(home).getisRatingDialog());
        Intent store = Host.started(home);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page shown is the one for the app's own package.
        assertEquals("market://details?id=love.bokeh.photoeditor", store.getDataString());
        assertFalse(home.isFinishing());

        // With no store app on the device, OK goes on as the user's return from the store would.
        shadowOf(home.getApplication()).checkActivities(true);
        int[] later = {0};
        // The listener counts its calls; it stands for what runs once the rating step is over.
        home.showRatingDialog(false, () -> later[0]++);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Ok).performClick();
        // With no activity able to take the store intent, OK calls the listener exactly once.
        assertEquals(1, later[0]);
    }

    @Test
    public void privacyIconReplacesHomeFragmentAndBackReturns() {
        StartActivity home = Host.firstRun();
        click(home, R.id.ic_PrivacyPolicy);
        assertTrue(inMainContainer(home) instanceof PrivacyPolicyFragment);
        // The privacy fragment's WebView is in the hierarchy, and the home fragment's overlay
        // button is gone, so the fragment was replaced and not added on top.
        assertNotNull(home.findViewById(R.id.webView));
        assertNull(home.findViewById(R.id.LL_overlay));
        // Back pops the privacy page and brings MainFragment back, without finishing the activity.
        home.onBackPressed();
        Host.pump(500);
        assertTrue(inMainContainer(home) instanceof MainFragment);
        assertNotNull(home.findViewById(R.id.LL_overlay));
        assertFalse(home.isFinishing());

        // The screen turning while the page loads takes the loading dialog away with the old screen.
        click(home, R.id.ic_PrivacyPolicy);
        // The latest dialog here is the loading dialog that opens while the page loads.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        home.recreate();
        Host.pump(300);
        assertFalse(loading.isShowing());
    }

    @Test
    public void settingsIconListsStoredAppsElseOpensMoreApps() {
        StartActivity home = Host.firstRun();
        click(home, R.id.ic_setting);
        // Settings replaces the home screen, which finishes, like My Work does.
        assertTrue(home.isFinishing());
        SettingActivity settings = Host.follow(home, SettingActivity.class);
        Host.pump(500);
        ListView list = settings.findViewById(R.id.AppList);
        // One list row for each stored app.
        assertEquals(new DatabaseAdapter(settings).getAppdata().size(), list.getAdapter().getCount());
        rowNamed(list, "Bokeh Cards");
        rowNamed(list, "Bokeh Frames").findViewById(R.id.btn_install).performClick();
        assertEquals("market://details?id=example.bokeh.frames", Host.started(settings).getDataString());
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        // Back from settings finishes it and starts MainActivity by class name.
        assertEquals(MainActivity.class.getName(), Host.started(settings).getComponent().getClassName());

        // Scrolled away and back, position 2 (with the ad) comes in another recycled row; it shows its app.
        for (int i = 0; i < 3; i++) sql(settings, "INSERT INTO AppMaster SELECT * FROM AppMaster");
        // Naming each row from its rowid gives every row distinct text, so a recycled row still
        // showing an old name would fail the check.
        sql(settings, "UPDATE AppMaster SET AppName = 'App ' || rowid");
        list = Host.launch(SettingActivity.class, new Intent()).findViewById(R.id.AppList);
        // Scrolls 400 down and then 400 back up, so the list ends at its top with its rows
        // recycled.
        for (int dy : new int[]{200, 200, -400}) {
            list.scrollListBy(dy);
            Host.pump(100);
        }
        // With the list back at its top, the third child is adapter position 2.
        View third = list.getChildAt(2);
        assertEquals("App 3", ((TextView) third.findViewById(R.id.AppName)).getText().toString());
        // Exactly one child, so the ad view is present in this row and no ad views have piled up
        // through recycling.
        assertEquals(1, ((ViewGroup) third.findViewById(R.id.adViewContainer)).getChildCount());

        // With AppMaster empty, the settings icon opens a store search, and the home screen does
        // not finish.
        sql(settings, "DELETE FROM AppMaster");
        StartActivity bare = Host.launch(StartActivity.class, new Intent());
        click(bare, R.id.ic_setting);
        Intent more = Host.started(bare);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString(), more.getDataString().startsWith("market://search?"));
        assertFalse(bare.isFinishing());
    }

    @Test
    public void ratingCountGatesTheDialog() {
        StartActivity home = Host.firstRun();
        AppPrefs prefs = new AppPrefs(home);
        int[] later = {0};
        LocalBaseActivity.OnRateListner listener = () -> later[0]++;
        // Starts from a count of 10 to test the rule the dialog applies.
        prefs.setisRatingDialog(10);
        home.showRatingDialog(false, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel without ads closes at once and does not count.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel still calls the listener, and without ads it does so at once.
        assertEquals(1, later[0]);
        assertEquals(10, prefs.getisRatingDialog());

        home.showRatingDialog(false, listener);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_Ok).performClick();
        // OK raises the stored count by one, from 10 to 11.
        assertEquals(11, prefs.getisRatingDialog());

        home.showRatingDialog(false, listener);
        // At 11 no new dialog appears: the latest one is still the closed dialog from before. The
        // listener count reaches 2 over the three calls.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(dialog.isShowing());
        assertEquals(2, later[0]);
    }

    @Test
    public void interstitialChainWithEveryNetworkFailingEndsInDismissedAndDropsSpentNetworks() {
        StartActivity home = Host.firstRun();
        int[] later = {0};
        // With ads on, cancel tries the interstitial networks before the dialog closes and the
        // listener runs.
        home.showRatingDialog(true, () -> later[0]++);
        Dialog rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.btn_cancel).performClick();
        // The dialog stays open at first, while the ad requests are still in flight.
        assertTrue(rating.isShowing());
        Host.pump(1500);
        assertFalse(rating.isShowing());
        assertEquals(1, later[0]);
        // Both networks were requested once and failed, and each failure counter went from 0 to 1.
        assertEquals(1, CommonUtilities.FBIntertitialFailedCount);
        assertEquals(1, CommonUtilities.AMIntertitialFailedCount);

        // Index 0 counts dismissals and index 1 counts failures to load.
        int[] heard = new int[2];
        LocalBaseActivity.OnAdsListner ads = new LocalBaseActivity.OnAdsListner() {
            public void onAdsLoaded() {
            }

            public void onAdsDismissed() {
                heard[0]++;
            }

            public void onAdsFailedToLoad(int error) {
                heard[1]++;
            }
        };
        // A second chain fails on both networks again, which takes each counter to 2, and ends
        // with one failure callback and one dismissal.
        home.displayInterstitialAd(home, ads);
        Host.pump(1500);
        assertEquals(2, CommonUtilities.FBIntertitialFailedCount);
        assertEquals(2, CommonUtilities.AMIntertitialFailedCount);
        assertEquals(1, heard[0]);
        assertEquals(1, heard[1]);

        // Both networks spent: no request, dismissed at once, the loading dialog closes.
        home.displayInterstitialAd(home, ads);
        // The dismissal comes synchronously, before any pump, once each counter is at 2.
        assertEquals(2, heard[0]);
        Host.pump(1500);
        assertEquals(2, CommonUtilities.FBIntertitialFailedCount);
        assertEquals(2, CommonUtilities.AMIntertitialFailedCount);
        assertEquals(2, heard[0]);
        // Looks only at dialogs whose context wraps this home screen, which includes its loading
        // dialog; none of them may still be showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (((ContextWrapper) d.getContext()).getBaseContext() == home) assertFalse(d.isShowing());
        }

        // Offline: no request either, dismissed at once.
        CommonUtilities.FBIntertitialFailedCount = CommonUtilities.AMIntertitialFailedCount = 0;
        // A null active network is how the test puts the device offline.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.displayInterstitialAd(home, ads);
        // Offline, the dismissal is again synchronous.
        assertEquals(3, heard[0]);
        Host.pump(500);
        // Both counters stay at 0, so no network was requested.
        assertEquals(0, CommonUtilities.FBIntertitialFailedCount + CommonUtilities.AMIntertitialFailedCount);
    }
}
