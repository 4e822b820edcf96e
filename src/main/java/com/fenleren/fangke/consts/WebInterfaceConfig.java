/*
 * Server endpoint paths and the result strings found in a response's ret field. Paths are written
 * without a leading slash, which matches the trailing slash of BASE_URL. BASE_URL is a mutable
 * static, while every path is a constant. The managers compare the JSON ret string with
 * RET_SUCCESS, whereas WebInterfaceTag.RESPONSE_SUCCESS holds the same 200 as an int for the
 * numeric code returned by BaseBizBean.getRet().
 */
package com.fenleren.fangke.consts;

/**
 * Const of web interface
 * 
 */
public class WebInterfaceConfig {
	/**
	 * Service ip address
	 */
	public static String BASE_URL = "http://203.0.113.20:8080/fangke/";

	/**
	 * Web interface name config
	 */
	public static final String GET_CITY_AREA_STREET_INFO = "house/getCityAllInformation";
	public static final String SEARCH_HOUSE = "house/getHouseByCondition";
	public static final String GET_AREA_AND_STREETS = "house/getStreets";
	public static final String GET_CITY_LIST = "house/getCityList";
	public static final String GET_HOUSE_DETAIL = "house/getHouseDetails";
	public static final String GET_TRUCKS = "house/getVehicles";
	public static final String RELEASE_HOUSE = "house/publishHouse";
	public static final String EDIT_HOUSE = "house/editHouse";
	public static final String DELETE_HOUSE = "house/removeHouseById";
	/**
	 * The label query's response is read from its "list" array, while the label delete's response
	 * is read from "labels".
	 */
	public static final String QUERY_LABEL = "user/randomUserLabels";
	public static final String DELETE_LABEL = "user/deleteUserLabels";
	public static final String FAVORITE = "house/storeHouseInformation";
	public static final String GET_HOUSES_DESC = "house/getHouseDesc";
	public static final String GET_USER_INFO = "user/getUserInfo";
	public static final String GET_GROUPBY_HOUSES = "house/getHousesByGroup";
	public static final String GET_NEARBY_HOUSES = "house/getHousesNearBy";
	public static final String GET_GOOD_HOUSES = "house/getPrefferenceHouses";
	public static final String GET_FAVORITE_LIST = "house/getStoredHouses";
	public static final String GET_LANDLORD_HOUSES = "house/getLandlord";
	public static final String SET_ONOFF = "house/updateOnOffFlag";
	public static final String SET_FDPHONE = "house/changeLandlordPhoneStatus";
	/**
	 * RESET_PWD and FINDPWD point to the same path.
	 */
	public static final String RESET_PWD = "user/resetPassword";
	public static final String EDIT_USERINFO = "user/editUserInfo";
	public static final String SAVE_USERINFO = "user/saveUser";
	public static final String GET_SIMILAR_HOUSE = "house/moreCommonHouses";
	public static final String UPDATE_DEAL_STATUS = "house/changeTransactionStatus";
	public static final String HOUSE_LEAVE_MSG = "house/pubishMessage";
	public static final String GET_INBOX_HOUSES = "house/getReceiveMsgsList";
	public static final String GET_LEAVE_MSG_LIST = "house/getLeaveMsgByHouse";
	public static final String GET_RENT_CATEGORY = "house/generateRentCategory";
	public static final String GET_SERVICE_PHONENUM = "house/getServicePhoneNum";
	public static final String COMMIT = "house/quickFindHouse";
	public static final String COMMIT_MOVING_APPT = "house/quickMoveHouse";
	public static final String CLEAR_UNREAD_MSG = "house/clearNonReadMsgByCustom";
	public static final String GET_VALI_CODE = "user/sendValidCode";
	/**
	 * Unlike the other constants, this is not a path: it is a six-character success code for the
	 * verification code request, separate from RET_SUCCESS.
	 */
	public static final String GET_VALICODE_SUCCESS = "000000";
	public static final String ADVICE = "config/addSuggestion";
	public static final String FINDPWD = "user/resetPassword";
	public static final String REMIND = "house/remindLandlord";
	public static final String FD_GET_PHONE = "house/getPhoneFromCustom";
	public static final String FD_QUICK_APPT = "house/quickRentHouse";
	public static final String QUERY_FD_HOUSES = "house/contactLandlord";
	public static final String REGIST = "user/registerUserByEmail";
	public static final String LOGIN = "user/loginUser";
	

	/**
	 * Compared as strings with the JSON ret value, so a numeric 200 in the body still matches,
	 * because optString converts it to text.
	 */
	public static final String RET_SUCCESS = "200";
	public static final String RET_FAIL = "500";

}
