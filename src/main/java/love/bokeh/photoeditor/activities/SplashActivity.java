/*
 * Splash screen that fills the local database on first run and then opens StartActivity. With a
 * connection and an empty AppMaster table, it sends three things at once: a POST of the package
 * name, a background key-generation task, and a GET of app settings. When the key-generation task
 * completes, it sends a GET for the sticker, overlay and letter catalogue. Each successful GET is
 * written into SQLite by an AsyncTask: the catalogue in the fixed chain Sticker, Overlay, ABCs,
 * and the settings into AppMaster. Both chains end in callHome, as do the catalogue error path and
 * any launch where AppMaster already has rows. Activity fields carry the parsed arrays from the
 * network callbacks to the insert tasks, and callHome's flag lets only the first caller leave the
 * screen.
 */
package love.bokeh.photoeditor.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import love.bokeh.photoeditor.Animationcomponent.DHKeyAgreement;
import love.bokeh.photoeditor.LocalBaseActivity;
import love.bokeh.photoeditor.R;
import love.bokeh.photoeditor.StartActivity;
import love.bokeh.photoeditor.Utils.AppPrefs;
import love.bokeh.photoeditor.Utils.CommonUtilities;
import love.bokeh.photoeditor.Utils.ConnectionDetector;
import love.bokeh.photoeditor.adapter.DatabaseAdapter;
import love.bokeh.photoeditor.exit.services.Common;
import love.bokeh.photoeditor.exit.services.SettingService;
import love.bokeh.photoeditor.services.DownloadService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends LocalBaseActivity {
    public static String name = "",email="";
    /**
     * A single tag is set on every request this screen queues, so the queue's cancelAll with this
     * tag would drop them together.
     */
    private static final String TAG_REQUEST = "MY_TAG";
    private RequestQueue mVolleyQueue;
    /**
     * Each request builder overwrites this field, so it holds only the most recently built
     * request.
     */
    JsonObjectRequest jsonObjRequest;
    JSONObject responseAppData;
    AppPrefs objPref;
    ProgressDialog dia;
    /**
     * Filled by the catalogue response and read later by DecodeLatestData's chain, so the Overlay
     * and ABCs arrays must be set before the Sticker task finishes.
     */
    JSONArray jsonArrayStickers,jsonArrayABCs,jsonArrayOverlay,jsonAppData,jsonTrandingData;

    /**
     * Starts true and is cleared by the first delayed callHome run, so later calls do nothing.
     */
    private boolean isfirsttime = true;
    /**
     * Shared by both insert tasks; each opens it at the start of its background work and closes it
     * in its finally block.
     */
    SQLiteDatabase myDatabase;
    AsyncTask<Void, Void, Void> mRegisterTask;
DatabaseAdapter objDb;
ConnectionDetector cd;
    String AppDataSuccess,TodayTrandingSuccess;
    String requestBody;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        objPref = new AppPrefs(SplashActivity.this);
        cd = new ConnectionDetector(SplashActivity.this);
        mVolleyQueue = Volley.newRequestQueue(SplashActivity.this);
        objDb = new DatabaseAdapter(SplashActivity.this);
        // Creates the database before loadData counts AppMaster rows in it.
        objDb.createDatabase();

        try {
            // Replaces the shared lists with new empty ones each launch, before the settings
            // service is started.
            Common.allAppsArrayList = new ArrayList<>();
            Common.withBannersArrayList = new ArrayList<>();
            Common.withoutBannersArrayList = new ArrayList<>();
            Common.commonAllAppsArrayList = new ArrayList<>();

            // start the settings service from the splash screen
            startService(new Intent(this, SettingService.class));
        } catch (Exception e) {

        }
        try {
            // check if device is connected to  internet
            if (cd.isConnectingToInternet()) {
                // The progress dialog is shown only on the connected path, so dia stays null when
                // the no-connection dialog is used instead.
                showProgress();
                loadData();


                Log.e("Service","Started from splash");

            }
            else {
                alertDialog();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void loadData(){
        // An empty AppMaster table is treated as a first run; any stored rows skip all network
        // loading.
        if (objDb.getAppMasterSize() == 0) {

           getDataSetDown();
            // The flag is written immediately, before any of the first-run requests or inserts
            // have finished.
            objPref.setIsFirstTimeLoading("false");

            // DH key agreement Algorithm..
            new DHKEY_AGREEMENT_CIPHER().execute();
            // get App Setting/Exit App Data From Server..
            getAppSettingData();
        }
        else {

            // Repeat launches start the download service and go to the home screen without waiting
            // for any request.
            Log.e("Service","Started from splash");
            // call download service here
            startService(new Intent(this, DownloadService.class));
            // move to home screen
            callHome();
        }
    }

    private void getData(){

        // The catalogue URL is built from the stored download base and file name, with a query
        // parameter appended.
        String urlA = objPref.getDownloadURL()+objPref.getFileName();
        final String urlB =urlA+"?oauth_tocken="+"123456";
        Uri.Builder builder = Uri.parse(urlB).buildUpon();
        Log.e("URl ", urlB);
        //Set up the new request.
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    jsonArrayABCs = response.getJSONArray("ABCs");
                    jsonArrayStickers = response.getJSONArray("Sticker");
                    jsonArrayOverlay = response.getJSONArray("Overlay");
                    // Only the Sticker task is started here; its onPostExecute starts the Overlay
                    // task from the field set just above, and the Overlay task then starts the
                    // ABCs task.
                    new SplashActivity.DecodeLatestData(jsonArrayStickers, "Sticker").execute();

                }

                catch (Exception e){
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                // On any catalogue failure the home screen opens without a local catalogue; the
                // type checks below do not change this.
                callHome();
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {

                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }


            }
        });
        // A 30 000 ms timeout with one retry and multiplier 1: Volley raises the timeout by
        // timeout × multiplier, so the retry waits up to 60 000 ms.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        jsonObjRequest.setTag(TAG_REQUEST);
        //Add the request to the queue...
        mVolleyQueue.add(jsonObjRequest);

    }
    private void getAppSettingData() {

        String urlB = CommonUtilities.SettingUrl;
        Uri.Builder builder = Uri.parse(urlB).buildUpon();
        Log.e("URl ", urlB);
        //Set up the new request.
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    // get json obj..response from server
                    responseAppData = response;
                    // decode response data
                    startDecodingAppSettingData("AppMaster");
                }

                catch (Exception e){
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A settings failure does not call callHome, so leaving the screen then depends on
                // the catalogue path.
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
            }
        });
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        jsonObjRequest.setTag(TAG_REQUEST);
        //Add the request to the queue...
        mVolleyQueue.add(jsonObjRequest);

    }
    /**
     * Inserts the app list from the settings response into AppMaster in one transaction, then
     * opens the home screen.
     */
    public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {
        JSONArray jsonArr;
        String type;

        public DecodeAppSettingData(JSONArray jsonArr, String type) {
            this.jsonArr = jsonArr;
            this.type = type;

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @SuppressLint("LongLogTag")
        @Override
        protected String doInBackground(Object... params) {
            try {
                // The database is opened by name on the background thread, separately from
                // DatabaseAdapter.
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, MODE_PRIVATE, null);
                String Queary = "INSERT INTO AppMaster(AMID, DAID, PackageName, AppName, IconPath, FullScreenPath,Developer_name,Email,Short_description,Download,Rating) VALUES (?,?,?,?,?,?,?,?,?,?,?);";
                SQLiteStatement statement = myDatabase.compileStatement(Queary);
                myDatabase.beginTransaction();
                try {
                    // One AppMaster row per array element; the numeric application_id is bound as
                    // text, and every other column takes the string value of its JSON key.
                    for (int j = 0; j < jsonArr.length(); j++) {
                        JSONObject json_data = jsonArr.getJSONObject(j);
                        statement.clearBindings();
                        statement.bindString(1, String.valueOf(json_data.getInt("application_id")));
                        statement.bindString(2, json_data.getString("account_id"));
                        statement.bindString(3, json_data.getString("package_name"));
                        statement.bindString(4, json_data.getString("application_name"));
                        statement.bindString(5, json_data.getString("logo"));
                        statement.bindString(6, json_data.getString("promo"));
                        statement.bindString(7, json_data.getString("developer_name"));
                        statement.bindString(8, json_data.getString("email"));
                        statement.bindString(9, json_data.getString("short_description"));
                        statement.bindString(10, json_data.getString("download"));
                        statement.bindString(11, json_data.getString("rating"));
                        statement.execute();
                    }

                    // Stores the id of the last element, e.g. with 5 apps the id at index 4
                    // becomes the last AMID.
                    JSONObject json_data = jsonArr.getJSONObject((jsonArr.length() - 1));

                    objPref.setLastAMID(json_data.getString("application_id"));
                    Log.e("application_id ", " :: " + objPref.getLastAMID());


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This is outside the inner try, so rows inserted before a failing element (such
                // as one missing a key) are still committed.
                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();

            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
            } finally {
                Log.e("Insert ", "Success");
                // Runs whether or not the inserts succeeded, closing the connection opened at the
                // start of doInBackground.
                myDatabase.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String aid) {
            super.onPostExecute(aid);
            // Runs on the main thread after the insert, handing off to callHome's one-time flag.
            callHome();

        }
    }
    public void startDecodingAppSettingData(String tableName) {
        // decode response data
        try {

            // get the data in the table and in the row
            if (responseAppData.getJSONArray("data").length() > 0) {

                jsonAppData = responseAppData.getJSONArray("data");
                // decode the provided data
                new DecodeAppSettingData(jsonAppData, tableName).execute();

            }
            else {
                // An empty settings list leaves the screen directly, since no insert task will
                // call callHome.
                callHome();
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void callHome() {

        // Several paths call this: the catalogue request's error listener, the end of the decode
        // chain, the app settings' decode or an empty settings response, and the no-connection
        // dialog. The isfirsttime flag makes sure
        // StartActivity is started and this screen finished only once, whichever call runs first.
        // The Runnable runs on the main thread 500 ms later, so the flag is only read and written
        // there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over

                if (isfirsttime) {

                    isfirsttime = false;
                    Intent mainIntent = new Intent(SplashActivity.this, StartActivity.class);
                    startActivity(mainIntent);
                    // dia is null when the no-connection path reached here, because showProgress
                    // was never called.
                    if (dia != null) dia.dismiss();
                    finish();
                    // Called right after finish so the given animations replace the default
                    // transition to StartActivity.
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            }
        }, 500);
    }
    public void alertDialog() {
        // Without a connection, this dialog's reset callback is the only route from this screen to
        // callHome.
        showResetDialog(this.getActivity(), new LocalBaseActivity.OnResetListner() {
            @Override
            public void onReset() {
                callHome();

            }
        });


    }
    public void showProgress() {
        dia = new ProgressDialog(SplashActivity.this);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        // The dialog cannot be dismissed by the user. It stays until callHome opens the home screen.
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    private void getDataSetDown() {


        try {
            JSONObject jsonObject = new JSONObject();
            // The body carries only the package name under the key aId.
            jsonObject.put("aId", getApplicationContext().getPackageName());
            requestBody = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url_str = CommonUtilities.Server + "/appAdmin/index.php/api/setdownload";
        Uri.Builder builder = Uri.parse(url_str).buildUpon();

        //Set up the new request.
        jsonObjRequest = new JsonObjectRequest(Request.Method.POST, builder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try{


                }

                catch (Exception e){
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure of this POST does not open the home screen: the first-run data
                // requests, which may still be running, open it.

                NetworkResponse response = error.networkResponse;
                // Only a server error that carries a response gets its body decoded, using the
                // charset from its headers.
                if (error instanceof ServerError && response != null) {
                    try {
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        // Now you can use any deserializer to make sense of data
                        JSONObject obj = new JSONObject(res);
                        Log.e("","");

                    } catch (UnsupportedEncodingException e1) {
                        // Couldn't properly decode data to string
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        // returned data is not JSONObject?
                        e2.printStackTrace();
                    }
                }

                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }

            }
        }) {

            @Override
            public byte[] getBody() {
                try {
                    // JsonObjectRequest was given a null body, so this override supplies the bytes
                    // actually sent.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (Exception uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                // Declares the body as UTF-8 JSON, matching the encoding used in getBody.
                return "application/json; charset=utf-8";
            }
        };

        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        jsonObjRequest.setTag(TAG_REQUEST);
        //Add the request to the queue...
        mVolleyQueue.add(jsonObjRequest);

    }

    // Runs the key generation in the background, then loads the latest data
    public class DHKEY_AGREEMENT_CIPHER extends AsyncTask<Void, Integer, String>
    {


        @Override
        protected String doInBackground(Void... params) {

            try
            {
                // Any exception is caught here, so onPostExecute still runs and the catalogue
                // request is sent even if key generation fails.
                DHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128", "MODE_BASE_64_PRIVATE",getApplicationContext());

            }
            catch(Exception e)
            {
                e.printStackTrace();

            }

            return null;
        }



        @SuppressLint("LongLogTag")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            // onPostExecute runs on the main thread, so the catalogue GET is queued only after the
            // background key step has returned.
            getData();

        }
    }
    /**
     * Writes one catalogue array into the table named by type, in one transaction, then starts the
     * next array of the chain.
     */
    public class DecodeLatestData extends AsyncTask<Object, Integer, String> {
        JSONArray jsonArr,jsonArrayDir,jsonArraySticker,jsonArray;
        String type;

        public DecodeLatestData(JSONArray jsonArr, String type) {
            this.jsonArr = jsonArr;
            this.type = type;

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            try {

                // The database is opened by name here, on the background thread.
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, MODE_PRIVATE, null);

                if(type.equalsIgnoreCase("Sticker")){
                    String Queary_One = "INSERT INTO Sticker(CategoryName,Images) VALUES (?,?);";
                    SQLiteStatement statement= myDatabase.compileStatement(Queary_One);
                    myDatabase.beginTransaction();
                    try {
                        // Each sticker category produces one row per image, e.g. a category with 3
                        // images gives 3 rows sharing its name.
                        for (int j = 0; j < jsonArr.length(); j++) {
                            JSONObject json_data = jsonArr.getJSONObject(j);
                            statement.clearBindings();
                            jsonArraySticker = json_data.getJSONArray("Images");
                            for (int k = 0; k < jsonArraySticker.length(); k++) {
                                statement.bindString(1, json_data.getString("Sticker"));
                                // Each image entry is stored as its string form, whatever JSON
                                // type it has.
                                statement.bindString(2, jsonArraySticker.get(k).toString());
                                statement.execute();
                            }
                        }
                        // Logs the last category name; on an empty array this lookup throws and
                        // the catch below logs it.
                        JSONObject json_data = jsonArr.getJSONObject((jsonArr.length() - 1));
                        Log.e("Sticker ", " :: " + json_data.getString("Sticker"));


                    }

                    catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                else if(type.equalsIgnoreCase("Overlay")){
                    String Queary_One = "INSERT INTO Overlay(Overlay,Favicon,Images) VALUES (?,?,?);";
                    SQLiteStatement statement= myDatabase.compileStatement(Queary_One);
                    myDatabase.beginTransaction();
                    try {
                        // Like the stickers, each overlay produces one row per image, repeating
                        // its name and favicon on every row.
                        for (int j = 0; j < jsonArr.length(); j++) {
                            JSONObject json_data = jsonArr.getJSONObject(j);
                            statement.clearBindings();
                            jsonArray = json_data.getJSONArray("Images");
                            for (int k = 0; k < jsonArray.length(); k++) {
                                statement.bindString(1, json_data.getString("Overlay"));
                                statement.bindString(2, json_data.getString("Favicon"));
                                statement.bindString(3, jsonArray.get(k).toString());
                                statement.execute();
                            }
                        }
                        JSONObject json_data = jsonArr.getJSONObject((jsonArr.length() - 1));
                        Log.e("Overlay ", " :: " + json_data.getString("Overlay"));


                    }

                    catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                else if(type.equalsIgnoreCase("ABCs")){
                    String Queary_One = "INSERT INTO ABCs(ABC) VALUES (?);";
                    SQLiteStatement statement= myDatabase.compileStatement(Queary_One);
                    myDatabase.beginTransaction();
                    try {
                        // Letters are flat, one row per element holding its ABC value.
                        for (int j = 0; j < jsonArr.length(); j++) {
                            JSONObject json_data = jsonArr.getJSONObject(j);
                            statement.clearBindings();
                            statement.bindString(1, json_data.getString("ABC"));
                            statement.execute();

                        }
                        JSONObject json_data = jsonArr.getJSONObject((jsonArr.length() - 1));
                        Log.e("ABC ", " :: " + json_data.getString("ABC"));


                    }

                    catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Committed even when the inner loop failed partway, so earlier rows of that array
                // stay.
                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();


            } catch (
                    Exception e)
            {

                e.printStackTrace();
                System.gc();

            }
            finally {
                Log.e("Insert ", "Data Success");
                // Closes the database in every case, so the next task in the chain opens its own
                // connection.
                myDatabase.close();

            }
            return null;
        }

        @Override
        protected void onPostExecute(String aid) {
            super.onPostExecute(aid);


            // Fixed order: Sticker, then Overlay, then ABCs, then the home screen. Any other type
            // goes straight to the home screen.
            if(type.equalsIgnoreCase("Sticker")){
                // Reads jsonArrayOverlay from the activity, which the catalogue response set
                // before this chain began.
                new SplashActivity.DecodeLatestData(jsonArrayOverlay, "Overlay").execute();

            }
            else if(type.equalsIgnoreCase("Overlay")){
                new SplashActivity.DecodeLatestData(jsonArrayABCs, "ABCs").execute();

            }

            else if(type.equalsIgnoreCase("ABCs")){
                // The last step of the catalogue chain hands off to callHome, whose flag decides
                // whether the screen is still open.
                callHome();

            }
            else {
                callHome();
            }
        }
    }
}
