/*
 * Displays the prize screen from its annotated layout. onCreate runs xUtils injection so that
 * tapping the back view calls backOnclick, which closes the activity.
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

@ContentView(R.layout.prize)
public class PrizeActivity extends BaseActivity {

    @ViewInject(R.id.back)
    private View mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for both the mBack field and the OnClick binding to take effect.
        ViewUtils.inject(this);
    }


    @OnClick(R.id.back)
    public void backOnclick(View v){
        finish();
    }

}
