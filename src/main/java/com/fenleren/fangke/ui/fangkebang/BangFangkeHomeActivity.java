/*
 * Sets the fkb_fk_home layout as the screen's content and adds nothing beyond what BaseActivity
 * supplies.
 */
package com.fenleren.fangke.ui.fangkebang;

import android.os.Bundle;

import com.fenleren.fangke.R;
import com.fenleren.fangke.ui.BaseActivity;

public class BangFangkeHomeActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fkb_fk_home);
    }
}
