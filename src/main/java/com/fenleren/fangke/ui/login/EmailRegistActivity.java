/*
 * Registers an account from a phone number, an SMS verification code and a password. The number is
 * typed into the field named emailEt. Button clicks go through BtnClickListener. getVerifyCode and
 * register check the input, then call RegistActivityManager. The manager answers through mHandler
 * with the 1013 to 1018 message constants. The handler shows and hides progress dialogs and
 * records the time of a confirmed code send in last, which enforces a 30 second cooldown between
 * requests. When registration succeeds, gotoLogin replaces this screen with EmailLoginActivity.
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
import com.fenleren.fangke.biz.RegistActivityManager;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.email_regist)
public class EmailRegistActivity extends BaseActivity {
    private final static String TAG = "EmailRegistActivity";

    @ViewInject(R.id.emailTxt)
    private EditText emailEt;
    @ViewInject(R.id.pwdTxt)
    private EditText pwdEt;
    /**
     * Field for the SMS verification code, checked only for emptiness before registering.
     */
    @ViewInject(R.id.valicodeTxt)
    private EditText valicodeEt;

    private Button backBtn;
    private Button loginBtn;
    private Button registBtn;
    private Button valicodeBtn;
    private RegistActivityManager manager;
    /**
     * Time in milliseconds of the last confirmed code send. At 0 the first request is never
     * throttled, because the current time is far more than 30 seconds past the epoch.
     */
    private long last;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Fills emailEt, pwdEt and valicodeEt; the buttons below are looked up by hand.
        ViewUtils.inject(this);
        backBtn = (Button) findViewById(R.id.backBtn);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        registBtn = (Button) findViewById(R.id.registBtn);
        valicodeBtn = (Button) findViewById(R.id.valicodeBtn);

        backBtn.setOnClickListener(new BtnClickListener());
        loginBtn.setOnClickListener(new BtnClickListener());
        registBtn.setOnClickListener(new BtnClickListener());
        valicodeBtn.setOnClickListener(new BtnClickListener());
        // mHandler is a field initializer, so it already exists when it is handed to the manager
        // here.
        manager = new RegistActivityManager(this, mHandler);
    }

    /**
     * request a verification code, at most once every 30 seconds
     */

    private void getVerifyCode() {
        //get valicodes
        long now = System.currentTimeMillis();
        long diff = now - last;
        if (diff < 1000 * 30) {
            // If the last send was 7,800 ms ago, diff/1000 truncates to 7 and the toast asks the
            // user to wait 23 seconds; at 30,000 ms or more the request proceeds.
            mToast.showToast("请耐心等待" + (30 - (diff / 1000)) + "秒后再试哦！");
        } else {
            // Despite its name, emailEt holds the phone number. It must be non-empty and pass
            // Utils.isMobileNO before a code is requested.
            String phoneNum = emailEt.getText().toString();
            if (Utils.isNull(phoneNum)) {
                mToast.showToast("手机号不能为空哦~");
            } else if (!Utils.isMobileNO(phoneNum)) {
                mToast.showToast("您输入的手机号有误，请重新输入~");
            } else {
                manager.getValiCode(phoneNum);
            }
        }
    }

    private void gotoLogin(){
        Intent loginIntent = new Intent(EmailRegistActivity.this, EmailLoginActivity.class);
        // The "register" value tells the login screen where it was opened from. Finishing here
        // keeps the registration screen off the back stack.
        loginIntent.putExtra("where", "register");
        startActivity(loginIntent);
        this.finish();
    }

    private void register() {
        String phone = emailEt.getText().toString();
        String valicode = valicodeEt.getText().toString();
        String pwd = pwdEt.getText().toString();
        // All empty checks come first, then the phone format, then the password length, so only
        // the first problem found is reported.
        if (Utils.isNull(phone)) {
            showToast("手机号不能为空！");
        }else if (Utils.isNull(valicode)) {
            showToast("验证码不能为空！");
        } else if (Utils.isNull(pwd)) {
            showToast("密码不能为空！");
        } else if (!Utils.isMobileNO(phone)) {
            showToast("您填写的手机号格式有误哦！");
        }  else if (pwd.length() < 4) {
            showToast("您的密码长度过短，提高密码长度有助于提高您的账号安全哦！");
        } else {
                // The last two arguments are passed as null. The result comes back through
                // mHandler as MSG_REG_START followed by success or failure.
                manager.regist(phone, valicode, pwd, null, null);
        }
    }

    /**
     * click listener for the buttons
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
                    gotoLogin();
                    break;
                case R.id.registBtn:
                    register();
                    break;
                case R.id.valicodeBtn:
                    getVerifyCode();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * handle business logic
     */
    public static final int MSG_GET_MM_MESSAGE_START = 1016;// 获取验证码
    public static final int MSG_GET_MM_MESSAGE_SUCCESS = 1017;// 短信验证码发送成功
    public static final int MSG_GET_MM_MESSAGE_FAIL = 1018;// 短信验证码发送失败

    public static final int MSG_REG_START = 1013;
    public static final int MSG_REG_SUCCESS = 1014;
    public static final int MSG_REG_FAIL = 1015;


    /**
     * Created while the activity is constructed on the UI thread, so it runs on the main looper
     * and can update dialogs and start activities.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_MM_MESSAGE_START: {
                    showProgress("", "正在获取验证码...");
                    break;
                }
                case MSG_GET_MM_MESSAGE_SUCCESS: {
                    dismissProgress();
                    // Only a confirmed send starts the cooldown; a failure leaves last unchanged,
                    // so the user can retry immediately.
                    last = System.currentTimeMillis();
                    break;
                }
                case MSG_GET_MM_MESSAGE_FAIL: {
                    dismissProgress();
                    // On failure obj carries an error text that is shown as is.
                    String errMsg = (String) msg.obj;
                    showToast(errMsg);
                    break;
                }
                case MSG_REG_START: {
                    showProgress("", "正在注册...");
                    break;
                }
                case MSG_REG_SUCCESS: {
                    dismissProgress();
                    // After a successful registration the user is sent to log in; no user data is
                    // stored on this screen.
                    gotoLogin();
                    break;
                }
                case MSG_REG_FAIL: {
                    dismissProgress();
                    String errMsg = (String) msg.obj;
                    showToast(errMsg);
                    break;
                }
                default:
                    break;
            }
        }
    };



}
