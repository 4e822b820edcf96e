/*
 * Builds a JSON request body for each server operation the app calls, then hands it to one shared
 * dispatch step. Every public method creates a fresh JSONObject, fills it from its arguments under
 * fixed key names and turns it into a string. It passes that string, an operation tag from
 * WebInterfaceTag and the single base URL to the private request method. That method logs the tag,
 * records it through CacheFileManager and starts a new NetworkExecutor with the stored Context and
 * the caller's listener, so results reach callers only through that listener. A second dispatch
 * path carries the tag, URL and body inside a MySession instead of as separate arguments.
 */
package com.fenleren.fangke.network.biz;

import android.content.Context;

import com.fenleren.fangke.bean.HouseFan;
import com.fenleren.fangke.bean.RentBean;
import com.fenleren.fangke.bean.RoomPhotoBean;
import com.fenleren.fangke.consts.WebInterfaceConfig;
import com.fenleren.fangke.consts.WebInterfaceTag;
import com.fenleren.fangke.network.HttpReqListener;
import com.fenleren.fangke.network.MySession;
import com.fenleren.fangke.network.task.NetworkExecutor;
import com.fenleren.fangke.persistence.CacheFileManager;
import com.fenleren.fangke.util.LogUtil;
import com.fenleren.fangke.util.MD5Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances keep only the Context given at construction, so one instance can issue any number of
 * requests. No method depends on an earlier call on the same instance, and each call builds its
 * own body object.
 */
public class HttpManager {

    private final static String TAG = "HttpManager";
    /**
     * Handed unchanged to every NetworkExecutor created by either request overload; nothing else
     * in this class reads it.
     */
    private Context mContext;

    public HttpManager(Context context) {
        this.mContext = context;
    }

