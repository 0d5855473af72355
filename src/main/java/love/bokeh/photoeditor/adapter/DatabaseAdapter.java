/*
 * Wraps the SQLite database "Shayari.db" in app-private storage, with five tables: ABCs, Sticker,
 * Overlay, AppMaster and TodayTrandingMaster. `createDatabase` creates the tables. Each reader
 * opens the file into the static `myDatabase`, maps cursor rows by column position into beans and
 * closes the database in `finally`. The `Check*` methods instead count matching rows on a database
 * the caller passes in, and leave it open. Errors are printed and never thrown, so callers get 0
 * or a possibly partial list.
 */
package love.bokeh.photoeditor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;

import love.bokeh.photoeditor.bean.ABCBeans;
import love.bokeh.photoeditor.bean.AppDataBeans;
import love.bokeh.photoeditor.bean.OverlayBeans;
import love.bokeh.photoeditor.bean.StickerBeans;

public class DatabaseAdapter {

    public String TAG = "DatabaseAdapter";



    /**
     * Every method opens the file named here, so changing it points them all at another database.
     */
    public static String DATABASE_NAME = "Shayari.db";


    /**
     * Static, so constructing any instance replaces the context used by every instance.
     */
    private static Context context;


    public DatabaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * None of the tables has a key or a unique constraint, so duplicate rows are possible. The
     * `Check*` methods count existing matches.
     */
    private static final String CREATE_Sticker = "CREATE TABLE IF NOT EXISTS Sticker(CategoryName TEXT, Images TEXT);";
    private static final String CREATE_Overlay = "CREATE TABLE IF NOT EXISTS Overlay(Overlay TEXT, Favicon TEXT, Images TEXT);";
    private static final String CREATE_AppMaster = "CREATE TABLE IF NOT EXISTS AppMaster(AMID INTEGER, DAID INTEGER ,PackageName Text, AppName Text, IconPath Text, FullScreenPath Text, Developer_name Text, Email Text,Short_description Text,Download Text,Rating Text);";
    private static final String CREATE_TodayTrandingMaster = "CREATE TABLE IF NOT EXISTS TodayTrandingMaster(TTID INTEGER, AMID INTEGER);";
    private static final String CREATE_ABCs = "CREATE TABLE IF NOT EXISTS ABCs(ABC TEXT);";


    /**
     * Shared by all instances. Each method reassigns it and closes it before returning.
     */
    static SQLiteDatabase myDatabase;

