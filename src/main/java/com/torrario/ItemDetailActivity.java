/*
 * Hosts the item detail screen and passes the launch intent's extras to a new ItemDetailFragment
 * as its arguments.
 */
package com.torrario;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ItemDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail);

        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the existing fragment and adding another would duplicate it.
        if (savedInstanceState == null) {
            ItemDetailFragment fragment = new ItemDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.item_detail_container, fragment)
                    .commit();
        }
    }
}
