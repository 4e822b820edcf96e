/*
 * Lets the user send a free-text suggestion through AdviceActivityManager. onEventMainThread
 * receives Message events from the default EventBus and reacts by their what codes: START shows a
 * loading dialog, SUCCESS closes the screen and FAIL shows a toast. The activity receives events
 * only between registering in onCreate and unregistering in onDestroy.
 */
package com.fenleren.fangke.ui.settings;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.fenleren.fangke.R;
import com.fenleren.fangke.biz.AdviceActivityManager;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.advice)
public class AdviceActivity extends BaseActivity {

    @ViewInject(R.id.back)
    private View mBack;
    @ViewInject(R.id.advice)
    private EditText mAdvice;
    @ViewInject(R.id.adviceBtn)
    private View mAdviceBtn;

    private AdviceActivityManager manager;

    /**
     * The what codes onEventMainThread matches; any other code only dismisses the loading dialog.
     */
    public static final int MSG_ADVICE_START = 1006;
    public static final int MSG_ADVICE_SUCCESS = 1007;
    public static final int MSG_ADVICE_FAIL = 1008;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        manager = new AdviceActivityManager(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Message msg){
        // Runs for every code, so START replaces any open dialog, and SUCCESS or FAIL clear it
        // before acting.
        dismissLoadingDialog();
        switch (msg.what) {
            case MSG_ADVICE_START:
                showLoadingDialog("奋力加载中...");
                break;
            case MSG_ADVICE_SUCCESS:
                finish();
                break;
            case MSG_ADVICE_FAIL:
                // FAIL expects msg.obj to be a String; any other type throws ClassCastException
                // here.
                showToast((String)msg.obj);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.back)
    public void backOnclick(View v){
        finish();
    }

    @OnClick(R.id.adviceBtn)
    public void adviceOnclick(View view){
        String adviceStr = mAdvice.getText().toString();
        // Input that Utils.isNull rejects gets a toast and never reaches the manager.
        if (Utils.isNull(adviceStr)) {
            showToast("还是说点什么吧！");
            return;
        }
        manager.sendAdvice(adviceStr);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
