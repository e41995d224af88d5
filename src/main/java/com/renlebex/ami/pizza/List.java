/*
 * Lists recipes, either all of them or only favourites depending on the static normale flag, and
 * opens Body for a tapped row. Static fields are state shared with Body. onCreate stores a new
 * DatabaseHelper in databaseHelper, a tap writes selectedId, and Body clears normale before
 * restarting this screen. initial queries the rows, then associateAdapter builds a fresh MyAdapter
 * and click handler over them. Scrolling down the list hides the action bar and scrolling up shows
 * it again.
 */
package com.renlebex.ami.pizza;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class List extends AppCompatActivity
{

    /**
     * True makes initial load every recipe and false loads favourites. The favourites menu here
     * and in Body sets it false.
     */
    public static boolean normale= true;
    public static boolean parties= false;
    ListView lst;
    /**
     * Id of the last tapped recipe, read by Body. It stays 0 until a row is tapped.
     */
    public static int selectedId = 0;
    public static int part=0;
    /**
     * Static so Body can reach the connection opened here without opening its own.
     */
    public static  DatabaseHelper databaseHelper;
    /**
     * Replaced by initial. The click handler indexes into whichever list this field holds at click
     * time.
     */
    ArrayList<Item> meals =new ArrayList<>();
    MyAdapter adapt;
    boolean isScrolling=false;
    /**
     * Lets anonymous listeners reach the activity, where this would mean the listener.
     */
    final Context c = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Built over the still-empty list and replaced once initial has loaded rows.
        adapt= new MyAdapter(meals);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AdView adView = this.findViewById(R.id.adView0);

        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template")
                .build();

        // Load ads into Banner Ads
        adView.loadAd(adRequest);
        // The constructor copies the bundled database on first run and opens it. The replaced
        // helper's connection is closed first.
        if (databaseHelper != null) databaseHelper.closeDatabase();
        databaseHelper= new DatabaseHelper(this);
        lst=findViewById(R.id.lst);
        lst.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Starts at 0. If the first visible row goes from 0 to 3 the bar hides, from 3 to 1 it
            // shows, and an unchanged index does nothing.
            private int mLastFirstVisibleItem;
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mLastFirstVisibleItem<firstVisibleItem)
                {
                    hideBar();
                }
                if (mLastFirstVisibleItem>firstVisibleItem)
                {
                    showBar();
                }
                // Saved after the comparisons so each call compares against the previous call.
                mLastFirstVisibleItem=firstVisibleItem;
            }
        });
        // Drops the bitmap of a row moved to the scrap heap so it is no longer held there. The
        // empty catch ignores rows without an image view.
        lst.setRecyclerListener(new AbsListView.RecyclerListener() {


            @Override
            public void onMovedToScrapHeap(View view) {
                try
                {
                    ImageView img =view.findViewById(R.id.img);
                    img.setImageBitmap(null);
                }
                catch (Exception ex)
                {}
            }
        });
        initial();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean success = true;
        switch (item.getItemId()) {
            // Reloads favourites in place instead of starting a new screen as Body does.
            case R.id.fav_:
                normale = false;
                parties = false;
                initial();
                break;
            // Opens Main and finishes this screen.
            case R.id.home_:
                success = true;
                Intent intent =new Intent(c, Main.class);
                startActivity(intent);
                finish();
                break;
            default:
                success = super.onOptionsItemSelected(item);
                break;

        }
        return success;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }
    /**
     * True only when an active network exists and is connected or connecting.
     */
    boolean isConnected(){
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }
    void hideBar()
    {
        getSupportActionBar().hide();
    }
    void showBar()
    {
        getSupportActionBar().show();
    }
    private void initial()
    {
        try
        {
            // Sets the screen title to match the chosen mode.
            if (normale){
                meals = databaseHelper.getMeals();
                setTitle("الوصفات");}
                else{meals = databaseHelper.getFavs();
                    setTitle("المفضلة");}
        // Runs only after the query succeeds. On failure the previous adapter stays and a toast
        // shows the error.
        associateAdapter();
        } catch (Exception ex){Toast.makeText(c,ex.toString(),Toast.LENGTH_SHORT).show();}
    }

    void associateAdapter()
    {
        // A new adapter is needed because meals now refers to a different list object than the old
        // adapter wraps.
        adapt= new MyAdapter(meals);
        lst.setAdapter(adapt);
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter wraps the same meals list, so position indexes the tapped row's Item
                // and its database id.
                selectedId=meals.get(position).id;
                Intent intent = new Intent(c, Body.class);
                startActivity(intent);
            }
        });
    }
    class MyAdapter extends BaseAdapter
    {
        ArrayList<Item>arr;
        /**
         * Runs once per adapter, so each call to associateAdapter reloads the font from assets.
         */
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/abc.ttf");
        public MyAdapter(ArrayList<Item> arr)
        {
            this.arr=arr;
        }
        @Override
        public int getCount() {
            return arr.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the name rather than the Item. getItemId returns the position, so recipe ids
            // come from meals instead.
            return arr.get(position).body;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            // A new row is inflated on every call without reusing convertView, so each row decodes
            // its picture again.
            View view = getLayoutInflater().inflate(R.layout.itm,null);
            try
            {
                TextView txtname = view.findViewById(R.id.title);
                TextView txtprep= view.findViewById(R.id.prep);
                TextView txtcook= view.findViewById(R.id.cook);
                TextView txtserv= view.findViewById(R.id.serv);
                ImageView img= view.findViewById(R.id.img);
                txtname.setText(arr.get(position).body);
                // line.separator puts each value on the line below its label.
                txtprep.setText("التحضير :"+ System.getProperty("line.separator")+arr.get(position).prepare);
                txtcook.setText("الطهي :"+ System.getProperty("line.separator")+arr.get(position).cook);
                txtserv.setText("الاشخاص :"+ System.getProperty("line.separator")+arr.get(position).serves);
                img.setImageBitmap(getImage(arr.get(position).path));
                txtprep.setTypeface(custom_font);
                txtcook.setTypeface(custom_font);
                txtserv.setTypeface(custom_font);
                txtname.setTypeface(custom_font);
            }
            catch (Exception ex)
            {
                // A failure shows a toast and still returns the partly filled row. This includes
                // the NullPointerException getImage throws for a null path.
                Toast.makeText(c,ex.toString(),Toast.LENGTH_SHORT).show();
            }
            return view;
        }
    }
    Bitmap getImage(String path)
    {
        Bitmap bitmap = null;
        try
        {
            InputStream in;
            // Same asset rule as Body.getImage: a path starting with image opens a PNG, others a
            // JPG, and a failed open returns null.
            if (path.startsWith("image"))
                in =getAssets().open("pics/"+path+".png");
            else
                in =getAssets().open("pics/"+path+".jpg");
            bitmap =BitmapFactory.decodeStream(in);
            in.close();

        }
        catch (IOException ex)
        {
            Toast.makeText(c, ex.toString(), Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

}