    public void test(HttpReqListener listener) {
        JSONObject job = new JSONObject();
        // Sends an empty object "{}" under a numeric tag written inline rather than taken from
        // WebInterfaceTag.
        request(10000, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }


    /**
     * advice
     *
     * @param advice
     * @param listener
     */
    public void advice(String advice, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        // The catch only prints the trace, as in every builder below: the request is still sent
        // with whatever keys were added before the failure.
        try {
            job.put("advice", advice);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_ADVICE, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    /**
     * 获取验证码
     *
     * @param phoneNum
     * @param listener
     */
    public void getValiCode(String phoneNum, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            // No token is included; the body is just the phone number under "phoneNum".
            job.put("phoneNum", phoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_GET_VALICODE, WebInterfaceConfig.BASE_URL, job.toString(), listener);

    }

    /**
     * 最终注册
     *
     * @param token
     * @param phoneNum
     * @param photoData
     * @param validCode
     * @param nickname
     * @param profession
     * @param listener
     */
    public void finalRegister(String token, String phoneNum, String photoData, String validCode, String nickname, String profession, HttpReqListener listener) {
        // All six fields go out as given, with the photo already encoded as a string by the
        // caller, under TAG_FINAL_REGISTER.
        JSONObject job = new JSONObject();

        try {
            job.put("token", token);
            job.put("phoneNum", phoneNum);
            job.put("photoData", photoData);
            job.put("validCode", validCode);
            job.put("nickname", nickname);
            job.put("profession", profession);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_FINAL_REGISTER, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    /**
     * 最终注册
     *
     * @param token
     * @param phoneNum
     * @param photoData
     * @param term
     * @param nickname
     * @param profession
     * @param listener
     */
    public void finalRegisterNew(String token, String phoneNum, String photoData, String term, String nickname, String profession, HttpReqListener listener) {
        // Shares TAG_FINAL_REGISTER with finalRegister; the two bodies differ only in carrying
        // "term" here where finalRegister carries "validCode".
        JSONObject job = new JSONObject();

        try {
            job.put("token", token);
            job.put("phoneNum", phoneNum);
            job.put("photoData", photoData);
            job.put("term", term);
            job.put("nickname", nickname);
            job.put("profession", profession);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_FINAL_REGISTER, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    /**
     * 邮箱注册
     *
     * @param email
     * @param pwd
     * @param name
     * @param jobStr
     * @param listener
     */
    public void register(String email, String pwd, String name, String jobStr, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            job.put("email", email);
            // The password is put only after passing through MD5Util.MD5, so the raw text never
            // enters the body. The name and job arguments are not placed in the body.
            job.put("password", MD5Util.MD5(pwd));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_REGISTER, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    /**
     * 手机号注册
     *
     * @param phone
     * @param valicode
     * @param pwd
     * @param name
     * @param jobStr
     * @param listener
     */
    public void register(String phone, String valicode, String pwd, String name, String jobStr, HttpReqListener listener) {
        // Uses the same tag as the email overload, so the two bodies are told apart only by
        // "phoneNum" versus "email". The body has the same shape as findPwd and modifyPwd; only
        // the tag differs.
        JSONObject job = new JSONObject();

        try {
            job.put("phoneNum", phone);
            job.put("password", MD5Util.MD5(pwd));
            job.put("validCode", valicode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_REGISTER, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }


    /**
     * 找回密码
     *
     * @param phone
     * @param valicode
     * @param pwd
     * @param name
     * @param jobStr
     * @param listener
     */
    public void findPwd(String phone, String valicode, String pwd, String name, String jobStr, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        // Builds the same three keys as modifyPwd (phone, hashed password, code), but dispatches
        // under TAG_FIND_PWD instead of TAG_RESETPWD.
        try {
            job.put("phoneNum", phone);
            job.put("password", MD5Util.MD5(pwd));
            job.put("validCode", valicode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_FIND_PWD, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    /**
     * 删除房源
     *
     * @param token
     * @param houseId
     * @param listener
     */
    public void deleteHouse(String token, String houseId, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            job.put("token", token);
            // The house id goes under "houseId" here, while onoffHouse sends it under "id".
            job.put("houseId", houseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_DELETE_HOUSE, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    /**
     * 上下架房源
     *
     * @param token    token
     * @param houseId  房源id
     * @param onoff    上架/下架标志
     * @param listener 监听
     */
    public void onoffHouse(String token, String houseId, int onoff, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            job.put("token", token);
            job.put("id", houseId);
            // The flag is sent as a JSON number, not a string, under "onOffFlag".
            job.put("onOffFlag", onoff);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_SET_ONOFF, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    /**
     * 登陆
     *
     * @param phone
     * @param pwd
     * @param listener
     */
    public void login(String phone, String pwd, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            job.put("phoneNum", phone);
            job.put("password", MD5Util.MD5(pwd));
            // A constant "normal" login flag is added beside the phone and hashed password on
            // every call.
            job.put("loginFlag", "normal");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_LOGIN, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    /**
     * 获取用户信息
     *
     * @param token
     * @param phoneNum
     * @param listener
     */
    public void getUserInfo(String token, String phoneNum, HttpReqListener listener) {
        JSONObject job = new JSONObject();
        try {
            job.put("token", token);
            // Identifies the user by both token and phone number; no other filters are sent.
            job.put("phoneNum", phoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_GET_USER_INFO, WebInterfaceConfig.BASE_URL, job.toString(), listener);

    }

    /**
     * 删除标签
     *
     * @param token
     * @param phoneNum
     * @param deleteLabel
     * @param listener
     */
    public void deleteLabel(String token, String phoneNum, String deleteLabel, HttpReqListener listener) {
        JSONObject job = new JSONObject();
        try {
            job.put("token", token);
            job.put("phoneNum", phoneNum);
            // The labels go out as a single string under "labels", while editUserInfo sends
            // "labels" as a JSON array.
            job.put("labels", deleteLabel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_DELETE_LABEL, WebInterfaceConfig.BASE_URL, job.toString(), listener);

    }


    /**
     * 修改密码
     *
     * @param phoneNum
     * @param pin
     * @param pwd
     * @param listener
     */
    public void modifyPwd(String phoneNum, String pin, String pwd, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            job.put("phoneNum", phoneNum);
            job.put("password", MD5Util.MD5(pwd));
            job.put("validCode", pin);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_RESETPWD, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }


    /**
     * 获取城市列表
     *
     * @param token    token
     * @param cityCode 城市代码
     */
    public void getCityList(String token, String cityCode, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            job.put("token", token);
            // The body {token, cityCode} is the same one getAreaAndStreets builds; only the tag
            // chooses what comes back.
            job.put("cityCode", cityCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_GET_CITY_LIST, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    /**
     * 获取区域和街道的对应关系
     *
     * @param token
     * @param cityCode
     * @param listener
     */
    public void getAreaAndStreets(String token, String cityCode, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            job.put("token", token);
            job.put("cityCode", cityCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_GET_AREA_AND_STREET, WebInterfaceConfig.BASE_URL, job.toString(), listener);

    }

    /**
     * 搜索impl
     *
     * @param keyWords
     * @param rentType
     * @param houseType
     * @param area
     * @param minRent
     * @param maxRent
     * @param listener
     */
    public void searchHouse(String keyWords, String rentType, String houseType, String area, int minRent, int maxRent, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            // Every argument is put without filtering, so zero rents are sent as 0. With org.json,
            // a null string value leaves that key out of the body.
            job.put("keywords", keyWords);
            job.put("rentType", rentType);
            job.put("houseType", houseType);
            job.put("area", area);
            job.put("minRent", minRent);
            job.put("maxRent", maxRent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_SEARCH_HOUSE, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    /**
     * 搜索
     *
     * @param area
     * @param keywords
     * @param minRent
     * @param maxRent
     * @param rentType  出租方式，负数时不传
     * @param houseType 房型，作为room传递，负数时不传
     * @param listener
     */
    public void searchHouse(String area, String keywords, int minRent, int maxRent, int rentType, int houseType, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            // The area string must not be null, since length() is called on it; an empty string
            // means the key is omitted. Worked case: area "", keywords "metro", minRent 0, maxRent
            // 3000, rentType -1, houseType 2 gives a body with only keywords, maxRent 3000 and
            // room 2.
            if (area.length() > 0)
                job.put("area", area);
            // The keywords string must not be null either; only a non-empty value is sent.
            if (keywords.length() > 0)
                job.put("keywords", keywords);

            // Zero means no bound and omits the key, so a true minimum of 0 can never be sent; any
            // other value, negative included, is sent.
            if (minRent != 0)
                job.put("minRent", minRent);

            if (maxRent != 0)
                job.put("maxRent", maxRent);

            // Only negative values mean unspecified; 0 is a real rent type and is sent.
            if (rentType >= 0)
                job.put("rentType", rentType);

            // The house type is sent under "room", not under "houseType" as the other overload
            // does.
            if (houseType >= 0)
                job.put("room", houseType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_SEARCH_HOUSE, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    /**
     * 获取租房房屋描述
     *
     * @param token
     * @param listener
     */
    public void getHouseDesc(String token, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        // Sends an empty object; the tag alone selects the data.
        request(WebInterfaceTag.TAG_GET_HOUSE_DESC, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    /**
     * 租房
     *
     * @param bean     房源信息
     * @param listener listener
     */
    public void releaseHouse(RentBean bean, HttpReqListener listener) {
        JSONObject job = new JSONObject();
        // Every getter result is read into a local first, then written in a fixed order. A
        // JSONException part-way leaves the later keys out, but the request is still sent.
        try {
            // 请求token
            String token = bean.getToken();
            // 登录账号
            String phoneNum = bean.getAccountNumber();
            // 出租方式
            int rentType = bean.getRentType();
            // 房源描述标题
            String title = bean.getTitle();
            // 房型
            int houseType = bean.getHouseType();
            // 租金
            String rent = bean.getRentMoney();
            // 房间照片
            List<RoomPhotoBean> photoBeans = bean.getRooms();
            // 城市
            String city = bean.getCityName();
            // cityCode
            String cityCode = bean.getCityCode();
            // 地区
            String area = bean.getAreaName();
            // areacode
            String areaCode = bean.getAreaCode();
            // 商圈
            String bizCircle = bean.getBizCircle();
            // 街道
            String street = bean.getStreet();
            // 小区
            String block = bean.getVillage();
            // 门号
            String door = bean.getHouseNumber();
            // 房屋详情，同样取门号
            String houseDetail = bean.getHouseNumber();
            //经度 longitude
            String longtitude = bean.getLongtitude();
            // 纬度 latitude
            String latitude = bean.getLatitude();
            // 超市
            String supermarket = bean.getSupermarket();
            // 医院
            String hospital = bean.getHospital();
            // 饭店
            String resaurant = bean.getRestaurant();
            // 公交
            String bus = bean.getBus();
            // 地铁
            String subway = bean.getSubway();
            // 房间设施
            List<HouseFan> houseFans = bean.getHouseFans();
            // 职业
            String profession = bean.getProfession();
            // 租住期限
            String term = bean.getTerm();
            // 预约时间
            String appt_week = bean.getAppt_week();
            String appt_time = bean.getAppt_time();
            // 附近
            List<String> nearPlaces = bean.getNearPlace();

            job.put("token", token);
            job.put("phoneNum", phoneNum);
            job.put("rentType", rentType);
            job.put("title", title);
            job.put("houseType", houseType);
            job.put("rent", rent);

            JSONArray photos = new JSONArray();
            // getRooms must not return null, because only JSONException is caught. Each
            // RoomPhotoBean becomes {roomType, photoData} at the same index, and an empty list
            // sends [].
            for (int i = 0; i < photoBeans.size(); i++) {
                RoomPhotoBean photoBean = photoBeans.get(i);
                JSONObject obj = new JSONObject();
                int roomType = photoBean.getRoomType();
                String photoData = photoBean.getPhotoData();
                obj.put("roomType", roomType);
                obj.put("photoData", photoData);
                photos.put(i, obj);
            }
            job.put("photos", photos);
            job.put("city", city);
            job.put("cityCode", cityCode);
            job.put("area", area);
            job.put("areaCode", areaCode);

            job.put("bizCircle", bizCircle);
            job.put("street", street);
            job.put("block", block);
            job.put("door", door);
            job.put("houseDetail", houseDetail);
            // The local is spelled longtitude, but the key written is "longitude", and the
            // latitude goes under "latitude".
            job.put("longitude", longtitude);
            job.put("latitude", latitude);
            job.put("supermarket", supermarket);
            job.put("hospital", hospital);
            job.put("restaurant", resaurant);
            job.put("bus", bus);
            job.put("subway", subway);
            // Facility names are joined with "/". Worked case: "WiFi" and "Bed" build "WiFi/Bed/",
            // and the trim below gives "WiFi/Bed". getHouseFans must not return null.
            StringBuilder strBuilder = new StringBuilder();
            for (int i = 0; i < houseFans.size(); i++) {
                HouseFan houseFan = houseFans.get(i);
                String fName = houseFan.getfName();
                strBuilder.append(fName).append("/");
            }
            String housingFacilities = strBuilder.toString();
            // 去掉末尾的分隔符
            if (housingFacilities.length() > 0) {
                // Without the length check, an empty list would call substring(0, -1) and throw
                // StringIndexOutOfBoundsException; with it, no facilities sends "".
                housingFacilities = housingFacilities.substring(0, housingFacilities.length() - 1);
            }
            job.put("housingFacilities", housingFacilities);
            job.put("profession", profession);
            job.put("term", term);
            job.put("appt_week", appt_week);
            job.put("appt_time", appt_time);
            JSONArray nears = new JSONArray();
            // Each nearby place is wrapped as {"nearTo": place} and the array is sent under the
            // key "label". getNearPlace must not return null.
            for (int i = 0; i < nearPlaces.size(); i++) {
                JSONObject obj = new JSONObject();
                String nearPlace = nearPlaces.get(i);
                obj.put("nearTo", nearPlace);
                nears.put(i, obj);
            }
            job.put("label", nears);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached even after a caught JSONException, so a partly filled body can be sent under
        // TAG_RELEASE_HOUSE.
        request(WebInterfaceTag.TAG_RELEASE_HOUSE, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    /**
     * 获取城市，区域，街道信息
     *
     * @param token
     * @param listener
     */
    public void getCityAreaStreetInfo(String token, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            // Only the token is sent; city, area and street all come back from the one tag.
            job.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request(WebInterfaceTag.TAG_GET_CITY_AREA_STREET_INFO, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    /**
     * 推荐房屋
     *
     * @param listener listener
     */
    public void getGoodHouses(int pageNo, int pageSize, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            // Paging only, with no token, so this works without a logged-in user.
            job.put("pageNo", pageNo);
            job.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_GET_GOOD_HOUSES, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    /**
     * 查看收藏
     *
     * @param phoneNum 手机号
     * @param token    token
     * @param pageNo   页码
     * @param listener listener
     */
    public void getMyFavorites(String phoneNum, String token, int pageNo, int pageSize, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            // Builds the same four keys under the same TAG_GET_FAVORITE as getFavHouses, so the
            // two methods send identical requests.
            job.put("token", token);
            job.put("phoneNum", phoneNum);
            job.put("pageNo", pageNo);
            job.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_GET_FAVORITE, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    /**
     * 房东查看自己的房源
     *
     * @param phoneNum 电话号码
     * @param token    token
     * @param listener listener
     */
    public void getLandlordHouses(String phoneNum, String token, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            // The landlord is identified by token and phone number; no paging keys are sent.
            job.put("token", token);
            job.put("phoneNum", phoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_GET_LANDLORD_HOUSES, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    /**
     * 附近房屋
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param pageNo    页码
     * @param pageSize  大小
     * @param listener  listener
     */
    public void getNearbyHouses(double latitude, double longitude, int pageNo, int pageSize, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            // org.json rejects NaN and infinite doubles with a JSONException. A NaN latitude
            // therefore skips all four keys and sends "{}", while a NaN longitude sends the
            // latitude only.
            job.put("latitude", latitude);
            job.put("longitude", longitude);
            job.put("pageNo", pageNo);
            job.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_GET_NEARBY_HOUSES, WebInterfaceConfig.BASE_URL, job.toString(), listener);

    }

    /**
     * The house id goes under "houseId" and the operation code under "operation", both as given by
     * the caller.
     */
    public void favorite(String token, String phoneNum, String id, int opt, HttpReqListener listener) {
        JSONObject job = new JSONObject();
        try {
            job.put("token", token);
            job.put("phoneNum", phoneNum);
            job.put("houseId", id);
            job.put("operation", opt);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_FAVORITE, WebInterfaceConfig.BASE_URL, job.toString(), listener);

    }

    /**
     * Takes the same arguments as favorite but writes them under different keys: "userPhoneNum",
     * "id" and "flag".
     */
    public void remind(String token, String phoneNum, String id, int opt, HttpReqListener listener) {
        JSONObject job = new JSONObject();
        try {
            job.put("token", token);
            job.put("userPhoneNum", phoneNum);
            job.put("id", id);
            job.put("flag", opt);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_REMIND, WebInterfaceConfig.BASE_URL, job.toString(), listener);

    }

    /**
     * 获取房屋详情
     *
     * @param phoneNum phoneNum
     * @param id       id
     * @param listener listener
     */
    public void getHouseDetail(String phoneNum, String id, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        // No token is sent; the phone number and house id alone select the detail.
        try {
            job.put("phoneNum", phoneNum);
            job.put("houseId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_GET_HOUSE_DETAIL, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    /**
     * 获取留言列表
     *
     * @param token
     * @param houseId
     * @param phoneNum
     * @param listener
     */
    public void getLeaveMsgList(String token, String houseId, String phoneNum, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            // The token, house id and phone number are all sent; there are no paging keys.
            job.put("token", token);
            job.put("houseId", houseId);
            job.put("phoneNum", phoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_GET_LEAVE_MSG_LIST, WebInterfaceConfig.BASE_URL, job.toString(), listener);

    }

    /**
     * 留言
     *
     * @param token        token
     * @param hostPhoneNum hostPhoneNum
     * @param userPhoneNum userPhoneNum
     * @param houseId      houseId
     * @param message      message
     * @param time         time
     * @param listener     listener
     */
    public void houseLeaveMsg(String token, String userPhoneNum, String hostPhoneNum, String houseId, String message, String time, HttpReqListener listener) {
        // The second argument is sent as userPhoneNum and the third as hostPhoneNum. The time
        // string is taken from the caller, unlike leaveMsg, which formats the current time itself
        // and uses the session path.
        JSONObject job = new JSONObject();

        try {
            job.put("token", token);
            job.put("userPhoneNum", userPhoneNum);
            job.put("hostPhoneNum", hostPhoneNum);
            job.put("houseId", houseId);
            job.put("message", message);
            job.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_LEAVE_MSG, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    /**
     * 设置是否显示房东电话
     *
     * @param token         token
     * @param landlordPhone landlordPhone
     * @param clientPhone   clientPhone
     * @param houseId       houseId
     * @param isShow        isShow
     * @param listener      listener
     */
    public void setFdPhone(String token, String landlordPhone, String clientPhone, String houseId, String isShow, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            job.put("token", token);
            job.put("landlordPhone", landlordPhone);
            job.put("clientPhone", clientPhone);
            job.put("houseId", houseId);
            // The show flag is passed as a string, not a boolean or a number.
            job.put("isShow", isShow);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_SET_FDPHONE, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    /**
     * 更新交易状态
     *
     * @param token         token
     * @param userPhoneNum  userPhoneNum
     * @param hostPhoneNum  hostPhoneNum
     * @param houseId       houseId
     * @param setDealStatus setDealStatus
     * @param listener      listener
     */
    public void updateDealStates(String token, String userPhoneNum, String hostPhoneNum, String houseId, String setDealStatus, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            job.put("token", token);
            job.put("userPhoneNum", userPhoneNum);
            job.put("hostPhoneNum", hostPhoneNum);
            job.put("houseId", houseId);
            // The new status goes under the key "setDealStatus" as the caller's string.
            job.put("setDealStatus", setDealStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_UPDATE_DEAL_STATUS, WebInterfaceConfig.BASE_URL, job.toString(), listener);

    }

    /**
     * 编辑用户信息
     *
     * @param phoneNum
     * @param token
     * @param nickname
     * @param gender
     * @param bornTime
     * @param profession
     * @param avatar
     * @param workTime
     * @param labels
     * @param listener
     */
    public void editUserInfo(String phoneNum, String token, String nickname, String gender, String bornTime, String profession, String avatar, String workTime, String[] labels, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            job.put("token", token);
            job.put("phoneNum", phoneNum);
            job.put("nickname", nickname);
            job.put("gender", gender);
            // The birth date goes under "birthday" and the work time under "term", so key names
            // differ from the parameter names.
            job.put("birthday", bornTime);
            job.put("profession", profession);
            // The photo key is added only for a non-null, non-empty avatar; otherwise the body
            // simply has no photoData.
            if (avatar != null && avatar.length() > 0)
                job.put("photoData", avatar);
            job.put("term", workTime);
            // Labels keep their array order. A null array omits the key, while an empty array
            // sends "labels": [].
            if (labels != null) {
                JSONArray jArray = new JSONArray();
                for (int i = 0; i < labels.length; i++) {
                    jArray.put(labels[i]);
                }
                job.put("labels", jArray);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_EDIT_USERINFO, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    /**
     * 生成租房类别
     *
     * @param token
     * @param listener
     */
    public void generateRentCategory(String token, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        // Sends an empty object; the tag alone selects the categories.
        request(WebInterfaceTag.TAG_GET_RENT_CATEGORY, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    public void commit(String token, String addr, String rent, String time, String myNum, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            // The address goes under "houseAddress" and the time under "reserveTime", with the
            // phone taken from myNum.
            job.put("token", token);
            job.put("phoneNum", myNum);
            job.put("rent", rent);
            job.put("houseAddress", addr);
            job.put("reserveTime", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_LIGHTNING_COMMIT, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    /**
     * 提交搬家预约
     *
     * @param token
     * @param startAddr
     * @param endAddr
     * @param door      门号
     * @param time
     * @param myNum
     * @param truckId   车的id
     * @param price     金额
     * @param listener
     */
    public void commitMovingAppt(String token, String startAddr, String endAddr, String door, String time, String myNum, String truckId, String price, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            job.put("token", token);
            // The price is sent under "rent" and the truck id under "vehicleId"; the door is sent
            // apart from the end address.
            job.put("rent", price);
            job.put("phoneNum", myNum);
            job.put("startPlace", startAddr);
            job.put("endPlace", endAddr);
            job.put("door", door);
            job.put("reserveTime", time);
            job.put("vehicleId", truckId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_MOVING_COMMIT, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    public void publicHouse(String request, HttpReqListener listener) {
        // The caller supplies the whole body string, which is passed on without parsing or checks.
        // It uses the same tag as releaseHouse, so this is the path for callers that build the
        // JSON themselves.
        request(WebInterfaceTag.TAG_RELEASE_HOUSE, WebInterfaceConfig.BASE_URL, request, listener);
    }

    /**
     * 编辑房屋
     *
     * @param request
     * @param listener
     */
    public void editHouse(String request, HttpReqListener listener) {
        // Also forwards a caller-built body unchanged, under TAG_EDIT_HOUSE.
        request(WebInterfaceTag.TAG_EDIT_HOUSE, WebInterfaceConfig.BASE_URL, request, listener);
    }

    /**
     * Every public builder except leaveMsg ends here, so changing logging or dispatch in this one
     * method affects all of them.
     */
    private void request(int opt, String url, String params, HttpReqListener listener) {
        // Logs only the numeric tag, at error level through LogUtil.
        LogUtil.e(TAG, "request opt: " + opt);

        // 网络请求log: the opt only, since the body holds tokens, password hashes and phone numbers
        CacheFileManager.getInstance().logReq("opt " + opt);

        // A new NetworkExecutor is made for every call, so no executor instance is shared between
        // requests. The body string goes to execute, while tag, URL, Context and listener go to
        // the constructor.
        new NetworkExecutor(opt, url, mContext, listener).execute(params);
    }

    /**
     * 相似房源
     *
     * @param houseId
     * @param rent
     * @param pageNo
     * @param pageSize
     * @param listener
     */
    public void getSimilarHouses(String houseId, int rent, int pageNo, int pageSize, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            job.put("houseId", houseId);
            // The rent is sent as an int here, while releaseHouse sends it as a string.
            job.put("rent", rent);
            job.put("pageNo", pageNo);
            job.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_GET_SIMILAR_HOUSE, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    /**
     * 获取首页列表
     *
     * @param groupId
     * @param pageNo
     * @param pageSize
     * @param listener
     */
    public void getHomeHouses(String groupId, int pageNo, int pageSize, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            // The group id is sent as a string together with the paging values.
            job.put("groupId", groupId);
            job.put("pageNo", pageNo);
            job.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_GET_GROUPBY_HOUSES, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    /**
     * 获取收藏房源列表
     *
     * @param token
     * @param phoneNum
     * @param pageNo
     * @param pageSize
     * @param listener
     */
    public void getFavHouses(String token, String phoneNum, int pageNo, int pageSize, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            // Identical in keys and tag to getMyFavorites.
            job.put("token", token);
            job.put("phoneNum", phoneNum);
            job.put("pageNo", pageNo);
            job.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_GET_FAVORITE, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    public void getInboxHouses(String token, String phoneNum, int isLandlord, int pageNo, int pageSize, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            job.put("token", token);
            job.put("phoneNum", phoneNum);
            // isLandlord is sent as a number, which the caller chooses, beside the paging values.
            job.put("isLandlord", isLandlord);
            job.put("pageNo", pageNo);
            job.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_GET_INBOX, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    public void leaveMsg(String token, String phoneNum, String owner, String houseId, String msg, MySession session, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            job.put("token", token);
            job.put("userPhoneNum", phoneNum);
            job.put("hostPhoneNum", owner);
            job.put("houseId", houseId);
            job.put("message", msg);
            // A new SimpleDateFormat is made per call, so no formatter is shared between threads.
            // It uses the device's default locale and time zone, with a 24-hour clock.
            job.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The three session entries must be written before this.request(session, ...), which reads
        // "params" back out. The tag is an inline Integer here, not a WebInterfaceTag constant.
        session.put("opt", 17);
        session.put("url", WebInterfaceConfig.BASE_URL);
        session.put("params", job.toString());
        // Chooses the MySession overload, so the executor receives the session itself rather than
        // separate tag and URL arguments.
        this.request(session, listener);
    }

    public void queryLabel(HttpReqListener listener) {
        JSONObject job = new JSONObject();
        // Sends an empty object; the tag alone selects the labels.
        request(WebInterfaceTag.TAG_QUERY_LABEL, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    public void quickRentHouse(String token, String phoneNum, String address, String door, String reserveTime, int flag, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            job.put("token", token);
            job.put("phoneNum", phoneNum);
            job.put("address", address);
            job.put("door", door);
            job.put("reserveTime", reserveTime);
            // The flag is sent as a JSON number beside the address, door and reserve time.
            job.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_FD_QUICK_APPT, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    /**
     * 查询房东房源
     *
     * @param userPhoneNum
     * @param listener
     */
    public void queryFdHouses(String userPhoneNum, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            // Only the user phone is sent, with no token.
            job.put("userPhoneNum", userPhoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_QUERY_FD_HOUSES, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    public void getPhone(HttpReqListener listener) {
        JSONObject job = new JSONObject();
        // Sends an empty object; the tag alone selects the reply.
        request(WebInterfaceTag.TAG_FD_GET_PHONE, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    /**
     * 获取搬家车辆
     *
     * @param listener HttpReqListener
     */
    public void getTrucks(HttpReqListener listener) {
        JSONObject job = new JSONObject();
        // Sends an empty object; the tag alone selects the truck list.
        request(WebInterfaceTag.TAG_GET_TRUCKS, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    /**
     * 根据聊天对方清理未读消息
     *
     * @param currentPhone
     * @param targetPhone
     * @param houseId
     * @param listener
     */
    public void clearNonReadMsgByCustom(String currentPhone, String targetPhone, String houseId, HttpReqListener listener) {
        JSONObject job = new JSONObject();

        try {
            // The unread messages are picked by the current phone, the other party's phone and the
            // house id; no token is sent.
            job.put("currentPhone", currentPhone);
            job.put("targetPhone", targetPhone);
            job.put("houseId", houseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request(WebInterfaceTag.TAG_CLEAR_UNREAD_MESSAGE, WebInterfaceConfig.BASE_URL, job.toString(), listener);
    }

    /**
     * Mirrors the other request method but takes the tag, URL and body from the session, so
     * callers must fill "opt", "url" and "params" first.
     */
    private void request(MySession session, HttpReqListener listener) {
        LogUtil.e(TAG, "request opt: " + session.get("opt"));

        // 网络请求log: the opt only, since the body holds tokens, password hashes and phone numbers
        CacheFileManager.getInstance().logReq("opt " + session.get("opt"));

        // The cast throws ClassCastException if "params" holds anything other than a String.
        String params = (String) session.get("params");
        // Only the body goes to execute. The session itself, not separate tag and URL values, goes
        // to the executor's constructor.
        new NetworkExecutor(session, mContext, listener).execute(params);
    }
}
