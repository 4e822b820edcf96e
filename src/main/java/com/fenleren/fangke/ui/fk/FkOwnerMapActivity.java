/*
 * Shows the owner map layout, which opens from the address field on the owner info screen; it only
 * inflates that layout.
 */
package com.fenleren.fangke.ui.fk;

import android.os.Bundle;

import com.fenleren.fangke.R;
import com.fenleren.fangke.ui.BaseActivity;

public class FkOwnerMapActivity extends BaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fk_owner_map);
    }
}
