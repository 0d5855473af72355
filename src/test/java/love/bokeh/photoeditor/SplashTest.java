/*
 * Tests the splash screen's three start paths through Robolectric. A first run fills the catalogue
 * tables from the server that Host starts and then opens the home screen. With no connection, a
 * dialog opens, and its Yes opens the home screen. A later run starts SettingService and
 * DownloadService and opens the home screen at once. Further tests check that the decoding tasks
 * keep the rows before a failing element, that CommonUtilities.unzip rebuilds folders, and that
 * the file checks look only under their own folders. Tables are read through rows(), which sorts
 * the rows, so the expected strings do not depend on insertion order.
 */
package love.bokeh.photoeditor;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import love.bokeh.photoeditor.Utils.CommonUtilities;
import love.bokeh.photoeditor.activities.SplashActivity;
import love.bokeh.photoeditor.adapter.DatabaseAdapter;
import love.bokeh.photoeditor.bean.AppDataBeans;
import love.bokeh.photoeditor.exit.services.Common;
import love.bokeh.photoeditor.exit.services.SettingService;
import love.bokeh.photoeditor.services.DownloadService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash's first run, no connection and later runs, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    // The server's Data.json and app settings, as the tables hold them.
    static final String STICKERS = "Hearts 1.png|Hearts 2.png|Stars 1.png|Stars 2.png";
    /**
     * One row per image, with its columns joined by spaces: "Bokeh favicon.png 1.jpg" is Overlay
     * Bokeh, Favicon favicon.png and Images 1.jpg.
     */
    static final String OVERLAYS = "Bokeh favicon.png 1.jpg|Bokeh favicon.png 2.jpg|Snow favicon.png 1.jpg|Snow favicon.png 2.jpg";
    /**
     * One column only, so each row is the bare file name.
     */
    static final String ABCS = "A.png|B.png|C.png";

    /**
     * A fresh application for each test, used for the services, the connectivity and the database.
     */
    Application app;

    @Before
    public void setUp() {
        // Resets the statics, since the splash's tables and ad counters must not carry over from
        // the test before.
        Host.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstRunFillsTheTablesAndOpensHome() {
        StartActivity home = Host.firstRun();
        assertFalse(home.isFinishing());
        // Sticker, Overlay and ABCs hold exactly the server's entries, with none missing and none
        // repeated.
        assertCatalogues();
        // The AppMaster rows are sorted as strings, with AMID first, then package name, then app
        // name.
        assertEquals("1 example.bokeh.cards Bokeh Cards|2 example.bokeh.frames Bokeh Frames",
                rows("SELECT AMID, PackageName, AppName FROM AppMaster"));
        Host.pump(500);
        // Once the layout has had time, the home list shows two items.
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.AppAddRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void noConnectionShowsResetDialogWhoseYesOpensHome() {
        // Must come before the launch, because the splash checks the connection as it starts.
        offline();
        SplashActivity splash = Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Host.pump(1000);
        // A full second later nothing has started: the home screen waits for Yes.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        dialog.findViewById(R.id.btnYes).performClick();
        assertFalse(dialog.isShowing());
        // follow fails unless the started activity is StartActivity.
        Host.follow(splash, StartActivity.class);
        assertTrue(splash.isFinishing());
    }

    /** A later run opens home at once; its services split the stored apps and add what the server added since. */
    @Test
    public void laterRunOpensHomeAndDownloadServiceAddsOnlyWhatIsMissing() {
        Host.firstRun();
        SQLiteDatabase db = database();
        // Removing the Stars stickers and B.png gives DownloadService something missing to add
        // back.
        db.execSQL("DELETE FROM Sticker WHERE CategoryName = 'Stars'");
        db.execSQL("DELETE FROM ABCs WHERE ABC = 'B.png'");
        db.close();
        // Clears the services recorded during the first run, so that the next two come from this
        // launch.
        shadowOf(app).clearStartedServices();

        SplashActivity splash = Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // The services start in this order, SettingService first and then DownloadService.
        Intent setting = shadowOf(app).getNextStartedService();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(SettingService.class.getName(), setting.getComponent().getClassName());
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // Home opens before any download has run.
        assertEquals(StartActivity.class.getName(), Host.started(splash).getComponent().getClassName());
        // Only the Hearts stickers remain, which shows the home screen opened before
        // DownloadService did anything.
        assertEquals("Hearts 1.png|Hearts 2.png", rows("SELECT CategoryName, Images FROM Sticker"));

        // Robolectric does not run started services by itself, so the service is built and given
        // its start command by hand.
        Robolectric.buildService(SettingService.class, setting).create().startCommand(0, 1);
        assertEquals("Bokeh Cards|Bokeh Frames", names(Common.allAppsArrayList));
        assertEquals("Bokeh Cards|Bokeh Frames", names(Common.commonAllAppsArrayList));
        // Bokeh Cards goes to the list with banners, and Bokeh Frames to the list without.
        assertEquals("Bokeh Cards", names(Common.withBannersArrayList));
        assertEquals("Bokeh Frames", names(Common.withoutBannersArrayList));
        // One list entry for each stored app, with no entry doubled.
        assertEquals(new DatabaseAdapter(app).getAppdata().size(), Common.allAppsArrayList.size());

        DownloadService service = Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1).get();
        // Waits until the service stops itself, which marks the end of its work.
        Host.until("DownloadService to stop", () -> shadowOf(service).isStoppedBySelf());
        // The deleted entries are back; those kept are not stored twice.
        assertCatalogues();
    }

    /** As the splash's comments say, rows inserted before a failing element are kept. */
    @Test
    public void elementFailingMidArrayKeepsTheRowsBefore() throws Exception {
        offline(); // the splash then only makes its tables
        SplashActivity splash = Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // A template for one app's fields, in which %s becomes the package name.
        String fields = "\"account_id\":\"7\",\"package_name\":\"p%s\",\"application_name\":\"N\",\"logo\":\"l\",\"promo\":\"\","
                + "\"developer_name\":\"d\",\"email\":\"e\",\"short_description\":\"s\",\"download\":\"1\",\"rating\":\"4\"";
        // The middle element has application_id "x", a string and not a number, so decoding fails
        // there and the third element is never reached.
        JSONArray apps = new JSONArray("[{\"application_id\":5," + String.format(fields, 5) + "},{\"application_id\":\"x\","
                + String.format(fields, 6) + "},{\"application_id\":7," + String.format(fields, 7) + "}]");
        finish(splash.new DecodeAppSettingData(apps, "AppMaster").execute());
        // Only the element before the failing one, app 5, was stored.
        assertEquals("5 p5", rows("SELECT AMID, PackageName FROM AppMaster"));

        // The second element has no "ABC" key, so it fails in the same way.
        JSONArray abcs = new JSONArray("[{\"ABC\":\"X.png\"},{\"Letter\":\"Y.png\"},{\"ABC\":\"Z.png\"}]");
        finish(splash.new DecodeLatestData(abcs, "ABCs").execute());
        assertEquals("X.png", rows("SELECT ABC FROM ABCs"));
    }

    @Test
    public void unzipRebuildsFolders() throws Exception {
        File zip = Host.external("Download/Pack.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("Pack/"));
            out.putNextEntry(new ZipEntry("Pack/inner/"));
            out.putNextEntry(new ZipEntry("Pack/inner/1.png"));
            out.write("one".getBytes());
            out.putNextEntry(new ZipEntry("Pack/empty/"));
            out.putNextEntry(new ZipEntry("Pack/favicon.png"));
            out.write("fav".getBytes());
        }
        File target = Host.external("LoveBokeh/Stickers");
        CommonUtilities.unzip(zip, target.getPath());
        assertEquals("one", new String(Files.readAllBytes(new File(target, "Pack/inner/1.png").toPath())));
        assertEquals("fav", new String(Files.readAllBytes(new File(target, "Pack/favicon.png").toPath())));
        // The empty folder exists only through its own directory entry.
        assertTrue(new File(target, "Pack/empty").isDirectory());
    }

    @Test
    public void fileChecksLookUnderTheirFolders() throws Exception {
        for (String path : new String[]{"LoveBokeh/Stickers/Hearts/1.png", "LoveBokeh/Overlay/Snow/1.jpg",
                "LoveBokeh/ABCs/A.png", "Stickers/Hearts/2.png"}) {
            Host.external(path).getParentFile().mkdirs();
            assertTrue(Host.external(path).createNewFile());
        }
        assertTrue(CommonUtilities.isStickersFileFound("Hearts", "1.png"));
        // Snow exists only under Overlay, so the stickers folder does not have it.
        assertFalse(CommonUtilities.isStickersFileFound("Snow", "1.jpg"));
        assertFalse(CommonUtilities.isStickersFileFound("Hearts", "2.png")); // outside SDCardPath
        assertTrue(CommonUtilities.isOverlayFileFound("Snow", "1.jpg"));
        assertFalse(CommonUtilities.isOverlayFileFound("Hearts", "1.png"));
        assertTrue(CommonUtilities.isFileFound("ABCs", "A.png"));
        // No B.png was created, so the check is false.
        assertFalse(CommonUtilities.isFileFound("ABCs", "B.png"));
    }

    private void assertCatalogues() {
        // The columns follow the same joins as the constants above.
        assertEquals(STICKERS, rows("SELECT CategoryName, Images FROM Sticker"));
        assertEquals(OVERLAYS, rows("SELECT Overlay, Favicon, Images FROM Overlay"));
        assertEquals(ABCS, rows("SELECT ABC FROM ABCs"));
    }

    private void offline() {
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static void finish(AsyncTask<?, ?, ?> task) {
        // Pumps until the task finishes, so its rows are stored before they are read.
        Host.until("the task to finish", () -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    private SQLiteDatabase database() {
        // Opened by file name; every caller closes it when done.
        return app.openOrCreateDatabase("Shayari.db", Context.MODE_PRIVATE, null);
    }

    /** The query's rows, sorted, columns joined by spaces and rows by "|". */
    private String rows(String sql) {
        SQLiteDatabase db = database();
        try (Cursor c = db.rawQuery(sql, null)) {
            List<String> rows = new ArrayList<>();
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder(c.getString(0));
                for (int i = 1; i < c.getColumnCount(); i++) row.append(' ').append(c.getString(i));
                rows.add(row.toString());
            }
            // Sorting the joined rows makes the result independent of the row order the query
            // returns.
            return rows.stream().sorted().collect(Collectors.joining("|"));
        } finally {
            db.close();
        }
    }

    private static String names(List<AppDataBeans> apps) {
        // distinct collapses apps that appear in the list more than once, so a name is shown once
        // whether it appears once or twice.
        return apps.stream().map(AppDataBeans::getAppName).distinct().sorted().collect(Collectors.joining("|"));
    }
}
