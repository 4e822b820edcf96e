/*
 * Lets a user reset a password with a phone number, an SMS verification code and a new password.
 * Input is checked locally and then handed to FindPwdActivityManager, which is built with
 * mHandler. mHandler reacts to the MSG_* codes: it shows or clears a progress dialog, toasts error
 * text, closes the screen once a reset succeeds, and starts the 30-second resend cooldown once a
 * code has been sent. The phone field is prefilled from the saved user name.
 */
package com.fenleren.fangke.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenleren.fangke.R;
import com.fenleren.fangke.biz.FindPwdActivityManager;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.find_pwd)
public class FindPwdActivity extends BaseActivity {

    private static final String TAG = "FindPwdActivity";

    /**
     * These message codes are read by mHandler. RegisterActivity uses the same numbers for its
     * registration and SMS messages, but each activity switches only on messages that reach its
     * own handler.
     */
    public static final int MSG_FIND_START = 1013;
    public static final int MSG_FIND_SUCCESS = 1014;
    public static final int MSG_FIND_FAIL = 1015;

    public static final int MSG_GET_MM_MESSAGE_START= 1016;
    public static final int MSG_GET_MM_MESSAGE_SUCCESS= 1017;
    public static final int MSG_GET_MM_MESSAGE_FAIL= 1018;

    @ViewInject(R.id.phoneTxt)
    private EditText phoneEt;

    @ViewInject(R.id.valicodeTxt)
    private EditText valicodeEt;

    @ViewInject(R.id.pwdTxt)
    private EditText pwdEt;
    private Button backBtn,registBtn,valicodeBtn;

    private FindPwdActivityManager manager;

    /**
     * Time in milliseconds of the last successful code request. It starts at 0, so the first
     * request is never throttled. It is set only in the SMS success case, so a failed request can
     * be retried at once.
     */
    private long last;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews()
    {
        ViewUtils.inject(this);
        backBtn = (Button)findViewById(R.id.backBtn);
        registBtn = (Button)findViewById(R.id.registBtn);
        valicodeBtn = (Button)findViewById(R.id.valicodeBtn);

        backBtn.setOnClickListener(new BtnClickListener());
        registBtn.setOnClickListener(new BtnClickListener());
        valicodeBtn.setOnClickListener(new BtnClickListener());

        // LoginActivity stores the phone number under the user name in config, so this prefills
        // the phone field for users who have logged in before.
        String phone = config.getUserName();
        if(!Utils.isNull(phone))
        {
            phoneEt.setText(phone);
        }

        // mHandler is a field initializer, so it already exists when the manager receives it here.
        manager = new FindPwdActivityManager(this,mHandler);
    }

    private class BtnClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId)
            {
                case R.id.backBtn:
                    finish();
                    break;
                case R.id.registBtn:
                    register();
                    break;
                case R.id.valicodeBtn:
                    getVerifyCode();
                    break;
            }
        }
    }

    private void getVerifyCode()
    {// 验证码短信
        // Enforces a 30-second cooldown between code requests. For example, a success 12,500 ms
        // ago gives diff/1000 = 12 by integer division, so the toast asks the user to wait 18 more
        // seconds.
        long now = System.currentTimeMillis();
        long diff = now-last;
        if(diff < 30*1000)
        {
            showToast("请耐心等待"+(30-diff/1000)+"秒后再试哦！");
        }
        else
        {
            String phoneNum = phoneEt.getText().toString();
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
                // This is reached only with a number that passed both Utils checks. The cooldown
                // is not started here; it starts when MSG_GET_MM_MESSAGE_SUCCESS arrives.
                manager.getValiCode(phoneNum);
            }
        }
    }

    private void register()
    {
        // The checks run in order and stop at the first failure: empty phone, empty code, empty
        // password, phone format, then password length. Each tap therefore shows at most one
        // toast.
        String phone = phoneEt.getText().toString();
        String valicode = valicodeEt.getText().toString();
        String pwd = pwdEt.getText().toString();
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
            // Passwords of 1 to 3 characters end up here, because an empty password was already
            // caught above. A password such as "abcd" (4 characters) passes.
            showToast("您的密码长度过短，提高密码长度有助于提高您的账号安全哦！");
        }
        else
        {
            manager.findPwd(phone,valicode,pwd,null,null);
        }
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message first dismisses any open dialog. A START case therefore replaces an
            // old dialog, and each result case closes the dialog its START case opened.
            dismissProgress();
            switch(msg.what)
            {
                case MSG_FIND_START:
                    // 开始提交重置请求
                    showProgress("","提交重置请求...");
                    break;
                case MSG_FIND_SUCCESS:
                    // A completed reset closes this screen and returns to whichever activity
                    // opened it.
                    finish();
                    break;
                case MSG_FIND_FAIL:
                    showToast((String)msg.obj);
                    break;

                case MSG_GET_MM_MESSAGE_START:
                    // 开始获取短信
                    showProgress("","正在获取验证码...");
                    break;
                case MSG_GET_MM_MESSAGE_SUCCESS:
                    mToast.showToast("获取验证码成功，请注意查收短信哦！");
                    last = System.currentTimeMillis();
                    break;
                case MSG_GET_MM_MESSAGE_FAIL:
                    showToast((String)msg.obj);
            }
        }
    };
}
