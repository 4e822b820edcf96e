/*
 * Shows a static agreement layout; its only logic is the back button, bound by annotation, which
 * closes the screen.
 */
package com.fenleren.fangke.ui.login;

import android.os.Bundle;
import android.view.View;

import com.fenleren.fangke.R;
import com.fenleren.fangke.ui.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 用户协议
 */
@ContentView(R.layout.protochol)
public class ProtocholActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @OnClick handler; without this call the back button would do nothing.
        ViewUtils.inject(this);
    }

    @OnClick(R.id.back)
    public void backOnclick(View v){
        finish();
    }

}
