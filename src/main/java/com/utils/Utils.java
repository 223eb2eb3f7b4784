/*
 * Static helpers sit alongside a set of shared constants: broadcast and preference key strings,
 * mode flags, and log paths built from external storage. The helpers cover a time-based
 * double-click guard, timestamp formatting, city-ID lookup in a bundled JSON asset, asset text
 * reading, a digit check, and opening a payment QR code through a VIEW intent. They also read
 * manifest meta-data and the version code, cut a file name from a path, and upload the push
 * channel id. Shared state is the static lastClickTime plus BaseApplication.channelId,
 * BaseApplication.user and BaseApplication.upDataPushIdSucceed, which upDataChannelID reads or
 * sets.
 */
package com.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.base.BaseApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lljjcoder.style.citylist.bean.CityInfoBean;
import com.lljjcoder.utils.utils;
import com.utils.JsonParse.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;

public class Utils {

    private static final String TAG = Utils.class.getSimpleName();
    public static final boolean isDebug = true;

    public static final boolean isWriteDebug = true;
    public static final boolean isShowToast = true;
    public static final String TRAFFIC = "trafficbroadcast";
    public static final String SCREEN = "screenon";
    public static final boolean YES_MODE = true;
    public static final boolean NO_MODE = false;
    public static final String CAMERA = "camerabroadcast";
    public final static String DEVIATION = "deviationrecalculation";
    public final static String JAM = "jamrecalculation";
    public final static String ISEMULATOR = "isemulator";
    public final static String ACTIVITYINDEX = "activityindex";
    public final static String DAY_NIGHT_MODE = "daynightmode";
    public final static String THEME = "theme";
    public static final boolean DAY_MODE = false;
    public static final boolean NIGHT_MODE = true;
    public static final int SIMPLEHUDNAVIE = 0;
    public static final int EMULATORNAVI = 1;
    public static final int SIMPLEGPSNAVI = 2;
    public static final int SIMPLEROUTENAVI = 3;
    // 开关模式
    public static final boolean OPEN_MODE = true;
    public static final boolean CLOSE_MODE = false;
    /**
     * Static, so a single double-click window applies to every caller in the process.
     */
    private static long lastClickTime;
    private static final String packageName = "com.dratalia.car";
    /**
     * Read once, when the class is loaded; EXCEPTION_PATH and LOG_PATH become "<external
     * storage>/android/<packageName>/errorlog/" and ".../log/".
     */
    private static final String SDCardPath = Environment.getExternalStorageDirectory().getPath();
    public static final String EXCEPTION_PATH = SDCardPath + "/android/" + packageName + "/errorlog/";
    public static final String LOG_PATH = SDCardPath + "/android/" + packageName + "/log/";
    public static final String LOG_FILE_NAME = "log.txt";
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes.
     */
    public static final long LOG_FILE_SIZE = 2 * 1024 * 1024;
    private static int mScrWidth, mScrHeight;
    public static final String TOTAL_TIME = "total_time";
    public static final String REMAIN_TIME = "remain_time";
    public static final String ACTION_DRIVING_TIME = "action_driving_timing";
    /**
     * 文件名使用的时间格式
     */
    public static DateFormat FILE_NAME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    /**
     * lastClickTime starts at 0, so the first call returns false. With a click accepted at t=10000
     * ms, a click at 11500 gives elapsed 1500 < 2000 and returns true without moving
     * lastClickTime. A click at 12100 gives 2100 and returns false, becoming the new reference.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long elapsed = time - lastClickTime;
        if (elapsed < 2000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static String getTime() {
        // A new formatter is built on each call; milliseconds follow a colon, as in HH:mm:ss:SSS.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        Date date = new Date(System.currentTimeMillis());
        return format.format(date);
    }

    /**
     * Parses the whole asset on every call and scans provinces in order. It returns the id of the
     * first city CityInfoBean.findCity matches, or null when nothing matches or the parse gives
     * null or an empty list. The JSON is read by the library's utils.getJson, not by getJson
     * below.
     */
    public static String getCityId(Context context, String city) {
        ArrayList<CityInfoBean> provinces = new ArrayList<>();
        String jsonData = utils.getJson(context, "china_city_data.json");

        Type beanType = new TypeToken<ArrayList<CityInfoBean>>() {
        }.getType();
        Gson gson = new Gson();
        provinces = gson.fromJson(jsonData, beanType);

        if (provinces != null && !provinces.isEmpty()) {
            for (int i = 0; i < provinces.size(); i++) {
                ArrayList<CityInfoBean> cities = provinces.get(i).getCityList();
                CityInfoBean cityInfoBean = CityInfoBean.findCity(cities, city);
                if (cityInfoBean != null) {
                    Log.e(TAG, "mCityInfoBean.getName() " + cityInfoBean.getName());
                    return cityInfoBean.getId();
                }
            }
        } else {
            Log.e(TAG, "mProvinceBeanArrayList == null");
        }
        return null;
    }

