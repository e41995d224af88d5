/*
 * Displays one recipe chosen by List.selectedId. initial reads it through the shared helper, fills
 * the title, ingredients and method in a font loaded from assets, and sets the picture from
 * getImage. A banner ad is requested on creation. buToFav and refreshFav keep the heart icon in
 * step with the stored flag. The menu either reopens List in favourites mode or returns to Main,
 * finishing this screen in both cases.
 */
package com.renlebex.ami.pizza;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one recipe. It relies on List having set the static List.databaseHelper and
 * List.selectedId before this screen is started.
 */
public class Body extends AppCompatActivity
{

    final Context c = this;
    DatabaseHelper databaseHelper;
    TextView ing, way, title;
    TextView wayt, ingt;
    ScrollView slv;
    ImageButton imb;
    ImageView img;
    Typeface custom_font ;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        slv = findViewById(R.id.scrollView);
        imb = findViewById(R.id.favisos);
        AdView adView = this.findViewById(R.id.adView);

        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template")
                .build();

        // Load ads into Banner Ads
        adView.loadAd(adRequest);
        // Catches a missing helper, font or row. A missing row yields getMeal's placeholder, whose
        // null path makes getImage throw. The screen then stays partly filled and the toast shows
        // the exception.
        try
        {
            initial();
        }
        catch (Exception ex)
        {
            Toast.makeText(c, ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean success = true;
        switch (item.getItemId()) {
            // finish runs after toFav has started List, so going back from the favourites list
            // skips this recipe.
            case R.id.fav_:
                toFav();
                finish();
                break;
            case R.id.home_:
                success = true;
                Intent intent =new Intent(c, Main.class);
                startActivity(intent);
                finish();
                break;
            default:
                // Other items, such as the up arrow enabled above, go to the superclass.
                success = super.onOptionsItemSelected(item);
                break;

        }
        return success;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }
    @Override
    public boolean onSupportNavigateUp()
    {
        // Up behaves like back and returns to the List screen that started this one, rather than
        // starting a new one.
        onBackPressed();
        return true;
    }
    void initial()
    {
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/abc.ttf");
        databaseHelper = List.databaseHelper;

        // getMeal has already stripped markup from ing and way. body holds the name shown as the
        // title.
        Item item = databaseHelper.getMeal(List.selectedId);
        ingt = findViewById(R.id.tingt);
        ing = findViewById(R.id.ting);
        wayt = findViewById(R.id.twayt);
        way = findViewById(R.id.tway);
        img = findViewById(R.id.img);
        title = findViewById(R.id.ttitle);
        title.setText(item.body);
        ing.setText(item.ing);
        way.setText(item.way);
        img.setImageBitmap(getImage(item.path));
        title.setTypeface(custom_font);
        ing.setTypeface(custom_font);
        way.setTypeface(custom_font);
        ingt.setTypeface(custom_font);
        wayt.setTypeface(custom_font);
        // Reads through databaseHelper, so it must follow the assignment above.
        refreshFav();
    }
    /**
     * Flips the stored flag, then rereads it, so the icon reflects the database value rather than
     * a local guess.
     */
    public void buToFav(View v)
    {
        databaseHelper.updateFav(List.selectedId);
        refreshFav();
    }
    void toFav()
    {
        // With normale false, List.initial loads favourites instead of all recipes.
        List.normale = false;
        List.parties = false;
        Intent intent =new Intent(this, List.class);
        startActivity(intent);
    }
    private void refreshFav()
    {
        if (databaseHelper.isFav(List.selectedId))
            imb.setImageResource(R.drawable.favyes);
        else imb.setImageResource(R.drawable.favno);
    }
    Bitmap getImage(String path)
    {
        Bitmap bitmap = null;
        try
        {
            InputStream in;
            // Names starting with image use PNG and others use JPG: image12 opens
            // pics/image12.png, pz3 opens pics/pz3.jpg. A null path throws NullPointerException,
            // which this catch does not handle.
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
        // Null when the asset could not be opened or decoded, which leaves the image view empty.
        return bitmap;
    }

}
