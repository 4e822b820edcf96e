/*
 * Collects a nickname, a profession and a years-of-work value for a newly registering user, and
 * shows the avatar passed in as Base64 through the intent. A profession is picked from a
 * ListDialog over the professions array and kept both as display text and as a letter code. Years
 * of work come from a selection dialog that calls back into setSelectValue. The go button checks
 * the three displayed fields and hands them to FinalRegistActivityManager, which reports start,
 * failure or success through mHandler. On success the returned user is written to config and the
 * app restarts at a tenant or landlord home screen in a fresh task.
 */
package com.fenleren.fangke.ui.login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.User;
import com.fenleren.fangke.biz.FinalRegistActivityManager;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.ui.HomeTabActivity;
import com.fenleren.fangke.ui.LandlordHomeTabActivity;
import com.fenleren.fangke.ui.dialog.IUserSelectInterface;
import com.fenleren.fangke.ui.dialog.ListDialog;
import com.fenleren.fangke.ui.dialog.NewDialogUtil;
import com.fenleren.fangke.util.LogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 完善个人信息
 */
@ContentView(R.layout.userinfo_reg)
public class UserInfoRegActivity extends BaseActivity implements IUserSelectInterface{

    private final static String TAG = "UserInfoRegActivity";

    @ViewInject(R.id.back)
    private View back;
    @ViewInject(R.id.nicknameTxt)
    private EditText nickname;
    @ViewInject(R.id.jobTxt)
    private TextView jobTv;
    @ViewInject(R.id.jobview)
    private View jobView;
    @ViewInject(R.id.termTxt)
    private TextView termTxt;
    @ViewInject(R.id.termview)
    private View termView;
    @ViewInject(R.id.modifyTxt)
    private TextView modifyTxt;
    @ViewInject(R.id.avatariv)
    private ImageView avatar;
    @ViewInject(R.id.going)
    private Button going;

    /**
     * Base64 avatar string from the launching intent; it is decoded for display and sent unchanged
     * with the registration request.
     */
    private String mAvatar;
    /**
     * Letter code of the chosen profession from getProfessionCode; it stays null until a
     * profession is picked, and this code is sent rather than the shown text.
     */
    private String mJob;
    /**
     * Set by setSelectValue to the chosen years-of-work string; goToNext instead reads the
     * displayed termTxt text into a local of the same name.
     */
    private String term;

    /**
     * Index of the last profession picked, starting at 0, so the dialog reopens with that row
     * selected.
     */
    private int mPosition;

    private String[] professions;


    /**
     * Codes that handleMessage switches on; the manager is given mHandler so it can post them.
     */
    public static final int MSG_REGIST_SUCCESS = 3;
    public static final int MSG_REGIST_FAIL = 4;
    public static final int MSG_REGIST_START = 4097;

