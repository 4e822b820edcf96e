/*
 * Entry screen that offers login or registration. Login is started for a result with request code
 * 1, and this screen finishes when LoginActivity answers with result 1. Registration is started
 * without waiting for a result.
 */
package com.fenleren.fangke.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenleren.fangke.R;
import com.fenleren.fangke.ui.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.home_login)
public class LoginMainActivity extends BaseActivity {


    public static String token = "";

    //申请应用时分配的AppKey
    public static final String APP_KEY = "YOUR_APP_KEY";

    @ViewInject(R.id.login)
    private View mLogin;

    @ViewInject(R.id.register)
    private View mReg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
    }

    @OnClick(R.id.login)
    public void loginOnclick(View view) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent,1);
    }

    @OnClick(R.id.register)
    public void registerOnclick(View view) {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // LoginActivity returns result 1 when it was not opened with where="register". A cancelled
        // login or any other result keeps this screen open.
        if(requestCode==1){
            if(resultCode==1) {
                finish();
            }
        }
    }
}
