/*
 * Launcher screen that lists the app's parts by title. Tapping a row opens the matching screen
 * class, and the row past the screens runs Googleplay_1583758780_8a992ff896 instead. The base
 * class calls setContentView() to set the layout, and a resource array supplies the parent names.
 */
package com.mivorio.dev654764.app1048013;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher screen: the app's parts under their titles.
 */
public class MainActivity extends MivorioActivity {
    private static final Class<?>[] SCREENS = {Custompage_1597240613_65c2becca4.class, Gallery221412.class,
            Gallery225223.class};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order must match SCREENS: row i opens SCREENS[i], and the fourth title has no entry
        // there.
        String[] titles = {getString(R.string.Custompage_1597240613_65c2becca4_activity_title),
                getString(R.string.Gallery221412_activity_title), getString(R.string.Gallery225223_activity_title),
                getString(R.string.Googleplay_1583758780_8a992ff896_title)};
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows 0 to 2 are screens; row 3 is not below SCREENS.length, so it falls through
                // to the store intent.
                if (position < SCREENS.length) {
                    ActivityLauncher.start(MainActivity.this, new Intent(MainActivity.this, SCREENS[position]));
                } else {
                    new Googleplay_1583758780_8a992ff896().runIntent(MainActivity.this);
                }
            }
        });
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.main_menu);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
}