    private FinalRegistActivityManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initData, because initData writes into the avatar ImageView
        // that xUtils fills in from the @ViewInject annotations.
        ViewUtils.inject(this);
        initData();
        // mHandler is already set by its field initializer when onCreate runs, so the manager
        // receives a live handler.
        manager = new FinalRegistActivityManager(this, mHandler);
    }

    private void initData(){
        professions = this.getResources().getStringArray(R.array.professions);
        mAvatar = this.getIntent().getStringExtra("avatar");
        avatar.setImageBitmap(base64ToBitmap(mAvatar));
    }

    @OnClick(R.id.back)
    public void backOnclick(View view){
        finish();
    }
    @OnClick(R.id.going)
    public void goingOnclick(View view){
        goToNext();
    }
    @OnClick(R.id.modifyTxt)
    public void modifyOnclick(View view){
        finish();
    }
    @OnClick(R.id.jobview)
    public void jobOnclick(View view){
        // A new dialog is built on each tap; the item listener refers back to it to dismiss it,
        // hence final.
        final ListDialog custDialog = new ListDialog(this);
        custDialog.setSelection(mPosition);
        custDialog.hideTitle();
        // One tap updates three things together: the shown name, mPosition for the next opening
        // and the mJob code; for example, tapping row 3 shows professions[3] and sets mJob to "D".
        custDialog.setSingleChoiceItems(professions, mPosition, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                jobTv.setText(professions[position]);
                mPosition = position;
                mJob = getProfessionCode(position);
                custDialog.dismiss();
            }
        });
        custDialog.show();
    }
    @OnClick(R.id.termview)
    public void termOnClick(View view){
        // Turns the currently shown text back into the dialog's start index, 0 to 10; any text
        // outside the listed values falls back to 0.
        int position = 0;
        String workTime = termTxt.getText().toString();
        if(workTime.equals("不填")){
            position = 0;
        }else if(workTime.equals("1年")){
            position = 1;
        }else if(workTime.equals("2年")){
            position = 2;
        }else if(workTime.equals("3年")){
            position = 3;
        }else if(workTime.equals("4年")){
            position = 4;
        }else if(workTime.equals("5年")){
            position = 5;
        }else if(workTime.equals("6年")){
            position = 6;
        }else if(workTime.equals("7年")){
            position = 7;
        }else if(workTime.equals("8年")){
            position = 8;
        }else if(workTime.equals("9年")){
            position = 9;
        }else if(workTime.equals("10年以上")){
            position = 10;
        }
        // This activity is passed as the IUserSelectInterface, so the user's choice returns
        // through setSelectValue.
        Dialog dialog  = NewDialogUtil.getUserInfoSelectTimeDialog(this, position, this);
        dialog.show();
    }

    /**
     * Copies each user field into config, storing the phone number as the user name, then hands
     * the user to checkLogin.
     */
    private void persistentUserInfo(User user){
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

    private void goToHome(){
        // Picks the landlord or tenant home from the mode already stored in config.
        boolean isLandlordMode = config.isLoandlordMode();
        Intent intent = new Intent();
        // NEW_TASK with CLEAR_TASK drops this registration screen and everything beneath it, so
        // back from home cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if(isLandlordMode){
            intent.setClass(UserInfoRegActivity.this, LandlordHomeTabActivity.class);
        }else {
            intent.setClass(UserInfoRegActivity.this, HomeTabActivity.class);
        }
        startActivity(intent);
    }

    private void goToNext(){
        String name = nickname.getText().toString();
        String job = jobTv.getText().toString();
        String term = termTxt.getText().toString();
        // "".endsWith(x) is true only when x is empty, so each check rejects an empty field with a
        // toast and returns before any request is made.
        if(null == name || "".endsWith(name)){
            showToast("姓名不能为空！");
            return;
        }
        if(null == job || "".endsWith(job)){
            showToast("职业不能为空！");
            return;
        }
        if(null == term || "".endsWith(term)){
            showToast("工作年限不能为空！");
            return;
        }
        String token = mUser.getToken();
        String phoneNum = mUser.getPhoneNum();

        // The token and phone number come from the current mUser; the manager holds mHandler,
        // whose cases below show progress and handle the outcome.
        manager.registNew(token, phoneNum, mAvatar, term, name, mJob);
    }

    /**
     * Created during construction on the main thread, so the no-argument Handler uses the main
     * looper and handleMessage may touch views.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_REGIST_START:
                    showProgress("", "正在完成注册...");
                    break;
                // msg.obj must be a String here, or the cast throws ClassCastException.
                case MSG_REGIST_FAIL:
                    dismissProgress();
                    String err = (String)msg.obj;
                    mToast.showToast(err);
                    break;
                // msg.obj must be a User; it replaces mUser before being saved to config and
                // before leaving for home.
                case MSG_REGIST_SUCCESS:
                    dismissProgress();
                    mUser = (User) msg.obj;
                    persistentUserInfo(mUser);
                    goToHome();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Decodes with NO_WRAP; Base64.decode throws IllegalArgumentException on malformed input, and
     * BitmapFactory returns null when the bytes are not a supported image, which leaves the
     * ImageView blank.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data,Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    // maps a position in the profession list to its letter code
    private String getProfessionCode(int which){
        // Positions 0 to 19 map in order to 'A' through 'T', so position 5 gives "F"; any other
        // value, including a negative one, keeps the initial 'A'.
        char profession = 'A';
        switch (which) {
            case 0:
                profession = 'A';
                break;
            case 1:
                profession = 'B';
                break;
            case 2:
                profession = 'C';
                break;
            case 3:
                profession = 'D';
                break;
            case 4:
                profession = 'E';
                break;
            case 5:
                profession = 'F';
                break;
            case 6:
                profession = 'G';
                break;
            case 7:
                profession = 'H';
                break;
            case 8:
                profession = 'I';
                break;
            case 9:
                profession = 'J';
                break;
            case 10:
                profession = 'K';
                break;
            case 11:
                profession = 'L';
                break;
            case 12:
                profession = 'M';
                break;
            case 13:
                profession = 'N';
                break;
            case 14:
                profession = 'O';
                break;
            case 15:
                profession = 'P';
                break;
            case 16:
                profession = 'Q';
                break;
            case 17:
                profession = 'R';
                break;
            case 18:
                profession = 'S';
                break;
            case 19:
                profession = 'T';
                break;
            default:
                break;
        }
        return  String.valueOf(profession);
    }

    /**
     * Callback from the years-of-work dialog: each value from 0 to 10 sets both termTxt and the
     * term field from the same string resource, so 3 uses user_time_three; other values change
     * nothing.
     */
    @Override
    public void setSelectValue(int selectValue) {
        LogUtil.e(TAG, "SelectValue: " + selectValue);
        switch (selectValue){
            case 0:
                termTxt.setText(R.string.user_time_zero);
                term = getResources().getString(R.string.user_time_zero);
                break;
            case 1:
                termTxt.setText(R.string.user_time_one);
                term = getResources().getString(R.string.user_time_one);
                break;
            case 2:
                termTxt.setText(R.string.user_time_two);
                term = getResources().getString(R.string.user_time_two);
                break;
            case 3:
                termTxt.setText(R.string.user_time_three);
                term = getResources().getString(R.string.user_time_three);
                break;
            case 4:
                termTxt.setText(R.string.user_time_four);
                term = getResources().getString(R.string.user_time_four);
                break;
            case 5:
                termTxt.setText(R.string.user_time_five);
                term = getResources().getString(R.string.user_time_five);
                break;
            case 6:
                termTxt.setText(R.string.user_time_six);
                term = getResources().getString(R.string.user_time_six);
                break;
            case 7:
                termTxt.setText(R.string.user_time_seven);
                term = getResources().getString(R.string.user_time_seven);
                break;
            case 8:
                termTxt.setText(R.string.user_time_eight);
                term = getResources().getString(R.string.user_time_eight);
                break;
            case 9:
                termTxt.setText(R.string.user_time_nine);
                term = getResources().getString(R.string.user_time_nine);
                break;
            case 10:
                termTxt.setText(R.string.user_time_ten);
                term = getResources().getString(R.string.user_time_ten);
                break;
            default:
                break;
        }
    }
}
