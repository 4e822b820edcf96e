/*
 * Signs a user in with a phone number and a password. login() checks that both fields are
 * non-empty and passes them to LoginActivityManager. mHandler, which the manager receives, shows a
 * progress dialog on start and toasts the error text on failure. On success it stores the returned
 * User in config and finishes with a result code chosen by the "where" extra. Buttons also lead to
 * RegisterActivity and, through an xUtils @OnClick, to FindPwdActivity.
 */
package com.fenleren.fangke.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.User;
import com.fenleren.fangke.biz.LoginActivityManager;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.login)
public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";

    /**
     * These have the same values as RegisterActivity's MSG_LOGIN_* codes, so both screens read
     * login messages by the same numbers.
     */
    public static final int MSG_LOGIN_START = 1113;
    public static final int MSG_LOGIN_SUCCESS = 1114;
    public static final int MSG_LOGIN_FAIL = 1115;

    @ViewInject(R.id.emailTxt)
    private EditText emailEt;

    @ViewInject(R.id.fogetpwdBtn)
    private View fogetpwdBtn;

    @ViewInject(R.id.pwdTxt)
    private EditText pwdEt;
    private Button backBtn, loginBtn, registBtn;

    private LoginActivityManager manager;

    /**
     * Read from the "where" intent extra. RegisterActivity sets it to "register", and it stays
     * null when the extra is absent.
     */
    private String where;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        ViewUtils.inject(this);
        backBtn = (Button) findViewById(R.id.backBtn);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        registBtn = (Button) findViewById(R.id.registBtn);

        backBtn.setOnClickListener(new BtnClickListener());
        loginBtn.setOnClickListener(new BtnClickListener());
        registBtn.setOnClickListener(new BtnClickListener());

        manager = new LoginActivityManager(this, mHandler);

        where = getIntent().getStringExtra("where");

        // The saved user name holds the phone number from an earlier login (see
        // persistentUserInfo), so a returning user only has to type the password.
        String phone = config.getUserName();
        if (!Utils.isNull(phone)) {
            emailEt.setText(phone);
        }
    }

    private class BtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.backBtn:
                    finish();
                    break;
                case R.id.loginBtn:
                    login();
                    break;
                case R.id.registBtn:
                    gotoEmailRegister();
                    break;
            }
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOGIN_START:
                    // 开始登陆
                    showProgress("", "正在登陆...");
                    break;
                case MSG_LOGIN_SUCCESS:
                    dismissProgress();
                    // 获取User
                    mUser = (User) msg.obj;
                    // User info is written to config before whereToGo finishes the activity.
                    persistentUserInfo(mUser);
                    whereToGo();
                    break;
                case MSG_LOGIN_FAIL:
                    dismissProgress();
                    String errMsg = (String) msg.obj;
                    showToast(errMsg);
                    break;
            }
        }
    };

    private void whereToGo() {
        // "register".equals(where) also handles a null where. RESULT_OK (-1) answers
        // RegisterActivity's request 8. Any other caller gets 1, which LoginMainActivity checks
        // before closing itself.
        if ("register".equals(where)) {
            setResult(RESULT_OK);
            finish();
        } else {
            setResult(1);
            finish();
        }
    }

    private void gotoEmailRegister() {
        Intent registIntemt = new Intent(this, RegisterActivity.class);
        startActivity(registIntemt);
    }

    private void login() {
        String phone = emailEt.getText().toString();
        String pwd = pwdEt.getText().toString();
        // "".endsWith(s) is true only when s is empty, so these are plain empty-string checks.
        // Unlike FindPwdActivity, the phone format is not validated here.
        if(phone==null||"".endsWith(phone)){
            showToast("手机号不能为空！");
        }else if(pwd==null||"".endsWith(pwd)){
            showToast("密码不能为空！");
        }else{
            manager.login(phone,pwd);
        }

    }

    private void persistentUserInfo(User user) {
        // 保存用户信息
        config.setEmail(user.getEmail());
        config.setAvatar(user.getAvatar());
        config.setProfession(user.getProfession());
        config.setTerm(user.getTerm());
        config.setToken(user.getToken());
        // The phone number goes into the user name slot, which initViews here and in
        // FindPwdActivity reads to prefill the phone field.
        config.setUserName(user.getPhoneNum());
        config.setInPost(user.isInThePost());
        config.setOtherHouses(user.getOtherHouse());
        config.setName(user.getName());
        config.setGender(user.getGender());
        config.setCreateTime(user.getCreateTime());
        config.setNickName(user.getNickname());
        config.setGender(user.getGender());
        config.setBirthday(user.getBirthday());

        // checkLogin runs only after every field above has been written to config.
        checkLogin(user);
    }

    @OnClick(R.id.fogetpwdBtn)
    public void fogetpwdBtnOnclick(View view) {
        Intent intent = new Intent(this, FindPwdActivity.class);
        startActivity(intent);

    }
}
