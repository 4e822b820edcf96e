/*
 * Creates an account from a phone number, an SMS code and a password, then logs straight in. The
 * register button stays disabled until the protocol checkbox is ticked. register() validates the
 * fields and calls RegistActivityManager. mHandler, which that manager receives, turns a
 * registration success into login() with the same phone and password. A login success then saves
 * the User to config and opens AvatarEditActivity. The SMS code button uses the same 30-second
 * cooldown as FindPwdActivity, timed by last.
 */
package com.fenleren.fangke.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.User;
import com.fenleren.fangke.biz.RegistActivityManager;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.register)
public class RegisterActivity extends BaseActivity implements CheckBox.OnCheckedChangeListener {

    private static final String TAG = "RegisterActivity";


    /**
     * These numbers match FindPwdActivity's MSG_FIND_* and MSG_GET_MM_MESSAGE_* codes and
     * LoginActivity's login codes. Each activity reads them only through its own handler.
     */
    public static final int MSG_REG_START = 1013;
    public static final int MSG_REG_SUCCESS = 1014;
    public static final int MSG_REG_FAIL = 1015;

    public static final int MSG_LOGIN_START = 1113;
    public static final int MSG_LOGIN_SUCCESS = 1114;
    public static final int MSG_LOGIN_FAIL = 1115;

    public static final int MSG_GET_MM_MESSAGE_START= 1016;
    public static final int MSG_GET_MM_MESSAGE_SUCCESS= 1017;
    public static final int MSG_GET_MM_MESSAGE_FAIL= 1018;

    @ViewInject(R.id.emailTxt)
    private EditText emailEt;

    @ViewInject(R.id.valicodeTxt)
    private EditText valicodeEt;

    @ViewInject(R.id.pwdTxt)
    private EditText pwdEt;

    @ViewInject(R.id.protocholBtn)
    private View protocholBtn;

    /**
     * Its checked state controls whether registBtn is enabled, both at startup and through
     * onCheckedChanged.
     */
    private CheckBox protocholCb ;
    private Button backBtn, registBtn,valicodeBtn;

    private RegistActivityManager manager;
    /**
     * Time in milliseconds of the last successful code request. It is 0 at first, so the first
     * request always passes the cooldown.
     */
    private long last;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        ViewUtils.inject(this);
        backBtn = (Button) findViewById(R.id.backBtn);
        protocholCb = (CheckBox) findViewById(R.id.protocholCb);
        registBtn = (Button) findViewById(R.id.registBtn);
        valicodeBtn = (Button) findViewById(R.id.valicodeBtn);

        backBtn.setOnClickListener(new BtnClickListener());
        protocholBtn.setOnClickListener(new BtnClickListener());
        registBtn.setOnClickListener(new BtnClickListener());
        valicodeBtn.setOnClickListener(new BtnClickListener());

        protocholCb.setOnCheckedChangeListener(this);
        // This sets the button for the current checkbox state, because registering a listener does
        // not call it for the value the checkbox already has.
        boolean isChecked = protocholCb.isChecked();
        if (isChecked) {
            registBtn.setEnabled(true);
            registBtn.setBackgroundColor(getResources()
                    .getColor(R.color.fangke_red));
        } else {
            registBtn.setEnabled(false);
            registBtn.setBackgroundColor(getResources().getColor(
                    R.color.gray));
        }

