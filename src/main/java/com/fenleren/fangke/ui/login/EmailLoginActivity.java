/*
 * Logs a user in with an identifier and a password. Although the fields are named for email, the
 * messages treat the identifier as a phone number. Button clicks go through BtnClickListener.
 * Login calls LoginActivityManager after checking that neither field is empty, and the manager
 * answers through mHandler with the MSG_LOGIN_ constants. On success the handler stores the User
 * in config and opens the user info screen, passing the phone number along. The register button
 * opens EmailRegistActivity, which can return here with a "where" extra.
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
import com.fenleren.fangke.ui.userinfo.UserInfoMainActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.email_login)
public class EmailLoginActivity extends BaseActivity {
    private final static String TAG = "EmailLoginActivity";

    @ViewInject(R.id.emailTxt)
    private EditText emailEt;
    @ViewInject(R.id.pwdTxt)
    private EditText pwdEt;

    /**
     * These buttons are looked up with findViewById in initViews rather than injected.
     */
    private Button backBtn;
    private Button loginBtn;
    private Button registBtn;
    private LoginActivityManager manager;

    /**
     * Value of the "where" extra; EmailRegistActivity sends "register".
     */
    private String where;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Runs first so that emailEt and pwdEt are filled before anything reads them.
        ViewUtils.inject(this);
        backBtn = (Button) findViewById(R.id.backBtn);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        registBtn = (Button) findViewById(R.id.registBtn);

        // Each button gets its own listener instance, but every instance dispatches by view id in
        // BtnClickListener.onClick.
        backBtn.setOnClickListener(new BtnClickListener());
        loginBtn.setOnClickListener(new BtnClickListener());
        registBtn.setOnClickListener(new BtnClickListener());
        manager = new LoginActivityManager(this, mHandler);
        where = getIntent().getStringExtra("where");
    }

    /**
     * If the inherited isLogin flag is false, avatar editing opens. Otherwise result code 1 is
     * returned to the caller and this screen closes.
     */
    private void whereToGo() {
        if (!isLogin) {
            goToSetAvatar();
        } else {
            setResult(1);
            finish();
        }
    }

    private void goToSetAvatar() {
        Intent avatarIntent = new Intent(EmailLoginActivity.this, AvatarEditActivity.class);
        startActivity(avatarIntent);
    }

    private void gotoEmailRegister() {
        Intent registIntemt = new Intent(EmailLoginActivity.this, EmailRegistActivity.class);
        startActivity(registIntemt);
    }

    private void login() {
        // Named phone because the value is treated as a phone number in the error message and is
        // passed as the login identifier.
        String phone = emailEt.getText().toString();
        String pwd = pwdEt.getText().toString();
        // "".endsWith(x) is true only when x is empty, so together with the null check this
        // rejects a blank field.
        if (phone == null || "".endsWith(phone)) {
            showToast("手机号不能为空！");
        } else if (pwd == null || "".endsWith(pwd)) {
            showToast("密码不能为空！");
        } else {
            // The manager posts MSG_LOGIN_START, then success or failure, back to mHandler.
            manager.login(phone, pwd);
        }
    }

    /**
     * handle business logic
     */
    public static final int MSG_LOGIN_START = 1113;
    public static final int MSG_LOGIN_SUCCESS = 1114;
    public static final int MSG_LOGIN_FAIL = 1115;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_LOGIN_START: {
                    showProgress("", "正在登陆...");
                    break;
                }
                case MSG_LOGIN_SUCCESS: {
                    dismissProgress();
                    // On success obj carries the User. It is persisted before the next screen
                    // starts, and this activity is not finished, so it stays on the back stack.
                    mUser = (User) msg.obj;
                    persistentUserInfo(mUser);
                    Intent intent = new Intent();
                    // The phone number is handed to UserInfoMainActivity under the "phoneNum"
                    // extra.
                    intent.putExtra("phoneNum", mUser.getPhoneNum());
                    intent.setClass(EmailLoginActivity.this, UserInfoMainActivity.class);
                    startActivity(intent);
                    break;
                }
                case MSG_LOGIN_FAIL: {
                    dismissProgress();
                    // On failure obj carries an error text that is shown as is.
                    String errMsg = (String) msg.obj;
                    showToast(errMsg);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /*
     * keep user info locally for later use
     */
    private void persistentUserInfo(User user) {
        config.setEmail(user.getEmail());
        config.setAvatar(user.getAvatar());
        config.setProfession(user.getProfession());
        config.setTerm(user.getTerm());
        config.setToken(user.getToken());
        config.setUserName(user.getPhoneNum());
        config.setInPost(user.isInThePost());
        config.setOtherHouses(user.getOtherHouse());
        config.setName(user.getName());
        config.setGender(user.getGender());
        config.setCreateTime(user.getCreateTime());
        config.setNickName(user.getNickname());
        config.setGender(user.getGender());
        config.setBirthday(user.getBirthday());
        checkLogin(user);
    }

    /**
     * listener of buttons
     */
    private class BtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Routes each click by the id of the view that was tapped.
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
                default:
                    break;
            }
        }
    }
}
