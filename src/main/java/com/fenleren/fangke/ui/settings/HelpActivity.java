/*
 * Shows the help screen. After the layout is set from ContentView, onCreate injects the back view
 * and its click handler, and a tap on back finishes the activity.
 */
package com.fenleren.fangke.ui.settings;

import android.os.Bundle;
import android.view.View;

import com.fenleren.fangke.R;
import com.fenleren.fangke.ui.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.help)
public class HelpActivity extends BaseActivity {

    @ViewInject(R.id.back)
    private View mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches backOnclick to the back view; without it the view stays inert.
        ViewUtils.inject(this);
    }


    @OnClick(R.id.back)
    public void backOnclick(View v){
        finish();
    }
}
