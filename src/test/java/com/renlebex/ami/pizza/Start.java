package com.renlebex.ami.pizza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host here, Robolectric: opens the launcher activity, taps its button,
 * opens the activity that it starts and prints that screen's title and rows. Run it with
 * mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
    @Test
    public void start() throws Exception
    {
        Main main = Robolectric.setupActivity(Main.class);
        main.findViewById(R.id.start).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(screen, next).setup().get();
        System.out.println(shown.getTitle());
        ListView lst = shown.findViewById(R.id.lst);
        for (int i = 0; i < lst.getAdapter().getCount(); i++)
            System.out.println(lst.getAdapter().getItem(i));
    }
}
