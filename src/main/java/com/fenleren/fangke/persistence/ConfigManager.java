/*
 * Stores the app's user profile fields and settings flags in the default SharedPreferences and
 * reads them back, through a single shared instance. Callers get that instance from
 * getSharedPreferenceManager, and the first call must come before any getter or setter because it
 * is what opens the preferences. Each setter writes one key and commits it at once. Each getter
 * reads that key with a fixed fallback, so a value that was never stored yields null, an empty
 * string, a preset text, true, false or 0, depending on the key.
 */
package com.fenleren.fangke.persistence;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * shared preference
 */
public class ConfigManager extends ContextWrapper {
	
	  
    /**
     * Static and assigned only in the constructor, so it stays null until
     * getSharedPreferenceManager has run once; after that every accessor goes through it.
     */
    private static SharedPreferences mPreferences;     
    private Context mContext;

    /**
     * The one instance handed out by getSharedPreferenceManager; it lives as long as the class
     * stays loaded.
     */
    private static ConfigManager config; 
    

    public static final String KEY_IS_SHOW_NOTI = "show_noti";
    public static final String KEY_FIRST_LAUNCH = "first_launch";
    public static final String KEY_USERAVATAR = "avatar";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_PHONE_NUM = "phone_num";
    public static final String KEY_NAME = "name";
    public static final String KEY_CREATETIME = "createtime";
    public static final String KEY_EMAIL="email";
    public static final String KEY_CACHE_PHONENUM = "cache_phonenum";
    public static final String KEY_LAST_REFRESH = "last_refresh";
    public static final String KEY_OTHERHOUSES = "otherHouses";
    public static final String KEY_IS_VIBRATE = "is_vibrate";
    public static final String KEY_IS_IN_POST="isinpost";
    public static final String KEY_IS_LANDLORD_MODE="is_landlord_mode";
	public static final String KEY_BIRTHDAY = "birthday";
	public static final String KEY_TERM = "term";
	public static final String KEY_GENDER = "gender";
	public static final String KEY_PROFESSION = "profession";
     
     
    /**
     * Private, so instances come only from getSharedPreferenceManager; the preferences are opened
     * from the base context passed to super.
     */
    private ConfigManager(Context context) {     
        super(context);     
        mContext = context;     
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());     
    }     
    
    /**
     * Builds the instance lazily on the first call and keeps the Context from that call; the
     * context passed on any later call is ignored.
     */
    public static ConfigManager getSharedPreferenceManager(Context context) {
    	if(config == null) {
    		config = new ConfigManager(context);
    	}
    	return config;
    }
    
    //缓存当前登录手机号
    public void setCachePhoneNo(String value) {
    	// Every setter in this class follows the same steps: open an editor, put one key, then
    	// commit. commit writes synchronously, so a getter called right after the setter returns
    	// sees the new value.
    	SharedPreferences.Editor editor = mPreferences.edit();
    	editor.putString(KEY_CACHE_PHONENUM, value);
    	editor.commit();
    }
    public String getCachePhoneNo() {
    	// Returns null until setCachePhoneNo has stored a value; most String getters here share
    	// this null fallback.
    	return mPreferences.getString(KEY_CACHE_PHONENUM, null);
    }
    
    //设置Token
    public void setToken(String value) {
    	SharedPreferences.Editor editor = mPreferences.edit();
    	editor.putString(KEY_TOKEN, value);
    	editor.commit();
    }
    public String getToken() {
    	return mPreferences.getString(KEY_TOKEN, null);
    }
    //设置用户昵称
    public void setNickName(String value) {
    	SharedPreferences.Editor editor = mPreferences.edit();
    	editor.putString(KEY_NICKNAME, value);
    	editor.commit();
    }
    public String getNickName() {
    	return mPreferences.getString(KEY_NICKNAME, null);
    }
    //设置用户账号的建立时间
    public void setCreateTime(String value) {
    	SharedPreferences.Editor editor = mPreferences.edit();
    	editor.putString(KEY_CREATETIME, value);
    	editor.commit();
    }
    public String getCreateTime() {
    	return mPreferences.getString(KEY_CREATETIME, null);
    }
    //设置用户邮箱
    public void setEmail(String value) {
    	SharedPreferences.Editor editor = mPreferences.edit();
    	editor.putString(KEY_EMAIL, value);
    	editor.commit();
    }
    public String getEmail() {
    	return mPreferences.getString(KEY_EMAIL, null);
    }
    
    //设置用户名，登录用
    public void setUserName(String value) {
    	SharedPreferences.Editor editor = mPreferences.edit();
    	// The user name is stored under KEY_PHONE_NUM, not KEY_NAME, so this value and getUserName
    	// use the phone number key, while setName and getName use KEY_NAME.
    	editor.putString(KEY_PHONE_NUM, value);
    	editor.commit();
    }
    public String getUserName() {
    	return mPreferences.getString(KEY_PHONE_NUM, null);
    }
    
    public void setName(String value) {
    	SharedPreferences.Editor editor = mPreferences.edit();
    	editor.putString(KEY_NAME, value);
    	editor.commit();
    }
    
    public String getBirthday() {
        return mPreferences.getString(KEY_BIRTHDAY, null);
    }
    
    public void setBirthday(String birthday) {
    	SharedPreferences.Editor editor = mPreferences.edit();
    	editor.putString(KEY_BIRTHDAY, birthday);
    	editor.commit();
    }
    
    public String getLastRefreshTime() {
    	// Falls back to an empty string rather than null, so callers can show or compare the
    	// result without a null check.
    	return mPreferences.getString(KEY_LAST_REFRESH, "");
    }
    
    public void setLastRefreshTime(String time) {
    	SharedPreferences.Editor editor = mPreferences.edit();
    	editor.putString(KEY_LAST_REFRESH, time);
    	editor.commit();
    }
     
    public String getName() {
    	return mPreferences.getString(KEY_NAME, null);
    }
    
    public void setAvatar(String avatar) {
    	SharedPreferences.Editor editor = mPreferences.edit();
    	editor.putString(KEY_USERAVATAR, avatar);
    	editor.commit();
    }
    
    public String getAvatar() {
    	return mPreferences.getString(KEY_USERAVATAR, null);
    }
    
    public void setGender( String gender) {
    	SharedPreferences.Editor editor = mPreferences.edit();
    	editor.putString(KEY_GENDER, gender);
    	editor.commit();
    }
    
    public String getGender() {
    	 // Returns "男" when no gender has been stored, not null.
    	 return mPreferences.getString(KEY_GENDER, "男");
    }
    
    public void setTerm(String term) {
    	SharedPreferences.Editor editor = mPreferences.edit();
    	editor.putString(KEY_TERM, term);
    	editor.commit();
    }
    
    public String getTerm() {
    	 // Returns "2年" when no term has been stored.
    	 return mPreferences.getString(KEY_TERM, "2年");
    }
    
    public void setProfession(String profession) {
    	SharedPreferences.Editor editor = mPreferences.edit();
    	editor.putString(KEY_PROFESSION, profession);
    	editor.commit();
    }
    
    public String getProfession() {
    	 // Returns "I" when no profession has been stored.
    	 return mPreferences.getString(KEY_PROFESSION, "I");
    }
    
    public void setFirstLaunch(boolean bool) {
    	SharedPreferences.Editor editor = mPreferences.edit();
    	editor.putBoolean(KEY_FIRST_LAUNCH, bool);
    	editor.commit();
    }
    
    public boolean isFirstLaunch() {
    	// Reads true on a fresh install and stays true until setFirstLaunch(false) is committed.
    	return mPreferences.getBoolean(KEY_FIRST_LAUNCH, true);
    }
    
    public void setShowNotih(boolean bool) {
    	SharedPreferences.Editor editor = mPreferences.edit();
    	editor.putBoolean(KEY_IS_SHOW_NOTI, bool);
    	editor.commit();
    }
    
    public boolean isShowNoti() {
    	return mPreferences.getBoolean(KEY_IS_SHOW_NOTI, true);
    }
    
    public void setInPost(boolean bool) {
    	SharedPreferences.Editor editor = mPreferences.edit();
    	editor.putBoolean(KEY_IS_IN_POST, bool);
    	editor.commit();
    }
    
    public boolean isInPost() {
    	// Like isShowNoti and isVibrate, this reads true when the flag was never written.
    	return mPreferences.getBoolean(KEY_IS_IN_POST, true);
    }
    
    public void setOtherHouses(int other) {
    	SharedPreferences.Editor editor = mPreferences.edit();
    	editor.putInt(KEY_OTHERHOUSES, other);
    	editor.commit();
    }
    
    public int getOtherHouses() {
    	// Reads 0 when nothing has been stored.
    	return mPreferences.getInt(KEY_OTHERHOUSES, 0);
    }
    
    public void setVibrate(boolean bool) {
    	SharedPreferences.Editor editor = mPreferences.edit();
    	editor.putBoolean(KEY_IS_VIBRATE, bool);
    	editor.commit();
    }
    
    public boolean isVibrate() {
    	return mPreferences.getBoolean(KEY_IS_VIBRATE, true);
    }
    
    
    public void setLandlordMode(boolean bool) {
    	SharedPreferences.Editor editor = mPreferences.edit();
    	editor.putBoolean(KEY_IS_LANDLORD_MODE, bool);
    	editor.commit();
    }
    
    public boolean isLoandlordMode() {
    	// Unlike the other boolean flags here, this one falls back to false, so a fresh install
    	// does not start in landlord mode.
    	return mPreferences.getBoolean(KEY_IS_LANDLORD_MODE, false);
    }
    

}
