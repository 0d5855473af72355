/*
 * Static holder for process-wide state and helpers: ad unit keys, per-network ad failure counters,
 * server addresses derived from one base, bitmaps handed between screens, a box blur, file checks
 * under external storage, zip extraction, the rating dialog and a store search. All fields are
 * mutable statics, so every screen shares one set of values until the process restarts. fastblur
 * runs blurRows twice through a transposed buffer, and blurRows keeps running per-channel sums
 * through add.
 */
package love.bokeh.photoeditor.Utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import love.bokeh.photoeditor.LocalBaseActivity;

/**
 * Shared constants, ad failure counters, the bitmaps passed between screens and small file helpers.
 */
public class CommonUtilities {

    // Ad unit keys and test devices
    public static String StartApp_ID = "200000001";
    public static String TestDeviceFB = "0f1e2d3c-4b5a-6978-8796-a5b4c3d2e1f0";
    public static String TestDeviceID = "A1BA13C7DCAF8846544503BE9A28BE30";
    public static String BG_Intertitial_KEY = "100000000000001_200000000000001";
    public static String BG_Banner_KEY = "100000000000001_200000000000002";
    public static String BG_Native_KEY = "100000000000001_200000000000003";
    public static String AM_INTERTITIAL = "ca-app-pub-0000000000000000/1000000001";
    public static String AM_BANNER_ON_HOME = "ca-app-pub-0000000000000000/1000000002";
    public static String AM_BANNER_ON_HOME_NATIVE = "ca-app-pub-0000000000000000/1000000003";
    public static String AM_NATIVE_MEDIUM_HOME = "ca-app-pub-0000000000000000/1000000004";

    // Failure counts per network, kept for the whole process
    public static int FBIntertitialFailedCount = 0;
    public static int AMIntertitialFailedCount = 0;
    public static int FBBannerFailedCount = 0;
    public static int StartAppBannerFailedCount = 0;
    public static int AMBannerFailedCount = 0;
    public static int FBNativeFailedCount = 0;
    public static int StartAppNativeFailedCount = 0;
    public static int AMNativeFailedCount = 0;

    // Server addresses, all built on one setting
    public static String Server = System.getProperty("photoeditor.server", "http://appadmin.example");
    /**
     * These URLs are built once at class load from Server, so assigning Server later does not
     * change them.
     */
    public static String SettingUrl = Server + "/appAdmin/index.php/api/appsetting/";
    public static String Stickers = Server + "/Stickers/";
    public static String Overlay = Server + "/Overlay/";
    public static String ABC = Server + "/ABCs/";

    /**
     * Folder under external storage holding downloads and saved pictures.
     */
    public static String SDCardPath = "/LoveBokeh/";

    /**
     * Store name whose apps moreApps lists.
     */
    public static String DeveloperName = "LoveBokehStudio";

    /**
     * Shared without copying; MainActivity points bitmap and Original at one Bitmap object.
     */
    public static Bitmap bitmap, Original, FinalBitmap, BlurBitmap;

    /**
     * Returns a blurred copy, scaled by scale: a box blur of the given radius across rows, then
     * columns.
     */
    public static Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
        // The scaled size is rounded, e.g. 1000x750 at scale 0.1 becomes 100x75; a side that
        // rounds to 0 makes createScaledBitmap throw.
        int w = Math.round(sentBitmap.getWidth() * scale);
        int h = Math.round(sentBitmap.getHeight() * scale);
        // The mutable ARGB_8888 copy lets setPixels write back and makes getPixels return packed
        // ARGB ints.
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, w, h, false).copy(Bitmap.Config.ARGB_8888, true);
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // Each pass writes its result transposed, so the second pass blurs the columns.
        blurRows(pix, tmp, w, h, radius);
        // Here the input is h wide, because it is the first pass's transposed result; transposing
        // again restores the w by h layout in pix.
        blurRows(tmp, pix, h, w, radius);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Slides a window of div = 2r+1 pixels along each row, keeping per-channel sums, so each
     * output pixel costs one add and one subtract instead of div adds. Past either end of a row,
     * the edge pixel is repeated. With r = 0 the window is one pixel and the row is copied
     * unchanged.
     */
    private static void blurRows(int[] in, int[] out, int w, int h, int r) {
        int div = r + r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int[] sum = new int[4];
            // Primes the sum for x = 0; indices below 0 clamp to the first pixel, so with r = 2
            // the window is p0, p0, p0, p1, p2.
            for (int i = -r; i <= r; i++) {
                add(sum, in[row + Math.min(Math.max(i, 0), w - 1)], 1);
            }
            for (int x = 0; x < w; x++) {
                // Each channel sum is divided by div with truncation. The sum order matches the
                // ARGB shifts, so alpha is averaged too.
                out[x * h + y] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
                // Moves the window one step: adds the pixel entering at x+r+1 and removes the one
                // leaving at x-r, both clamped to the row.
                add(sum, in[row + Math.min(x + r + 1, w - 1)], 1);
                add(sum, in[row + Math.max(x - r, 0)], -1);
            }
        }
    }

    private static void add(int[] sum, int p, int sign) {
        // The unsigned shift keeps alpha in 0 to 255 even when the int is negative; the other
        // channels are masked.
        sum[0] += sign * (p >>> 24);
        sum[1] += sign * ((p >> 16) & 0xff);
        sum[2] += sign * ((p >> 8) & 0xff);
        sum[3] += sign * (p & 0xff);
    }

    public static boolean isFileFound(String folder, String name) {
        // For example, folder "Stickers/Hearts" and name "a.png" resolve to
        // LoveBokeh/Stickers/Hearts/a.png under the external storage root.
        return new File(Environment.getExternalStorageDirectory() + SDCardPath + folder + "/" + name).exists();
    }

    public static boolean isStickersFileFound(String category, String name) {
        return isFileFound("Stickers/" + category, name);
    }

    public static boolean isOverlayFileFound(String category, String name) {
        return isFileFound("Overlay/" + category, name);
    }

    /**
     * Unpacks every entry of zipFile under targetDirectory, creating its folders.
     */
    public static void unzip(File zipFile, String targetDirectory) throws IOException {
        // The finally blocks close both streams even if reading or writing an entry throws.
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry ze;
            byte[] buffer = new byte[8192];
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(targetDirectory, ze.getName());
                // The folder is created for directory entries and for each file's parent, so
                // archives without explicit folder entries still unpack.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                dir.mkdirs();
                if (ze.isDirectory()) {
                    continue;
                }
                OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    int count;
                    // read returns -1 at the end of the current entry, not the archive, so this
                    // loop copies exactly one entry.
                    while ((count = zis.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zis.close();
        }
    }

    /**
     * The activity must be a LocalBaseActivity; any other Activity makes the cast throw
     * ClassCastException.
     */
    public static void ratingDialog(Activity activity) {
        ((LocalBaseActivity) activity).showRatingDialog(false, new LocalBaseActivity.OnRateListner() {
            @Override
            public void onReminderLater() {
                // The dialog has closed itself; the user stays on the home screen.
            }
        });
    }

    public static void moreApps(Activity activity) {
        // With no app handling market: URIs, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + DeveloperName));
        activity.startActivity(intent);
    }
}
