/*
 * Wraps one private SharedPreferences file holding a rating-dialog counter, a first-time flag, the
 * data file's server folder and name, and the last AMID. Getters return a default when a key is
 * absent. Setters use apply, so the new value is readable at once in this process but may reach
 * disk later.
 */
package love.bokeh.photoeditor.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its private SharedPreferences.
 */
public class AppPrefs {

    /**
     * DHKeyAgreement writes into the same file through this name.
     */
    public static final String PREFS_NAME = "LoveBokehPrefs";
    private static final String IS_RATING_DIALOG = "isRatingDialog";
    private static final String IS_FIRST_TIME_LOADING = "isFirstTimeLoading";
    private static final String DOWNLOAD_URL = "downloadURL";
    private static final String FILE_NAME = "fileName";
    private static final String LAST_AMID = "lastAMID";

    private SharedPreferences appSharedPref;

    public AppPrefs(Context context) {
        appSharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * How many times OK was pressed on the rating dialog.
     */
    public int getisRatingDialog() {
        return appSharedPref.getInt(IS_RATING_DIALOG, 0);
    }

    public void setisRatingDialog(int count) {
        appSharedPref.edit().putInt(IS_RATING_DIALOG, count).apply();
    }

    public void setIsFirstTimeLoading(String isFirstTime) {
        appSharedPref.edit().putString(IS_FIRST_TIME_LOADING, isFirstTime).apply();
    }

    /**
     * Folder of the data file on the server, ending in "/".
     */
    public String getDownloadURL() {
        // With nothing stored, it falls back to the server base from CommonUtilities plus a
        // trailing slash.
        return appSharedPref.getString(DOWNLOAD_URL, CommonUtilities.Server + "/");
    }

    public String getFileName() {
        return appSharedPref.getString(FILE_NAME, "Data.json");
    }

    public void setLastAMID(String amid) {
        appSharedPref.edit().putString(LAST_AMID, amid).apply();
    }

    public String getLastAMID() {
        return appSharedPref.getString(LAST_AMID, "");
    }
}
