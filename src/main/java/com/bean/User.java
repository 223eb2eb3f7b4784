/*
 * Holds the signed-in user's account details, tokens, device id and binding states as plain
 * fields, and passes saving and loading of the whole object to UtilSharedPreference through the
 * static setUser and getUser. Some getters apply fallbacks instead of returning the raw field: the
 * nickname falls back to the account, the OBD flag treats null as 0, and the binding flag is
 * forced true whenever bindState is "1". The public string constants are key names, and none of
 * them is read inside this class.
 */
package com.bean;

import android.content.Context;
import android.text.TextUtils;

import com.utils.UtilSharedPreference;

import java.io.Serializable;

/**
 * 用户信息类
 */
public class User implements Serializable {

    public static final String KEY_REALNAME = "KEY_REALNAME";
    public static final String KEY_DRIVERID = "KEY_DRIVERID";
    public static final String KEY_CAR_BIND = "KEY_CAR_BIND";
    public static final String KEY_CAR_BIND_ID = "KEY_CAR_BIND_ID";
    public static final String KEY_DRIVER_BIND = "KEY_DRIVER_BIND";
    /**
     * 司机
     */
    public static final String KEY_DRIVER_INFO = "KEY_DRIVER_INFO";
    /**
     * 车辆
     */
    public static final String KEY_CAR_BIND_INFO = "KEY_CAR_BIND_INFO";

    public static final String TOKEN_EXPIRE = "token_expired";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String DEVICEID = "device_id";
    public static final String ACCOUNT = "account";
    public static final String PASSWD = "password";
    public static final String ACCOUNT_ID = "account_id";
    public static final String IMAGE_URL = "image_url";
    public static final String NICK_NAME = "nick_name";
    public static final String IS_BINDING = "is_binding";
    public static final String NAME = "name";
    public static final String OBDFLAG = "obd_flag";
    public static final String CLIENT_ID = "client_id";

    private  int userid;
    /**
     * Starts at -1, so a user whose driver id was never set reads -1 rather than 0.
     */
    private int driverId=-1;
    private String deviceId;

    /** 车辆认证状态 */
    private String carRealNameStatus;
    /** 驾驶员绑定状态 */
    private String driverBindStatus;
    /** 车辆绑定状态 */
    private String carBindStatus;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getCarRealNameStatus() {
        return carRealNameStatus;
    }

    public void setCarRealNameStatus(String carRealNameStatus) {
        this.carRealNameStatus = carRealNameStatus;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public String getCarBindStatus() {
        return carBindStatus;
    }

    public void setCarBindStatus(String carBindStatus) {
        this.carBindStatus = carBindStatus;
    }

    public String getDriverBindStatus() {
        return driverBindStatus;
    }

    public void setDriverBindStatus(String driverBindStatus) {
        this.driverBindStatus = driverBindStatus;
    }
    public User() {
    }


    /**
     * Sets the profile fields only; tokens, ids, statuses and passwd keep their defaults. The
     * second constructor also sets passwd.
     */
    public User(String account, String accountId, String fullImgUrl, String nickName, boolean isBinding, String name) {
        this.account = account;
        this.accountId = accountId;
        this.fullImgUrl = fullImgUrl;
        this.nickName = nickName;
        this.isBinding = isBinding;
        this.name = name;
    }

    public User(String account, String accountId, String fullImgUrl, String nickName, boolean isBinding, String name, String passwd) {
        this.account = account;
        this.accountId = accountId;
        this.fullImgUrl = fullImgUrl;
        this.nickName = nickName;
        this.isBinding = isBinding;
        this.name = name;
        this.passwd = passwd;
    }

    public String getFullImgUrl() {
        return fullImgUrl;
    }

    public void setFullImgUrl(String fullImgUrl) {
        this.fullImgUrl = fullImgUrl;
    }

    /**
     * A boxed Integer, so it can hold null from setObdFlag; getObdFlag turns null back into 0.
     */
    private Integer obdFlag=0;

    private String name;
    private String account;
    /**
     * 系统用户名密码
     */
    private String passwd;

    private String bindState;

    //用户账号id
    private String accountId;
    //用户昵称
    private String nickName;
    //用户是否绑定了车辆
    private boolean isBinding;
    private String fullImgUrl;

    private String token;
    private String tokenexpire;
    private String refreshtoken;
    public String getBindState() {
        return bindState;
    }
    /**
     * Only a value of "1" changes isBinding, and only to true; any other bindState, including
     * null, leaves the flag as it was instead of clearing it.
     */
    public void setBindState(String bindState) {
        this.bindState = bindState;
        if("1".equals(bindState)){
            isBinding=true;
        }
    }
    public String getToken() {
        return token;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public String getTokenexpire() {
        return tokenexpire;
    }
    public void setTokenexpire(String tokenexpire) {
        this.tokenexpire = tokenexpire;
    }
    public String getRefreshtoken() {
        return refreshtoken;
    }
    public void setRefreshtoken(String refreshtoken) {
        this.refreshtoken = refreshtoken;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setObdFlag(Integer obdFlag) {
        this.obdFlag = obdFlag;
    }

    public int getObdFlag() {
        // Replaces null with 0 and stores it, because unboxing a null Integer into the int return
        // type would throw NullPointerException.
        if(obdFlag==null){
            obdFlag=0;
        }
        return obdFlag;
    }


    /**
     * Both static helpers pass the call straight to UtilSharedPreference, so where and how the
     * user is stored is decided there.
     */
    public static void setUser(Context context, User user) {
        UtilSharedPreference.setUser(context, user);
    }

    public static User getUser(Context context) {
        return UtilSharedPreference.getUser(context);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getAccountId() {
        return accountId;
    }

    public boolean isBinding() {
        // Applies the bindState rule again on every read, so once bindState is "1" this returns
        // true even after setIsBinding(false).
        if("1".equals(bindState)){
            isBinding=true;
        }
        return isBinding;
    }

    public void setIsBinding(boolean binding) {
        isBinding = binding;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * getImageUrl and setImageUrl are aliases for fullImgUrl, so both pairs of accessors read and
     * write the same field.
     */
    public String getImageUrl() {
        return fullImgUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.fullImgUrl = imageUrl;
    }

    public String getNickName() {
        // TextUtils.isEmpty is true for null or a zero-length string, and the literal text "null"
        // is treated the same way; in all three cases the account is returned instead, and the
        // account may itself be null.
        if(TextUtils.isEmpty(nickName) || "null".equals(nickName)){
            return account;
        }
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public String toString() {
        // Lists only the fields the constructors set, not tokens, ids, device id or statuses.
        return "User{" +
                "account='" + account + '\'' +
                ", accountId='" + accountId + '\'' +
                ", fullImgUrl='" + fullImgUrl + '\'' +
                ", nickName='" + nickName + '\'' +
                ", isBinding='" + isBinding + '\'' +
                ", name='" + name + '\'' +
                ", passwd='" + passwd + '\'' +
                '}';
    }
}
