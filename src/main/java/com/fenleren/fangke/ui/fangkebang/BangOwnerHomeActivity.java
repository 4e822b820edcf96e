/*
 * Shows the fk_owner_home layout and adds no behaviour beyond BaseActivity.
 */
package com.fenleren.fangke.ui.fangkebang;

import android.os.Bundle;

import com.fenleren.fangke.R;
import com.fenleren.fangke.ui.BaseActivity;

public class BangOwnerHomeActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fk_owner_home);
	}
}
