/*
 * Settings menu. Its rows open the advice and about screens, the prize page through Utils.openUrl,
 * a call-confirmation dialog, an update check, and logout. The update check shows progress and
 * sleeps on a background thread, then messages handler, which on the main thread ends the progress
 * and reports no update. Logout blanks the saved email, token and avatar, then opens login and
 * finishes.
 */
package com.fenleren.fangke.ui.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.ui.dialog.IUserSelectInterface;
import com.fenleren.fangke.ui.dialog.NewDialogUtil;
import com.fenleren.fangke.ui.login.LoginMainActivity;
import com.fenleren.fangke.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.settings)
public class SettingsActivity extends BaseActivity {
    @ViewInject(R.id.back)
    private View mBack;
    @ViewInject(R.id.phone)
    private View mPhone;
    @ViewInject(R.id.advice)
    private View mAdvice;
    @ViewInject(R.id.prise)
    private View mPrise;
    @ViewInject(R.id.about)
    private View mAbout;
    @ViewInject(R.id.update)
    private View mUpdate;
    @ViewInject(R.id.exit)
    private View mExit;

    /**
     * Passed to Utils.call when the call dialog's confirm text is tapped.
     */
    public static final String CUSTOMER_SERVICE_NUMBER = "400-0000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Checked once at creation, so a login change while this screen stays open does not update
        // the exit row.
        if (!isLogin) {
            mExit.setVisibility(View.GONE);
        } else {
            mExit.setVisibility(View.VISIBLE);
        }
    }


    @OnClick(R.id.back)
    public void backOnclick(View v){
        finish();
    }

    @OnClick(R.id.phone)
    public void phoneOnclick(View v) {
        showCallDialog();
    }

    @OnClick(R.id.advice)
    public void adviceOnclick(View v) {
        gotoAdviceActivity();
    }

    @OnClick(R.id.prise)
    public void priseOnclick(View v) {
        gotoPrizeActivity();
    }

    @OnClick(R.id.about)
    public void aboutOnclick(View v) {
        gotoAboutActivity();
    }

    @OnClick(R.id.update)
    public void updateOnclick(View v) {
        checkUpdate();
    }

    private void checkUpdate() {
        showProgress("", "正在检查更新...");
        // The wait runs off the main thread so the UI keeps responding, and the result goes back
        // through handler because views may only be touched on the main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // 这里只是模拟检查更新的耗时，并未联网
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    // An interrupt only cuts the delay short; the message is still sent
                    // afterwards.
                    e.printStackTrace();
                }
                // 发送消息通知主线程更新UI
                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    @OnClick(R.id.exit)
    public void exitOnclick(View v) {
        Dialog dialog = NewDialogUtil.getExitConfirmDialog(this, new IUserSelectInterface() {
            @Override
            public void setSelectValue(int selectValue) {
                switch (selectValue) {
                    // Only the OK id clears the credentials; any other selected value leaves them
                    // untouched.
                    case R.id.ok:
                        config.setEmail("");
                        config.setToken("");
                        config.setAvatar("");
                        gotoLoginActivity();
                        break;
                    default:
                        break;
                }
            }
        });

        dialog.show();
    }

    private void gotoLoginActivity() {
        Intent intent = new Intent(this, LoginMainActivity.class);
        startActivity(intent);
        // Finishing keeps Back on the login screen from returning to this settings screen.
        finish();
    }

    private void gotoAboutActivity() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    private void gotoPrizeActivity() {
        Utils.openUrl(this, PRIZE_URL);
    }

    private void gotoAdviceActivity() {
        Intent intent = new Intent(this, AdviceActivity.class);
        startActivity(intent);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates this activity, the
     * main thread, so handleMessage may touch views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    // 在这里可以做一些UI操作。
                    dismissProgress();
                    showToast("当前已是最新版本。");
                    break;
                default:
                    break;
            }

        }
    };

    public static final String PRIZE_URL = "http://www.baidu.com";

    private void showCallDialog(){
        // A new dialog is built on each tap; both listeners capture this instance, hence final.
        final Dialog dialog = new Dialog(this, R.style.noticeDialog);
        dialog.setContentView(R.layout.call_customer_service_dialog);
        TextView cancelTxt = (TextView) dialog.findViewById(R.id.cancel);
        TextView confirmTxt = (TextView) dialog.findViewById(R.id.confirm);
        cancelTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }

        });

        confirmTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Dials with this activity as context, then dismisses so the dialog is closed on
                // return.
                Utils.call(SettingsActivity.this, CUSTOMER_SERVICE_NUMBER);
                dialog.dismiss();
            }

        });

        dialog.show();
    }

}
