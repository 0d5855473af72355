package love.bokeh.photoeditor;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import love.bokeh.photoeditor.Utils.CommonUtilities;
import love.bokeh.photoeditor.activities.Main2Activity;
import love.bokeh.photoeditor.activities.MainActivity;
import love.bokeh.photoeditor.activities.SplashActivity;
import love.bokeh.photoeditor.adapter.DatabaseAdapter;
import love.bokeh.photoeditor.fragments.CropResultFragment;
import love.bokeh.photoeditor.fragments.FiltersFragment;
import love.bokeh.photoeditor.fragments.OverlayDownloadFragment;
import love.bokeh.photoeditor.fragments.StickersDownloadFragment;
import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the parts that Android itself would play, for the tests and the start: the main looper's time, the
 * launcher, the system image picker, DownloadManager's transfer. The stand-in server is started before any
 * class of the app loads, and the app's server setting points at it.
 */
public class Host {
    static {
        try {
            StubServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The static state of a new process, as each start of the app has it: Robolectric gives every test new
     * files, databases and storage, but the app's static fields stay from the test before.
     */
    public static void freshProcess() {
        CommonUtilities.FBIntertitialFailedCount = CommonUtilities.AMIntertitialFailedCount = 0;
        CommonUtilities.FBBannerFailedCount = CommonUtilities.StartAppBannerFailedCount = CommonUtilities.AMBannerFailedCount = 0;
        CommonUtilities.FBNativeFailedCount = CommonUtilities.StartAppNativeFailedCount = CommonUtilities.AMNativeFailedCount = 0;
        CommonUtilities.bitmap = CommonUtilities.Original = CommonUtilities.FinalBitmap = CommonUtilities.BlurBitmap = null;
        CropResultFragment.Counter = 0;
        FiltersFragment.Counter = 0;
        Main2Activity.bmpBlend = Main2Activity.bmpOverlay = null;
        // Kept from class load; each test has its own external storage.
        String storage = Environment.getExternalStorageDirectory().toString();
        ReflectionHelpers.setStaticField(OverlayDownloadFragment.class, "path", storage);
        ReflectionHelpers.setStaticField(StickersDownloadFragment.class, "path", storage);
    }

    /** Runs the main looper, its clock moving, while real background threads (Volley, AsyncTask) work. */
    public static void pump(long millis) {
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Pumps until done holds, failing after 60 s of real time. */
    public static void until(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            pump(40);
        }
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity that from started, waiting for it. */
    public static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        until("an activity started by " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts, as Android would, the activity that from started, which must be of the given type. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = started(from);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getName() + " but " + intent.getComponent().getClassName() + " started");
        }
        return launch(type, intent);
    }

    /** A fresh install's first start from the launcher, up to the home screen it opens. */
    public static StartActivity firstRun() {
        SplashActivity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        DatabaseAdapter db = new DatabaseAdapter(splash);
        until("the catalogues in SQLite", () -> db.getAllABCs().size() > 0 && db.getAppdata().size() > 0);
        // Lets the splash's tasks end; callHome opens the home screen 500 ms after it is called.
        pump(1000);
        return follow(splash, StartActivity.class);
    }

    public static File external(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** The system picker's part: answers the home screen's request with a new image file of one colour. */
    public static void pickPhoto(MainActivity home, int width, int height) throws Exception {
        Intent request = started(home);
        File photo = external("DCIM/photo.png");
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        try (OutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** DownloadManager's part: fetches every pending request into its destination and reports it complete. */
    public static int completeDownloads() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        int done = 0;
        for (long id = 0; id < shadowOf(dm).getRequestCount(); id++) {
            DownloadManager.Request request = shadowOf(dm).getRequest(id);
            if (shadowOf(request).getStatus() == DownloadManager.STATUS_SUCCESSFUL) continue;
            File target = new File(shadowOf(request).getDestination().getPath());
            target.getParentFile().mkdirs();
            try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            pump(100);
            done++;
        }
        return done;
    }

    /** Draws the activity's window, as the screen shows it, into target/screens/name.png. */
    public static File screen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