        manager = new RegistActivityManager(this, mHandler);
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
                    gotoLogin();
                    break;
                case R.id.registBtn:
                    register();
                    break;
                case R.id.valicodeBtn:
                    getVerifyCode();
                    break;
                case R.id.protocholBtn:
                    gotoProtochol();
                    break;
            }
        }
    }

    private void getVerifyCode()
    {// 验证码短信
        // Cooldown example: 29,900 ms after a success, diff/1000 is 29, so the toast asks the user
        // to wait 1 second. At 30,000 ms or later the request goes through.
        long now = System.currentTimeMillis();
        long diff = now-last;
        if(diff < 30*1000)
        {
            showToast("请耐心等待"+(30-diff/1000)+"秒后再试哦！");
        }
        else
        {
            // emailEt holds the phone number on this screen. It must be non-empty and in mobile
            // format before the manager is called.
            String phoneNum = emailEt.getText().toString();
            if(Utils.isNull(phoneNum))
            {
                showToast("手机号不能为空哦~");
            }
            else if(!Utils.isMobileNO(phoneNum))
            {
                showToast("您输入的手机号有误，请重新输入~");
            }
            else
            {
                manager.getValiCode(phoneNum);
            }
        }
    }

    private void persistentUserInfo(User user) {
        // 保存用户信息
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
        // checkLogin is called only after every config field above has been written.
        checkLogin(user);
    }

    public void gotoProtochol() {
        Intent protocholIntent = new Intent(this, ProtocholActivity.class);
        startActivity(protocholIntent);
    }

    /**
     * Request code 8 together with where="register" makes LoginActivity answer RESULT_OK, which
     * onActivityResult turns into the avatar step.
     */
    private void gotoLogin() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.putExtra("where", "register");
        startActivityForResult(loginIntent, 8);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 8) {
                goToSetAvatar();
            }
        }
    }

    /**
     * Calling finish() after starting AvatarEditActivity removes this screen, so Back from the
     * avatar step does not return to registration.
     */
    private void goToSetAvatar() {
        Intent avatarIntent = new Intent(this, AvatarEditActivity.class);
        startActivity(avatarIntent);
        finish();
    }

    private void register()
    {
        String phone = emailEt.getText().toString();
        String valicode = valicodeEt.getText().toString();
        String pwd = pwdEt.getText().toString();
        // Same check order as FindPwdActivity.register: empty fields first, then phone format,
        // then a minimum of 4 password characters. The first failure shows one toast and stops.
        if(Utils.isNull(phone))
        {
            showToast("手机号不能为空！");
        }
        else if(Utils.isNull(valicode))
        {
            showToast("验证码不能为空！");
        }
        else if(Utils.isNull(pwd))
        {
            showToast("密码不能为空！");
        }
        else if(!Utils.isMobileNO(phone))
        {
            showToast("您填写的手机号格式有误哦！");
        }
        else if(pwd.length()<4)
        {
            showToast("您的密码长度过短，提高密码长度有助于提高您的账号安全哦！");
        }
        else
        {
            manager.regist(phone,valicode,pwd,null,null);
        }
    }

    /**
     * Reads the fields again without validating them, relying on the checks register() made before
     * the registration request. It is called only from the MSG_REG_SUCCESS case.
     */
    private void login() {
        String phone = emailEt.getText().toString();
        String pwd = pwdEt.getText().toString();
        manager.login(phone, pwd);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // 当CheckBox选中时，按钮变为可点击状态
            registBtn.setEnabled(true);
            registBtn.setBackgroundColor(getResources()
                    .getColor(R.color.fangke_red));
        } else {
            // Unchecking disables and greys the button, so register() cannot run until the
            // protocol is accepted.
            registBtn.setEnabled(false);
            registBtn.setBackgroundColor(getResources().getColor(
                    R.color.gray));
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // There is no case for MSG_LOGIN_START. The registration progress dialog opened at
            // MSG_REG_START therefore stays up through the follow-up login, and the login success
            // or fail case closes it.
            switch (msg.what) {
                case MSG_REG_START:
                    // 开始注册账号
                    showProgress("", "正在注册...");
                    break;
                case MSG_REG_SUCCESS:
                    // 注册成功之后开始登陆
                    login();
                    break;
                case MSG_REG_FAIL:
                    dismissProgress();
                    showToast((String) msg.obj);
                    break;
                case MSG_LOGIN_SUCCESS:
                    dismissProgress();
                    // msg.obj is a User on login success and a String in the fail cases. Any other
                    // type makes these casts throw ClassCastException.
                    mUser = (User) msg.obj;
                    persistentUserInfo(mUser);
                    goToSetAvatar();
                    break;
                case MSG_LOGIN_FAIL:
                    dismissProgress();
                    String errMsg = (String) msg.obj;
                    showToast(errMsg);
                    break;
                case MSG_GET_MM_MESSAGE_START:
                    // 开始获取短信
                    showProgress("","正在获取验证码...");
                    break;
                case MSG_GET_MM_MESSAGE_SUCCESS:
                    dismissProgress();
                    mToast.showToast("获取验证码成功，请注意查收短信哦！");
                    // The cooldown starts only here, so a failed request can be retried
                    // immediately.
                    last = System.currentTimeMillis();
                    break;
                case MSG_GET_MM_MESSAGE_FAIL:
                    dismissProgress();
                    showToast((String)msg.obj);
            }
        }
    };
}
