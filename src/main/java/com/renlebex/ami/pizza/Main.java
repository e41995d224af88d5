package com.renlebex.ami.pizza;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The launcher screen. Its button opens List in all-recipes mode, since favourites mode leaves the
 * static List.normale false.
 */
public class Main extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
    public void buToList(View v)
    {
        List.normale = true;
        Intent intent =new Intent(this, List.class);
        startActivity(intent);
        finish();
    }
}
