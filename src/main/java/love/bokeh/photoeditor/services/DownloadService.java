/*
 * Requests a JSON object through a Volley queue from the address and file name kept in AppPrefs.
 * On success it hands the Sticker, Overlay and ABCs arrays to an AsyncTask, which writes them to
 * the app's SQLite database off the main thread. The error listener, a response without one of the
 * three arrays, and the end of the task each call stopSelf, so the service ends after whichever of
 * these happens.
 */
package love.bokeh.photoeditor.services;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import love.bokeh.photoeditor.Utils.AppPrefs;
import love.bokeh.photoeditor.adapter.DatabaseAdapter;

/**
 * Started by the splash on later runs. Fetches the data file again and adds the stickers,
 * overlays and letters that are not stored yet, then stops.
 */
public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields no interface; the service does all its work from onStartCommand.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppPrefs objPref = new AppPrefs(this);
        // The download address, the file name and a fixed query parameter are joined in that
        // order.
        String url = objPref.getDownloadURL() + objPref.getFileName() + "?oauth_tocken=" + "123456";
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getJSONArray throws if any of the three keys is missing or is not an array.
                    // The catch below then stops the service without touching the database.
                    new InsertLatestData(response.getJSONArray("Sticker"), response.getJSONArray("Overlay"),
                            response.getJSONArray("ABCs")).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    stopSelf();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("DownloadService", "Data request failed " + error);
                stopSelf();
            }
        });
        // Uses a 30 s timeout and one retry. Volley adds the current timeout times the multiplier
        // on each retry, so with a multiplier of 1 the retry waits 60 s.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        // A new request queue is built for each start command.
        Volley.newRequestQueue(this).add(jsonObjRequest);
        // If the process is killed before the work ends, the system does not recreate the service.
        return START_NOT_STICKY;
    }

    /**
     * Inserts, in one transaction, each entry whose name is not in its table yet. Rows inserted
     * before a failing element are kept.
     */
    private class InsertLatestData extends AsyncTask<Void, Void, Void> {
        /**
         * The three arrays from the response; only doInBackground reads them.
         */
        JSONArray stickers, overlays, abcs;

        InsertLatestData(JSONArray stickers, JSONArray overlays, JSONArray abcs) {
            this.stickers = stickers;
            this.overlays = overlays;
            this.abcs = abcs;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // objDb is used only for its lookup methods. They are passed myDatabase, so they query
            // the same connection that holds the open transaction.
            DatabaseAdapter objDb = new DatabaseAdapter(getApplicationContext());
            SQLiteDatabase myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, MODE_PRIVATE, null);
            try {
                // Each statement is compiled once and rebound for every row. Bindings persist
                // between executions, so every placeholder is bound again before each execute.
                SQLiteStatement sticker = myDatabase.compileStatement("INSERT INTO Sticker(CategoryName,Images) VALUES (?,?);");
                SQLiteStatement overlay = myDatabase.compileStatement("INSERT INTO Overlay(Overlay,Favicon,Images) VALUES (?,?,?);");
                SQLiteStatement abc = myDatabase.compileStatement("INSERT INTO ABCs(ABC) VALUES (?);");
                myDatabase.beginTransaction();
                try {
                    for (int j = 0; j < stickers.length(); j++) {
                        JSONObject json_data = stickers.getJSONObject(j);
                        String name = json_data.getString("Sticker");
                        // The name is looked up once per entry. When it is absent, one Sticker row
                        // is inserted for each element of Images, all with the same name; a
                        // category with 3 images adds 3 rows.
                        if (objDb.CheckStickersRecord(name, myDatabase) == 0) {
                            JSONArray images = json_data.getJSONArray("Images");
                            for (int k = 0; k < images.length(); k++) {
                                sticker.bindString(1, name);
                                sticker.bindString(2, images.get(k).toString());
                                sticker.execute();
                            }
                        }
                    }
                    for (int j = 0; j < overlays.length(); j++) {
                        JSONObject json_data = overlays.getJSONObject(j);
                        String name = json_data.getString("Overlay");
                        if (objDb.CheckOverlayRecord(name, myDatabase) == 0) {
                            JSONArray images = json_data.getJSONArray("Images");
                            for (int k = 0; k < images.length(); k++) {
                                overlay.bindString(1, name);
                                // The entry's Favicon is written into every row of that overlay.
                                overlay.bindString(2, json_data.getString("Favicon"));
                                overlay.bindString(3, images.get(k).toString());
                                overlay.execute();
                            }
                        }
                    }
                    for (int j = 0; j < abcs.length(); j++) {
                        String name = abcs.getJSONObject(j).getString("ABC");
                        if (objDb.CheckABCsRecord(name, myDatabase) == 0) {
                            abc.bindString(1, name);
                            abc.execute();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Marking success here, after the inner catch, is what makes endTransaction commit
                // instead of rolling back.
                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the handle opened above whether or not the inserts or the commit threw.
                myDatabase.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread once doInBackground has returned, and ends the service.
            stopSelf();
        }
    }
}
