/*
 * Wraps a recipe database that ships in the app's assets. On first construction it copies that
 * file into the app's files directory, then keeps one read-write connection in mDatabase. Queries
 * read recipes by column position and build Item objects, and getCategories reads tbl_categories.
 * The only value written is is_favourit, which updateFav toggles and isFav reads. The version
 * hooks are empty, so the schema is whatever the copied file holds.
 */
package com.renlebex.ami.pizza;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class DatabaseHelper  extends SQLiteOpenHelper {
    /**
     * Also passed to SQLiteOpenHelper. Connections here come from SQLiteDatabase.openDatabase on
     * the copied file, so the helper's own getWritableDatabase is not used in this class.
     */
    public static final String DBNAME = "recipes.sqlite";
    private SQLiteDatabase mDatabase;
    private Context mContext;


    /**
     * Copies and opens the database during construction, on the calling thread.
     */
    public DatabaseHelper(Context context) {
        super(context, DBNAME, null, 1);
        mContext = context;
        openDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void openDatabase() {

        String dbPath = getDataBase();

        // Opens only when there is no connection or it was closed, so repeated calls share one
        // connection.
        if (mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = SQLiteDatabase.openDatabase(dbPath, null,
                    SQLiteDatabase.OPEN_READWRITE);
        }

    }

    public void closeDatabase() {
        // mDatabase stays assigned after closing. openDatabase then sees isOpen false and opens a
        // new connection.
        if (mDatabase != null) {
            mDatabase.close();
        }
    }

    /**
     * Columns by position are 0 id, 1 body, 2 picture path, 3 preparation, 4 cooking and 5 serves.
     * Ingredients and method are not read, so ing and way stay null.
     */
    public ArrayList getMeals()
    {
        ArrayList arr = new ArrayList();
        Cursor mCount = mDatabase.rawQuery("select * from recipes", null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        mCount.moveToFirst();
        while (mCount.isAfterLast() == false)
        {
            arr.add(new Item(mCount.getInt(0),mCount.getString(1), mCount.getString(3),mCount.getString(4)
                    ,mCount.getString(5),mCount.getString(2)));
            mCount.moveToNext();
        }
        mCount.close();
        return arr;
    }

    public ArrayList getFavs()
    {
        ArrayList arr = new ArrayList();
        // updateFav only ever writes 0 or 1, so matching on 1 finds every favourite.
        Cursor mCount = mDatabase.rawQuery("select * from recipes where is_favourit=1", null);
        mCount.moveToFirst();
        while (mCount.isAfterLast() == false)
        {
            arr.add(new Item(mCount.getInt(0),mCount.getString(1), mCount.getString(3),mCount.getString(4)
                    ,mCount.getString(5),mCount.getString(2)));
            mCount.moveToNext();
        }
        mCount.close();
        return arr;
    }
    public Item getMeal(int id)
    {
        // Returned unchanged when no row has this id, with id 0, empty strings and a null path,
        // ing and way.
        Item itm = new Item(0, "", "","","");
        Cursor mCount = mDatabase.rawQuery("select * from recipes where id="+id, null);
        mCount.moveToFirst();
        while (mCount.isAfterLast() == false)
        {
            itm= new Item(mCount.getInt(0),mCount.getString(1), mCount.getString(3),mCount.getString(4), mCount.getString(5),mCount.getString(2));
            // Column 6 (ingredients) goes through Breakers twice and column 7 (method) once. Each
            // call's replaceFirst removes only the first remaining '>' and the text before it on
            // its line, so the second call clears one more.
            itm.fill(Breakers(Breakers(mCount.getString(6))),Breakers(mCount.getString(7)));
            mCount.moveToNext();
        }
        mCount.close();
        return itm;
    }

    public ArrayList<Item> getCategories()
    {
        ArrayList<Item>arr = new ArrayList<Item>();
        Cursor mCount = mDatabase.rawQuery("select * from tbl_categories", null);
        mCount.moveToFirst();
        while (mCount.isAfterLast() == false)
        {
            // Only column 1 is read. The one-argument Item constructor marks the entry as a
            // category name.
            arr.add(new Item(mCount.getString(1)));
            mCount.moveToNext();
        }
        mCount.close();
        return arr;
    }

    public int updateFav(int id)
    {
        Cursor cursor = mDatabase.rawQuery("select is_favourit from recipes where id="+id,null);cursor.moveToFirst();
        int fav = cursor.getInt(0);
        cursor.close();
        // 0 becomes 1 and any other value becomes 0, so a stray 2 is cleared rather than kept. The
        // new value is returned.
        if (fav==0) fav=1; else fav=0;
        // id and fav are ints, so these parts of the SQL text hold only digits.
        mDatabase.execSQL("UPDATE recipes set is_favourit="+fav+" where id="+id);
        return fav;
    }

    /**
     * Any nonzero value counts as favourite. A missing row throws, as in updateFav.
     */
    public boolean isFav(int id)
    {
        Cursor cursor = mDatabase.rawQuery("select is_favourit from recipes where id="+id,null);cursor.moveToFirst();
        int fav = cursor.getInt(0);
        cursor.close();
        return fav != 0;
    }

    String getDataBase() {
        // The copy lives under its own name and is made only when absent. Favourites therefore
        // persist across launches, and a changed asset does not replace an existing copy.
        File f = new File(mContext.getFilesDir() + "/datax" + ".sqlite");
        if (!f.exists()) {
            try {

                InputStream is = mContext.getAssets().open(DBNAME);
                // The asset is read into one buffer sized from available() and written out in a
                // single call.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                FileOutputStream fos = new FileOutputStream(f);
                fos.write(buffer);
                fos.close();
            } catch (Exception e) {
                // Rethrown unchecked, so a copy failure escapes the constructor.
                throw new RuntimeException(e);
            }
        }
        return f.getAbsolutePath();
    }

    /**
     * Order matters. The first pass removes tags closed on one line. The second removes a '<' left
     * open up to its line break. replaceFirst then removes the start of the line holding the first
     * remaining '>'. So "<a\nhref>" becomes " " + " " after the second and third passes. Entities
     * become spaces and blank lines are dropped, so "<p>A&nbsp;B</p>\n\n" becomes " A B \n".
     */
    String Breakers(String item)
    {
        // A null item throws NullPointerException, since replaceAll is called on it.
        return item.replaceAll("<(.*?)\\>", " "). replaceAll("<(.*?)\\\n", " ")
                .replaceFirst("(.*?)\\>", " ").replaceAll("&nbsp;"," ")
                .replaceAll("&amp;"," ").replaceAll("(?m)^[ \t]*\r?\n", "");
    }
}
