/*
 * Robolectric tests that drive the Main, List and Body screens and DatabaseHelper against the
 * bundled recipes database. The helpers chain the screens: start taps Main's button and follows
 * into List, open taps a row and follows into Body, and follow builds whichever activity was
 * started last. Tests share the static List.normale and List.selectedId and the database copy in
 * the app's files directory, which some tests change. Expected rows and favourites are in recipe
 * id order, and each test expects only the second recipe to start as a favourite.
 */
package com.renlebex.ami.pizza;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTypeface;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
    /**
     * Recipe names in id order 1, 2 and 3, as the all-recipes list shows them.
     */
    static final String MARGHERITA = "بيتزا مارغريتا", VEGGIE = "بيتزا الخضار", CHICKEN = "بيتزا الدجاج";

    /** Opens the activity that from started last, checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> type)
    {
        // getNextStartedActivity removes the intent it returns, so a second follow on the same
        // activity gets the one started after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building with the caught intent passes its extras to the new activity, and setup runs it
        // through to resumed so its views exist.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static List start()
    {
        Main main = Robolectric.setupActivity(Main.class);
        main.findViewById(R.id.start).performClick();
        // Main finishes itself after starting List, so back does not return to it.
        assertTrue(main.isFinishing());
        return follow(main, List.class);
    }

    static ListView rows(List list)
    {
        return list.findViewById(R.id.lst);
    }

    /**
     * Items are compared by equals against plain name strings, so the adapter's items must equal
     * the recipe names.
     */
    static ArrayList<Object> names(List list)
    {
        ArrayList<Object> names = new ArrayList<>();
        for (int i = 0; i < rows(list).getAdapter().getCount(); i++)
            names.add(rows(list).getAdapter().getItem(i));
        return names;
    }

    static String text(Activity a, int id)
    {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The row click makes List set List.selectedId and start Body, which reads that id.
     */
    static Body open(List list, int position)
    {
        shadowOf(rows(list)).performItemClick(position);
        return follow(list, Body.class);
    }

    static Bitmap picture(View img)
    {
        // When the image file is missing the drawable still exists but its bitmap is null, as the
        // missing-picture test expects.
        return ((BitmapDrawable) ((ImageView) img).getDrawable()).getBitmap();
    }

    static int heart(Body body)
    {
        // Gives the drawable resource the heart button was last set from, which is
        // R.drawable.favyes for a favourite and R.drawable.favno otherwise.
        return shadowOf(((ImageButton) body.findViewById(R.id.favisos)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startOpensAllRecipesEvenAfterFavouritesAndHomeReturnsToMain()
    {
        List list = start();
        shadowOf(list).clickMenuItem(R.id.fav_);
        shadowOf(list).clickMenuItem(R.id.home_);
        assertTrue(list.isFinishing());
        Main main = follow(list, Main.class);
        // The button sets List.normale back to true, so the favourites mode chosen earlier does
        // not carry over and all three rows show.
        main.findViewById(R.id.start).performClick();
        list = follow(main, List.class);
        assertEquals("الوصفات", list.getTitle().toString());
        assertEquals(3, names(list).size());
    }

    @Test
    public void allRecipesShowEachRowAndARowClickOpensItsRecipe()
    {
        List list = start();
        assertEquals("الوصفات", list.getTitle().toString());
        assertEquals(Arrays.asList(MARGHERITA, VEGGIE, CHICKEN), names(list));
        // Each row label and its value are joined by the platform line separator.
        String nl = System.getProperty("line.separator");
        // Prep time, cook time and servings for each recipe in row order.
        String[][] lines = {{"20 دقيقة", "15 دقيقة", "4"}, {"30 دقيقة", "20 دقيقة", "6"}, {"40 دقيقة", "25 دقيقة", "5"}};
        for (int i = 0; i < 3; i++)
        {
            View row = rows(list).getAdapter().getView(i, null, rows(list));
            TextView name = row.findViewById(R.id.title);
            assertEquals(names(list).get(i), name.getText().toString());
            assertEquals("التحضير :" + nl + lines[i][0], ((TextView) row.findViewById(R.id.prep)).getText().toString());
            assertEquals("الطهي :" + nl + lines[i][1], ((TextView) row.findViewById(R.id.cook)).getText().toString());
            assertEquals("الاشخاص :" + nl + lines[i][2], ((TextView) row.findViewById(R.id.serv)).getText().toString());
            // Every row picture is expected to be 64 pixels wide.
            assertEquals(64, picture(row.findViewById(R.id.img)).getWidth());
            assertEquals("fonts/abc.ttf", ((ShadowTypeface) Shadow.extract(name.getTypeface())).getFontDescription().getFamilyName());
        }
        Body body = open(list, 2);
        // Row 2 of the full list is recipe id 3; in favourites mode row 0 maps to id 2, so the id
        // comes from the row's recipe, not its position.
        assertEquals(3, List.selectedId);
        assertEquals(CHICKEN, text(body, R.id.ttitle));
    }

    @Test
    public void favouritesFromListAndFromBodyListOnlyFavouritesAndCanBeEmpty()
    {
        List list = start();
        shadowOf(list).clickMenuItem(R.id.fav_);
        // Choosing favourites in List reloads it in place, while the same item in Body finishes
        // Body and starts a new List.
        assertFalse(list.isFinishing());
        assertEquals("المفضلة", list.getTitle().toString());
        assertEquals(Arrays.asList(VEGGIE), names(list));
        Body body = open(list, 0);
        // The shown recipe was the only favourite, so unmarking it leaves the reopened favourites
        // list empty.
        body.findViewById(R.id.favisos).performClick();
        shadowOf(body).clickMenuItem(R.id.fav_);
        assertTrue(body.isFinishing());
        list = follow(body, List.class);
        assertEquals("المفضلة", list.getTitle().toString());
        assertEquals(0, names(list).size());
    }

    @Test
    public void recipeScreenShowsTheTappedRecipeByIdWithHtmlStripped()
    {
        List list = start();
        shadowOf(list).clickMenuItem(R.id.fav_);
        Body body = open(list, 0);
        assertEquals(2, List.selectedId);
        assertEquals(VEGGIE, text(body, R.id.ttitle));
        // The exact strings, including their leading, trailing and inner spaces and line breaks,
        // pin down the markup-stripping result.
        assertEquals(" عجينة بيتزا \n فلفل و زيتون   فطر ", text(body, R.id.ting));
        assertEquals(" وزعي الخضار على العجينة \n اخبزيها حتى يذوب الجبن ", text(body, R.id.tway));
        assertNotNull(picture(body.findViewById(R.id.img)));
        assertEquals(R.drawable.favyes, heart(body));
        // A fresh List opened through Main is in all-recipes mode, so row 2 is the chicken recipe.
        assertEquals(" اطهي الدجاج \nثم ضعيه على العجينة \n اخبزيها \n عشرين دقيقة ", text(open(start(), 2), R.id.tway));
    }

    @Test
    public void favouriteToggleFlipsTheStoredFlagAndIconBothWaysAndPersists()
    {
        Body body = open(start(), 0);
        assertEquals(R.drawable.favno, heart(body));
        body.findViewById(R.id.favisos).performClick();
        assertEquals(R.drawable.favyes, heart(body));
        shadowOf(body).clickMenuItem(R.id.fav_);
        List favourites = follow(body, List.class);
        // After marking recipe 1, the favourites list holds ids 1 and 2 in id order.
        assertEquals(Arrays.asList(MARGHERITA, VEGGIE), names(favourites));
        body = open(favourites, 0);
        assertEquals(R.drawable.favyes, heart(body));
        body.findViewById(R.id.favisos).performClick();
        assertEquals(R.drawable.favno, heart(body));
        shadowOf(body).clickMenuItem(R.id.fav_);
        assertEquals(Arrays.asList(VEGGIE), names(follow(body, List.class)));
    }

    @Test
    public void homeInBodyOpensMainAndClosesBody()
    {
        Body body = open(start(), 0);
        shadowOf(body).clickMenuItem(R.id.home_);
        assertTrue(body.isFinishing());
        follow(body, Main.class);
    }

    @Test
    public void upArrowGoesBackFromListAndBody()
    {
        List list = start();
        Body body = open(list, 0);
        // android.R.id.home is the action bar's up arrow, distinct from the menu's own R.id.home_
        // item.
        shadowOf(body).clickMenuItem(android.R.id.home);
        assertTrue(body.isFinishing());
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
    }

    @Test
    public void scrollingDownHidesTheBarAndUpShowsIt()
    {
        List list = start();
        rows(list).setSelection(2);
        // Idling the main looper lets posted scroll callbacks and bar animations run before the
        // bar is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(list.getSupportActionBar().isShowing());
        rows(list).setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(list.getSupportActionBar().isShowing());
    }

    @Test
    public void firstRunCopiesTheDatabaseWholeOnceAndReopensIt() throws Exception
    {
        Context app = RuntimeEnvironment.getApplication();
        DatabaseHelper first = new DatabaseHelper(app);
        // Closing releases the file so it can be deleted below.
        first.closeDatabase();
        // Opening the copy changes it, so it is made anew to be compared with the asset.
        File copy = new File(first.getDataBase());
        assertTrue(copy.delete());
        // getDataBase makes a fresh copy when the file is missing and returns the same path as
        // before.
        assertEquals(copy.getPath(), first.getDataBase());
        try (InputStream asset = app.getAssets().open("recipes.sqlite"))
        {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        first.openDatabase();
        // updateFav reports one changed row for an existing id.
        assertEquals(1, first.updateFav(1));
        // A second helper must reuse the existing file rather than recopy it, or the flag set
        // above would be lost.
        assertTrue(new DatabaseHelper(app).isFav(1));
    }

    @Test
    public void categoriesAreTheBundledNamesMarkedAsParties()
    {
        ArrayList<Item> categories = new DatabaseHelper(RuntimeEnvironment.getApplication()).getCategories();
        ArrayList<String> names = new ArrayList<>();
        for (Item category : categories)
        {
            // Every category item has parties set and carries its name in body.
            assertTrue(category.parties);
            names.add(category.body);
        }
        assertEquals(Arrays.asList("بيتزا باللحم", "بيتزا نباتية", "بيتزا بالدجاج"), names);
    }

    @Test
    public void aMissingPictureOrRecipeShowsAToastAndTheRestStillShows()
    {
        Context app = RuntimeEnvironment.getApplication();
        new DatabaseHelper(app);
        // Opens the same datax.sqlite copy the helper made, to point recipe 1 at a picture name
        // with no matching image.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(app.getFilesDir(), "datax.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("UPDATE recipes SET picture=? WHERE id=?", new Object[] {"gone", 1});
        db.close();
        List list = start();
        View row = rows(list).getAdapter().getView(0, null, rows(list));
        assertNull(picture(row.findViewById(R.id.img)));
        // The toast names the looked-up path, built as pics/ plus the stored name plus .jpg.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("pics/gone.jpg"));
        assertEquals(MARGHERITA, ((TextView) row.findViewById(R.id.title)).getText().toString());
        ShadowToast.reset();
        Body body = open(list, 0);
        assertNull(picture(body.findViewById(R.id.img)));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("pics/gone.jpg"));
        assertEquals(MARGHERITA, text(body, R.id.ttitle));
        assertEquals(R.drawable.favno, heart(body));
        ShadowToast.reset();
        // No recipe has id 99, so Body finds no row, leaves the title empty and shows a toast.
        List.selectedId = 99;
        body = Robolectric.setupActivity(Body.class);
        assertEquals("", text(body, R.id.ttitle));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