    /**
     * readLine drops line terminators, so the lines are joined with no separator: "a\nb" becomes
     * "ab", which leaves JSON intact. On IOException, whatever was read so far is returned,
     * possibly "".
     */
    public static String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = context.getAssets().open(fileName);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            try {
                // Closing the BufferedReader also closes the stream it wraps, so the stream is
                // closed directly only when the reader was never created.
                if (bufferedReader != null) {
                    bufferedReader.close();
                } else if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return stringBuilder.toString();

    }

    /**
     * 判断是否是数字
     */
    public static boolean isNumber(String str) {
        // matches() needs the whole string to be digits: "123" gives true, "12a" and "-1" give
        // false, and "" gives true because the pattern allows zero characters.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 判断是否安装支付宝
     *
     * @return true 为已经安装
     */
    public static boolean checkAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // A non-null component means some installed activity handles this scheme URI.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    public static void startZFB(Context context, String payQrCode) {
        Intent intent = new Intent("android.intent.action.VIEW");
        String headUrl = "";
        String qrcodeUrl = "";
        // With at least two "&" parts, headUrl is the first part plus "&qrcode=", and qrcodeUrl is
        // the second part minus its first 7 characters: "x&qrcode=abc" gives "abc". If the
        // substring throws, the exception is swallowed and qrcodeUrl keeps the whole second part.
        String[] urlParts = payQrCode.split("&");
        try {
            if (urlParts.length >= 2) {
                headUrl = urlParts[0] + "&qrcode=";
                Log.e(TAG, " qrcodeUrl 1 " + urlParts[1]);
                qrcodeUrl = urlParts[1];
                qrcodeUrl = qrcodeUrl.substring(7, qrcodeUrl.length());
            }
        } catch (Exception e) {

        }

        Log.e(TAG, " headUrl " + headUrl);
        Log.e(TAG, " qrcodeUrl " + qrcodeUrl);
        qrcodeUrl = URLEncoder.encode(qrcodeUrl);

        // The intent's data is the unmodified payQrCode string.
        Uri uri = Uri.parse(payQrCode);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * 获取app meta中指定key的值
     */
    public static String getMetaValue(Context context, String metaKey) {
        Bundle metaData = null;
        String value = null;
        // Returns null when the context or key is null, the package is not found, there is no
        // meta-data, or the key is missing; Bundle.getString also gives null when the value is not
        // a String.
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                value = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return value;
    }

    /**
     * 获取软件当前版本号
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Any failure falls through to the return of 0 below.
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 截取文件名称
     */
    public static String getUrlFileName(String urlPath) {
        if (urlPath == null) {
            return null;
        }
        // "dir/sub/file.apk" gives "file.apk", a string without '/' is returned whole, and a
        // trailing '/' gives "".
        int separatorIndex = urlPath.lastIndexOf('/');
        return (separatorIndex > -1) ? urlPath.substring(separatorIndex + 1) : urlPath.substring(0);
    }

    /**
     * 上传推送ID到服务器
     */
    public static void upDataChannelID(final Context context) {
        try {
            // Sends nothing unless a channel id is known and a user is loaded; the request body is
            // pushid plus clienttype 1.
            if (!TextUtils.isEmpty(BaseApplication.channelId) && BaseApplication.user != null) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("pushid", BaseApplication.channelId);
                map.put("clienttype", 1);
                LogUtils.v(TAG, "pushid =" + BaseApplication.channelId);
                NetWorkUtils.postToService(context, "https://api.example/ac-upload-push", map, new NetWorkUtils.RequestCallBackListener() {
                    @Override
                    public void onStart(long total) {

                    }

                    @Override
                    public void onLoading(int totalLength, int progress, long speed) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            SimpleArrayMap<String, String> resultMap = JsonParser.getUpDataChannelID(result.trim());
                            String resultCode = resultMap.get("resultCode");
                            String errorMsg = resultMap.get("errorMsg");
                            // Only resultCode "200" sets upDataPushIdSucceed; any other code
                            // returns without changing the flag.
                            if ("200".equals(resultCode)) {
                                LogUtils.v(TAG, "upDataChannelID() onSuccess()上传推送成功=" + result);
                                BaseApplication.upDataPushIdSucceed = true;
                            }
                            return;
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            // A parse failure shows a toast through the captured context, which is
                            // why the parameter is final.
                            ToastUtils.showShort(context,
                                    "服务器数据错误");
                            return;
                        }
                    }

                    @Override
                    public void onCancelled(Exception e) {
                        LogUtils.v(TAG, "upDataChannelID() onCancelled()上传推送失败， e = " + e);
                    }

                    @Override
                    public void onFailure(Exception e, String message) {
                        LogUtils.v(TAG, "upDataChannelID() onFailure()上传推送失败， e = " + e);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
