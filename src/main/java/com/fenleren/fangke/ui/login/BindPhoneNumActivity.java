/*
 * Completes sign-up by binding a phone number: it collects the number and an SMS verification
 * code, and carries the nickname, job and avatar given by the launching intent. The back, code and
 * done clicks lead to getVerifyCode and done, which check the input and call
 * FinalRegistActivityManager. The manager answers through mHandler using the MSG_ constants. The
 * handler shows and hides progress dialogs and records the time of a confirmed code send in last,
 * which getVerifyCode reads to enforce a 30 second cooldown. On a successful registration the
 * handler stores the returned User in config and opens the landlord or tenant home tab, chosen by
 * a flag in config.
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
import com.fenleren.fangke.biz.FinalRegistActivityManager;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.ui.HomeTabActivity;
import com.fenleren.fangke.ui.LandlordHomeTabActivity;
import com.fenleren.fangke.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.bind_cellphone_reg)
public class BindPhoneNumActivity extends BaseActivity {
    private final static String TAG = "BindPhoneNumActivity";

    @ViewInject(R.id.back)
    private View back;

    @ViewInject(R.id.verify_code)
    private Button vCodeBtn;

    @ViewInject(R.id.done)
    private Button done;

    @ViewInject(R.id.phoneTxt)
    private EditText phone;
    @ViewInject(R.id.verifyTxt)
    private EditText vCode;
    private FinalRegistActivityManager manager;
    /**
     * Time in milliseconds of the last confirmed code send. It starts at 0, so the first request
     * is never throttled, because the current time is far more than 30 seconds past the epoch.
     */
    private long last;

    /**
     * Profile values read from the intent's "nickname", "job" and "avatar" extras, forwarded
     * unchanged to the registration call in done.
     */
    private String mNickname;
    private String mJob;
    private String mAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before phone is used below, because phone is only filled by
        // ViewInject.
        ViewUtils.inject(this);
        // mHandler is a field initializer, so it already exists when the manager receives it here.
        manager = new FinalRegistActivityManager(this, mHandler);
        mNickname = getIntent().getStringExtra("nickname");
        mJob = getIntent().getStringExtra("job");
        mAvatar = getIntent().getStringExtra("avatar");
        // Prefills the number that done cached, so a retry after a failed registration starts with
        // the last number entered.
        phone.setText(config.getCachePhoneNo());
    }

    @OnClick(value = R.id.back)
    public void backOnclick(View view) {
        finish();
    }

    @OnClick(value = R.id.verify_code)
    public void vcOnclick(View view) {
        getVerifyCode();
    }

    @OnClick(value = R.id.done)
    public void doneOnclick(View view) {
        done();

    }

    /**
     * handle business logic
     */
    public static final int MSG_GET_MM_MESSAGE_SUCCESS = 1;// 短信验证码发送成功
    public static final int MSG_GET_MM_MESSAGE_FAIL = 2;// 短信验证码发送失败

    public static final int MSG_REGIST_START = 5;
    public static final int MSG_REGIST_SUCCESS = 3;
    public static final int MSG_REGIST_FAIL = 4;

    /**
     * Created while the activity is constructed on the UI thread, so it runs on the main looper
     * and may touch views and dialogs when the manager reports back.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_GET_MM_MESSAGE_SUCCESS: {
                    dismissProgress();
                    // Only a confirmed send starts the cooldown; a failure leaves last untouched,
                    // so the user can retry at once.
                    last = System.currentTimeMillis();
                    break;
                }
                case MSG_GET_MM_MESSAGE_FAIL: {
                    dismissProgress();
                    mToast.showToast("获取验证码失败，请稍候再试！");
                    break;
                }
                case MSG_REGIST_SUCCESS: {
                    dismissProgress();
                    // On success obj carries the registered User; it replaces the inherited mUser
                    // before being persisted and before navigation.
                    mUser = (User) msg.obj;
                    persistentUserInfo(mUser);
                    goToHome();

                    break;
                }
                case MSG_REGIST_FAIL: {
                    dismissProgress();
                    // On failure obj carries an error text that is shown as is.
                    String err = (String) msg.obj;
                    mToast.showToast(err);
                    break;
                }
                case 4097: {
                    showProgress("", "正在加载...");
                    break;
                }
                case MSG_REGIST_START: {
                    showProgress("", "正在完成注册...");
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Copies the returned profile into config field by field, then passes the user to the
     * inherited checkLogin once everything is stored.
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
        checkLogin(user);
    }

    private void goToHome() {
        boolean isLandlordMode = config.isLoandlordMode();
        Intent intent = new Intent();
        // CLEAR_TASK together with NEW_TASK drops the whole back stack, so Back from the home
        // screen does not return to the registration screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isLandlordMode) {
            intent.setClass(this, LandlordHomeTabActivity.class);
        } else {
            intent.setClass(this, HomeTabActivity.class);
        }
        startActivity(intent);
    }

    private void getVerifyCode() {
        // last timestamp
        long now = System.currentTimeMillis();
        long diff = now - last;
        // If last was set 12,400 ms ago, diff/1000 truncates to 12 and the toast asks the user to
        // wait 18 more seconds; at 30,000 ms or more the request goes ahead.
        if (diff < 1000 * 30) {
            mToast.showToast("请耐心等待" + (30 - (diff / 1000)) + "秒后再试哦！");
        } else {
            // Checks run in order, first empty and then format through Utils.isMobileNO; only a
            // number that passes both reaches the manager, whose reply arrives through mHandler.
            String phoneNum = phone.getText().toString();
            if (Utils.isNull(phoneNum)) {
                mToast.showToast("手机号不能为空哦~");
            } else if (!Utils.isMobileNO(phoneNum)) {
                mToast.showToast("您输入的手机号有误，请重新输入~");
            } else {
                manager.getValiCode(phoneNum);
            }
        }
    }

    private void done() {
        String phoneNum = phone.getText().toString();
        String validCode = vCode.getText().toString();

        if (Utils.isNull(phoneNum)) {
            mToast.showToast("手机号不能为空哦~");
        } else if (!Utils.isMobileNO(phoneNum)) {
            mToast.showToast("您输入的手机号有误，请重新输入~");
        } else if (!Utils.isNumeric(validCode)) {
            mToast.showToast("您输入的验证码有误，请重新输入~");
        } else {
            // Cached before the request, so the number is prefilled next time even if registration
            // fails.
            config.setCachePhoneNo(phoneNum);
            // The token comes from the inherited mUser, which must already be set when done runs.
            // Nickname, avatar and job are the intent extras.
            manager.regist(mUser.getToken(), phoneNum, mAvatar, validCode, mNickname, mJob);
        }
    }

}