    /**
     * `IF NOT EXISTS` makes repeat calls harmless. The ABCs table is created first, then Sticker,
     * Overlay, AppMaster and TodayTrandingMaster.
     */
    public void createDatabase() {
        try {

            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Log.e(TAG, "Step 1");


            myDatabase.execSQL(CREATE_ABCs);
            myDatabase.execSQL(CREATE_Sticker);
            myDatabase.execSQL(CREATE_Overlay);

            myDatabase.execSQL(CREATE_AppMaster);
            myDatabase.execSQL(CREATE_TodayTrandingMaster);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }


    public int getAppMasterSize() {

        int a = 0;
        try {


            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor cursor = myDatabase.rawQuery("SELECT * FROM AppMaster", null);

            // `getCount` runs the query through to get the row count, and the result stays 0 if
            // opening or querying fails.
            a = cursor.getCount();

            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }

        return a;
    }

    /**
     * Uses the caller's open `db` and never closes it. `String.valueOf` turns a null name into the
     * text "null", which then matches rows stored with that text.
     */
    public int CheckStickersRecord(String catName, SQLiteDatabase db) {
        int s = 0;
        String qry = "SELECT * FROM Sticker WHERE CategoryName = ?";
        try {

            Cursor cursor = db.rawQuery(qry, new String[]{String.valueOf(catName)});
            s = cursor.getCount();

            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;


    }

    /**
     * Counts rows whose Overlay column equals `cat`, on the caller's open database, which it does
     * not close.
     */
    public int CheckOverlayRecord(String cat, SQLiteDatabase db) {
        int i = 0;
        String qry = "SELECT * FROM Overlay WHERE Overlay = ?";
        try {

            Cursor cursor = db.rawQuery(qry, new String[]{String.valueOf(cat)});
            i = cursor.getCount();

            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;


    }

    /**
     * Counts rows whose ABC column equals `cat`, with the same open-database and null-to-"null"
     * rules as the other checks.
     */
    public int CheckABCsRecord(String cat, SQLiteDatabase db) {
        int i = 0;
        String qry = "SELECT * FROM ABCs WHERE ABC = ?";
        try {

            Cursor cursor = db.rawQuery(qry, new String[]{String.valueOf(cat)});
            i = cursor.getCount();

            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;


    }


//////////Apps  array list///////


    public ArrayList<AppDataBeans> getAppdata() {

        ArrayList<AppDataBeans> objAppArrayList = new ArrayList<>();
        try {


            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor objCursor = myDatabase.rawQuery("SELECT * FROM AppMaster", null);


            while (objCursor.moveToNext()) {
                // Columns 0 to 10 follow the `CREATE_AppMaster` order, from AMID through Rating.
                // `getString` returns the INTEGER columns AMID and DAID as text.
                AppDataBeans objAppBean = new AppDataBeans(objCursor.getString(0), objCursor.getString(1), objCursor.getString(2)
                        , objCursor.getString(3), objCursor.getString(4), objCursor.getString(5), objCursor.getString(6),
                        objCursor.getString(7), objCursor.getString(8), objCursor.getString(9), objCursor.getString(10));

                objAppArrayList.add(objAppBean);


            }

            objCursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }

        return objAppArrayList;
    }


    public ArrayList<AppDataBeans> getTodayAppData() {

        ArrayList<AppDataBeans> objAppArrayList = new ArrayList<>();
        try {


            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            // `a.*` keeps the AppMaster column order, so the mapping below matches `getAppdata`.
            // An app is returned once for each TodayTrandingMaster row with its AMID, so
            // duplicates can occur.
            Cursor objCursor = myDatabase.rawQuery("SELECT a.* FROM AppMaster a, TodayTrandingMaster t WHERE a.AMID=t.AMID", null);


            while (objCursor.moveToNext()) {
                AppDataBeans objAppBean = new AppDataBeans(objCursor.getString(0), objCursor.getString(1), objCursor.getString(2)
                        , objCursor.getString(3), objCursor.getString(4), objCursor.getString(5), objCursor.getString(6),
                        objCursor.getString(7), objCursor.getString(8), objCursor.getString(9), objCursor.getString(10));

                objAppArrayList.add(objAppBean);


            }

            objCursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }

        return objAppArrayList;
    }

    public Collection<? extends StickerBeans> getStickerByCategory(String categoryName) {

        ArrayList<StickerBeans> StickerArrayList = new ArrayList<>();

        String qry = "SELECT * FROM Sticker WHERE CategoryName = ?";
        try {


            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor objCursor = myDatabase.rawQuery(qry, new String[]{String.valueOf(categoryName)});


            while (objCursor.moveToNext()) {
                // Column 0 is CategoryName and column 1 is Images.
                StickerBeans objStickerBean = new StickerBeans(objCursor.getString(0), objCursor.getString(1));

                StickerArrayList.add(objStickerBean);

            }

            objCursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }

        return StickerArrayList;
    }


    public Collection<? extends OverlayBeans> getAllOverlay() {

        ArrayList<OverlayBeans> OverlayArrayList = new ArrayList<>();


        try {


            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            // `GROUP BY` gives one row per overlay name. SQLite fills the ungrouped Favicon and
            // Images columns from one row of each group. For example, rows (A,f,i1) and (A,f,i2)
            // yield a single bean for A with either i1 or i2.
            Cursor objCursor = myDatabase.rawQuery("SELECT * FROM Overlay GROUP BY Overlay", null);


            while (objCursor.moveToNext()) {
                OverlayBeans objOverlayBean = new OverlayBeans(objCursor.getString(0), objCursor.getString(1), objCursor.getString(2));

                OverlayArrayList.add(objOverlayBean);

            }

            objCursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }

        return OverlayArrayList;
    }

    /**
     * Returns every row of one overlay, unlike `getAllOverlay`, which returns one row per name.
     */
    public Collection<? extends OverlayBeans> getOverlayByCategory(String overlayName) {

        ArrayList<OverlayBeans> OverlayArrayList = new ArrayList<>();

        String qry = "SELECT * FROM Overlay WHERE Overlay = ?";
        try {

            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor objCursor = myDatabase.rawQuery(qry, new String[]{String.valueOf(overlayName)});


            while (objCursor.moveToNext()) {
                OverlayBeans objOverlayBean = new OverlayBeans(objCursor.getString(0), objCursor.getString(1), objCursor.getString(2));

                OverlayArrayList.add(objOverlayBean);

            }

            objCursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }

        return OverlayArrayList;
    }

    public Collection<? extends StickerBeans> getAllStrickers() {

        ArrayList<StickerBeans> StickerArrayList = new ArrayList<>();


        try {


            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            // One bean per category, whose Images value comes from one of that category's rows.
            Cursor objCursor = myDatabase.rawQuery("SELECT * FROM Sticker GROUP BY CategoryName", null);


            while (objCursor.moveToNext()) {
                StickerBeans objStickerBean = new StickerBeans(objCursor.getString(0), objCursor.getString(1));

                StickerArrayList.add(objStickerBean);

            }

            objCursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }

        return StickerArrayList;
    }

    /**
     * Returns every row of the ABCs table, duplicates included, as `ABCBeans` built from the
     * single ABC column.
     */
    public Collection<? extends ABCBeans> getAllABCs() {

        ArrayList<ABCBeans> ABCArrayList = new ArrayList<>();


        try {


            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor objCursor = myDatabase.rawQuery("SELECT * FROM ABCs", null);


            while (objCursor.moveToNext()) {


                ABCBeans objABCBean = new ABCBeans(objCursor.getString(0));

                ABCArrayList.add(objABCBean);

            }

            objCursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }

        return ABCArrayList;
    }
}
