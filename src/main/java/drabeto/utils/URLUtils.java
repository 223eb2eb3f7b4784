/*
 * Holds the server addresses the app calls as constants. Most full endpoint URLs are BASE_URL plus
 * a path, and each matching _METHOD constant carries only that path, often ending in "?" or "=" so
 * a query or value can be appended directly. The H5 page URLs sit on a separate root, H5_URL.
 */
package drabeto.utils;

public class URLUtils {
    /**
     * H5根目录
     */
    public static final String H5_URL = "https://cdn.vendor.example/";
    /**
     * 正式线接口根域名
     */
    public static final String BASE_URL = "https://appapi.vendor.example";
    /**
     * A second, plain-HTTP base with an explicit port; none of the constants here are built from
     * it.
     */
    public static final String BASE_URL2 = "http://carbox-test.partner.example:8200";

    public static final String REPORT_INFO_URL = BASE_URL + "/report/add";
    public static final String REPORT_INFO_URL_METHOD = "/report/add?";
    /**
     * 注册
     */
    public static final String REGIST_URL = BASE_URL + "/ac-reg-sms";
    public static final String REGIST_URL_METHOD = "/ac-reg-sms";

    /**
     * 忘记密码
     */
    public static final String REGIST_FORGET_URL = BASE_URL + "/ac-f-sms";
    public static final String REGIST_FORGET_URL_METHOD = "/ac-f-sms";

    /**
     * 上传失败的图片url
     */

    public static final String PHOTO_UPLOAD_URL = BASE_URL + "/car-a-pic";
    public static final String PHOTO_UPLOAD_URL_METHOD = "/car-a-pic";

    /**
     * 刷新token
     */
    public static final String REFRESH_URL = BASE_URL + "/refresh";

    /**
     * 绑定车辆
     */
    public static final String BIND_CAR_URL = BASE_URL + "/ac-c-d";
    /**
     * Path forms ending in "?" take query parameters appended as-is, while those without it, such
     * as REGIST_URL_METHOD, do not.
     */
    public static final String BIND_CAR_URL_METHOD = "/ac-c-d?";

    /**
     * 绑定车机
     */
    public static final String BIND_CAR_PHONE_URL = BASE_URL + "/car";
    public static final String BIND_CAR_PHONE_URL_METHOD = "/car?";


    /**
     * 司机位置url
     */
    public static final String CAR_LOCATION_URL = BASE_URL + "/p-dp";
    public static final String CAR_LOCATION_URL_METHOD = "/p-dp?";

    /**
     * 上传意见url
     */
    public static final String ADVICE_URL = BASE_URL + "/ac-feed-back";

    /**
     * 上传流量数据
     */
    public static final String FLOW_URL = BASE_URL + "/s-month-flow";
    public static final String FLOW_URL_METHOD = "/s-month-flow?";


    /**
     * 获取oss的凭证
     */
    public static final String OSS_URL = BASE_URL + "/oss/getAssumeRole";
    public static final String OSS_URL_METHOD = "/oss/getAssumeRole?";

    /**
     * oss上传成功后需要请求的接口
     */
    public static final String OSS_UPLOADCALLBACK_URL = BASE_URL + "/oss/uploadBack";

    /**
     * 查询城市支持url
     */
    public static final String CITY_SUPPORT_URL_METHOD = "/support?city=";//城市支持

    /**
     * 查询历史轨迹
     */
    public static final String CarTraverList="https://appapi.vendor.example/travel?mirrordeviceid=";
    /**
     * The full history URL above writes out its host and already names its first parameter, so it
     * does not follow changes to BASE_URL, whereas this path form only ends in "?".
     */
    public static  final  String CarTraverList_METHOD="/travel?";

    /**
     * 城市违章查询
     */
    public static final String CAR_PECCANCY_URL = "/peccancy?carid=";

    /**
     * H5地图页面
     */
    public static final String WX_URL = "https://cdn.vendor.example/app/html/wxmap/index.html";

    /**
     * 获取司机账户金额和司机订单信息
     */
    public static final String DRIVER_URL = BASE_URL + "/driver";
    /**
     * Each full URL and its path form repeat the same path text, so both must be kept in step when
     * a path changes.
     */
    public static final String DRIVER_URL_METHOD = "/driver?";

    /**
     * 查询绑定状态
     */
    public static final String BIND_STATE_URL = BASE_URL + "/ac-bind-state";
    public static final String BIND_STATE_URL_METHOD = "/ac-bind-state?";

    /**
     * 查询实名认证状态
     */
    public static final String REALNAME_CHECK_URL = BASE_URL + "/js/authStatus";
    public static final String REALNAME_CHECK_URL_METHOD = "/js/authStatus?";

    /**
     * H5_URL ends in a slash, so paths joined to it start without one; WX_URL above writes out the
     * same root instead of using H5_URL.
     */
    public static final String CAR_TRAVELPATHMAP_URL = H5_URL + "app/html/travelpathmap/index.html";

    /**
     * 推送服务器ip
     * */
    public static final String WeldeDex_ip ="203.0.113.10";
}
