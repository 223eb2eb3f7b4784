/*
 * Static helpers for an Android app: reading device identifiers through system services,
 * reflection or a shell command, checking storage, camera preview and network state, URL coding
 * and DNS lookup, MD5 hex digests, relative-time labels, inspecting running tasks and jumping to
 * the home screen. Most methods stand alone; the chains are getTimePassed through getDateDiff to
 * truncateDate, videoEncode through mergePasswordAndSalt and byteToHex, and getIntMacAddress
 * through getMacAddress. The static MAC field is shared state: getIntMacByShell fills it and
 * getMacAddress returns it before asking the Wi-Fi service, so the order of those calls changes
 * what getMacAddress reports.
 */
package drabeto.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 工具类
 * */
public class DrabetoUtils {

    /**
     * 首页键
     */
    public static final String HOME_PAGE = "com.android.internal.policy.impl.homekey";
    /**
     * Date patterns used by getTimePassed: the full one for messages from an earlier year, the
     * month-day one for messages more than a day old in the current year.
     */
    public static final String BIRTH_DATE_FORMAT = "yyyy-MM-dd";
    public static final String ONLY_DATE_FORMAT = "MM-dd";

    /**
     * 获取设备的SN
     */
    public static String getSN() {
        String serial = null;
        final String SYSTEM_PROPERTIES_CLASS = "android.os.SystemProperties";
        try {
            // SystemProperties is not in the public SDK, so its static get is reached by
            // reflection; any reflection or invocation failure returns null, while a null property
            // value becomes an empty string, so callers can see two different empty results.
            Class<?> clazz = Class.forName(SYSTEM_PROPERTIES_CLASS);
            Method get = clazz.getMethod("get", String.class);
            serial = (String) get.invoke(null, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return serial != null ? serial : "";
    }

    /**
     * 判断当前路径下是否有SD卡
     */
    public static boolean isSDCardExist(String path) {
        try {
            // Probes writability by creating a file named from the current milliseconds plus .txt
            // directly in path and deleting it again; a missing directory, a read-only volume or a
            // denied permission ends as false, either through the exists check or the catch.
            String testFilePath = path + File.separator + System.currentTimeMillis() + ".txt";
            File file = new File(testFilePath);
            file.createNewFile();
            if (file.exists()) {
                file.delete();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取外置SD卡路径
     *
     * @return 第二个存储卷的路径，没有则为空
     */
    public static String getRootPath(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        String path = null;
        try {
            // getVolumePaths is not public API, so it is called by reflection; the second entry is
            // taken as the external card, and fewer than two volumes or any failure leaves path
            // null.
            String[] volumePaths = (String[]) storageManager.getClass().getMethod("getVolumePaths").invoke(storageManager);
            if (volumePaths.length >= 2) {
                path = volumePaths[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 判断是否有预览
     */
    public static boolean isPreview(Camera camera) {
        try {
            // previewEnabled is reached by reflection and its boxed result is compared as text, so
            // only a value that prints exactly "true" counts; a null result or any of the listed
            // reflection failures gives false.
            Method m = Camera.class.getDeclaredMethod("previewEnabled", new Class[0]);
            Object obj = m.invoke(camera, new Object[0]);
            if (obj == null) return false;
            String status = obj.toString();
            if (status.equals("true")) {
                return true;
            }
            return false;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 采用linux的cat命令来获取MAC地址
     */
    private static String MAC;

    /**
     * Reads the wlan0 hardware address from sysfs and caches it in MAC as a decimal string; once
     * MAC is non-empty, later calls and getMacAddress return it without running the shell again.
     */
    public static String getIntMacByShell() {

        if ((MAC != null) && !("".equals(MAC))) {
            return MAC;
        }

        // 采用linux的cat命令来获取wlan0的物理地址
        String macSerial = "";
        String line = "";
        try {
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            try {
                InputStreamReader ir = new InputStreamReader(process.getInputStream());
                LineNumberReader input = new LineNumberReader(ir);
                try {
                    // line starts as an empty string so the loop runs at least once; it stops when
                    // readLine returns null, and every non-null line is trimmed and appended.
                    for (; null != line; ) {
                        line = input.readLine();
                        if (line != null) {
                            macSerial += line.trim(); // 去空格
                        }
                    }
                } finally {
                    // The reader is closed before the process is destroyed, and both finally
                    // blocks run even if reading throws.
                    input.close();
                }
            } finally {
                process.destroy();
            }
            // Colons are stripped and the hex digits parsed as a base-16 long, e.g.
            // "00:00:00:00:01:00" becomes "000000000100" and then "256"; if nothing was read, MAC
            // is returned as it was, which may be null.
            if (!macSerial.equals("")) {
                String macStr = macSerial.replace(":", "");
                long longMac = Long.valueOf(macStr, 16);
                return MAC = String.valueOf(longMac);
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return MAC;
    }

    /**
     * 获取int类型的mac
     */
    public static String getIntMacAddress(Context context) {
        // Same colon-stripping and base-16 conversion as getIntMacByShell, applied to
        // getMacAddress's result; an empty or null address gives an empty string instead of a
        // number.
        String mac = getMacAddress(context);
        if ((mac != null) && !(mac.equals(""))) {
            String macStr = mac.replace(":", "");
            long longMac = Long.valueOf(macStr, 16);
            return String.valueOf(longMac);
        }
        return "";
    }

    /**
     * 获取物理地址
     */
    public static String getMacAddress(Context context) {
        // A non-empty cached MAC wins over the Wi-Fi service, so after getIntMacByShell has run
        // this returns the decimal form rather than colon-separated text.
        if ((MAC != null) && !("".equals(MAC))) {
            return MAC;
        }
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        String address = "";
        if (wi != null) {
            address = wi.getMacAddress();
        }
        // A missing WifiInfo keeps the empty default and a null address is mapped to empty, so a
        // value returned from here is never null.
        if (address == null) {
            return "";
        } else {
            return address;
        }
    }

    /**
     * 取手机IMEI
     *
     * @return null when the device id is not available
     */
    public static String getImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        return telephonyManager.getDeviceId();
    }

    /**
     * 取SIM卡ICCID
     *
     * @return null when SIM card is not ready or absent
     */
    public static String getICCID(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        return telephonyManager.getSimSerialNumber();
    }

    /**
     * 判断是否有网络连接
     */
    public static boolean hasNetwork(Context context) {
        //创建网络管理器
        ConnectivityManager connectivityManager;
        //获取网络连接管理器
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取活动的网络连接信息
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        // Needs an active network that is both available and connected; with no active network
        // getActiveNetworkInfo returns null and the result is false.
        return (activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo
                .isConnected());
    }

    /**
     * 判断是否有wifi网络连接
     */
    public static boolean hasWifi(Context context) {
        ConnectivityManager connectivityManager;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Only the active network is examined, so a connected Wi-Fi link that is not the active
        // one still reports false.
        return (activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected() && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * URLDecoder.decode解码
     */
    public static String urlDecode(String source) throws IOException {
        // Form-style decoding with UTF-8: "+" turns back into a space and percent escapes such as
        // "%26" into their characters.
        return URLDecoder.decode(source, "UTF-8");
    }

    /**
     * URLEncoder.encode编码
     */
    public static String urlEncode(String source) throws IOException {
        // Form-style encoding with UTF-8, so a space becomes "+" rather than "%20", e.g. "a b&c"
        // becomes "a+b%26c".
        return URLEncoder.encode(source, "UTF-8");
    }

    /**
     * 获取domain的InetAddress
     */
    public static String getInetAddress(String domain) {
        String ip = "";
        try {
            // Resolving a host name may block on a DNS lookup, while an IP literal is parsed
            // without one; an unresolvable name yields an empty string.
            InetAddress addr = InetAddress.getByName(domain);
            ip = addr.getHostAddress();
        } catch (UnknownHostException e) {
            ip = "";
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * Raw 16-byte MD5 of the text's UTF-8 bytes; md5 returns the same digest as 32 lowercase hex
     * characters.
     */
    public static byte[] md5Byte(String text) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(text.getBytes("UTF-8"));
        return md.digest();
    }

    public static String md5(String text) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(text.getBytes("UTF-8"));
        byte[] digest = md.digest();

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            // High nibble, then low nibble, each made a lowercase digit by Character.forDigit;
            // masking before the shift keeps a negative byte from sign-extending, e.g. byte 0xA7
            // gives 'a' then '7'.
            sb.append(Character.forDigit((digest[i] & 0xf0) >> 4, 16));
            sb.append(Character.forDigit(digest[i] & 0xf, 16));
        }
        return sb.toString();
    }

    /**
     * 获取到时间距离
     *
     * @param createMsgTime 传入的日期
     */
    public static String getTimePassed(Date createMsgTime) {
        Calendar currentTime = Calendar.getInstance();
        Calendar msgTime = Calendar.getInstance();
        msgTime.setTime(createMsgTime);

        // Counts whole calendar days from the message to now: a future date gives "刚刚", two or
        // more days a formatted date, exactly one "昨天", and the same day a minute or hour count.
        long days = getDateDiff(currentTime, msgTime);
        if (days < 0) {
            return "刚刚";
        } else if (days > 1) {
            //如果是同一年
            if (currentTime.get(Calendar.YEAR) == msgTime.get(Calendar.YEAR)) {
                SimpleDateFormat sdf = new SimpleDateFormat(ONLY_DATE_FORMAT, Locale.getDefault());
                return sdf.format(createMsgTime);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat(BIRTH_DATE_FORMAT, Locale.getDefault());
                return sdf.format(createMsgTime);
            }
        } else if (days == 1) {
            return "昨天";
        } else {
            // The same-day case uses the untruncated times, which still hold their real values
            // because getDateDiff works on copies; a message at 09:15 read at 11:40 is 145 minutes
            // old and prints "2小时前", and one read at 09:16 prints "刚刚".
            long diff = currentTime.getTimeInMillis() - msgTime.getTimeInMillis();
            long minuteTime = diff / (60 * 1000);
            if (minuteTime == 1 || minuteTime == 0) {
                return "刚刚";
            } else if (minuteTime < 60) {
                return minuteTime + "分钟前";
            } else {
                return (minuteTime / 60) + "小时前";
            }
        }
    }

    private static long getDateDiff(Calendar c1, Calendar c2) {
        // Both calendars are replaced by midnight copies, leaving the caller's objects unchanged,
        // so the result counts calendar days rather than 24-hour spans: 23:00 on the 3rd to 08:00
        // on the 5th gives 2. A positive result means c2 is earlier than c1.
        c1 = DrabetoUtils.truncateDate(c1);
        c2 = DrabetoUtils.truncateDate(c2);

        long time1 = c1.getTimeInMillis();
        long time2 = c2.getTimeInMillis();
        // Rounding to the nearest multiple of 86,400,000 ms absorbs a daylight-saving hour.
        return Math.round((time1 - time2) / (1000d * 60 * 60 * 24));
    }

    public static Calendar truncateDate(Calendar c) {
        return truncateDate(c.getTime());
    }

    public static Calendar truncateDate(Date d) {
        // Builds a new Calendar in the default time zone instead of editing the argument, then
        // zeroes every field below the day.
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * 映射实现
     */
    private static char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Hex MD5 of the text with the salt appended; if hashing throws, the plain text comes back
     * unchanged, so the result is not always a 32-character digest.
     */
    public static String videoEncode(String plainText, Object salt) {
        String password = mergePasswordAndSalt(plainText, salt);
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] result = digest.digest(password.getBytes("UTF-8"));
            return byteToHex(result);
        } catch (Exception e) {
            e.printStackTrace();
            return plainText;
        }

    }

    private static String mergePasswordAndSalt(String password, Object salt) {
        // A null or whitespace-only salt adds nothing; otherwise the salt's toString is appended
        // untrimmed, e.g. "abc" with salt 42 becomes "abc42".
        if (salt == null || "".equals(salt.toString().trim())) {
            return password;
        } else {
            return password + salt.toString();
        }
    }

    private static String byteToHex(byte[] bs) {
        int amt = bs.length;
        StringBuilder buffer = new StringBuilder(2 * amt);
        for (int i = 0; i < amt; i++) {
            // Masking and then an unsigned shift give an index from 0 to 15 into HEX_CHARS even
            // for negative bytes, so the output matches md5's lowercase form.
            int c0 = (bs[i] & 0xF0) >>> 4;
            int c1 = bs[i] & 0x0F;
            buffer.append(DrabetoUtils.HEX_CHARS[c0]).append(DrabetoUtils.HEX_CHARS[c1]);
        }
        return new String(buffer);
    }

    /**
     * 栈顶Activity是否包含指定名称
     */
    public static boolean isRecordActivityOpen(Context context, String stringComponentName) {
        if (context == null || TextUtils.isEmpty(stringComponentName)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        // Only the first task, the most recent one, is checked, and the match is a substring test
        // on the short class name, so "Main" also matches ".ui.MainActivity".
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
        Log.e("DrabetoUtils", "list.size() " + list.size());
        if (list.size() >= 1) {
            if (list.get(0).topActivity.getShortClassName().contains(stringComponentName)) {
                return true;
            }
        }

        return false;
    }


    /**
     * 运行中的任务里是否有包含指定名称的Activity
     */
    public static boolean isActivityOpen(Context context, String stringComponentName) {
        if (context == null || TextUtils.isEmpty(stringComponentName)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
        Log.e("DrabetoUtils", "list.size() " + list.size());
        // Any of up to 100 tasks counts, not just the foreground one; each top activity name is
        // logged at error level along the way.
        for (ActivityManager.RunningTaskInfo info : list) {
            Log.e("DrabetoUtils", "taskInfo.topActivity.getShortClassName() " + info.topActivity.getShortClassName());
            if (info.topActivity.getShortClassName().contains(stringComponentName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHomeActivityShow(Context context, String strName) {
        if (context == null || TextUtils.isEmpty(strName)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo taskInfo : list) {
            Log.e("TestActivity", "taskInfo.topActivity.getShortClassName() " + taskInfo.topActivity.getShortClassName());
        }
        Log.e("TestActivity", "list.size() " + list.size());
        // Looks at the task just behind the foreground one, so fewer than two tasks gives false.
        if (list.size() >= 2) {
            Log.e("TestActivity", "list.get(0).topActivity.getShortClassName() = " + list.get(0).topActivity.getShortClassName());
            Log.e("TestActivity", "list.get(1).topActivity.getShortClassName() = " + list.get(1).topActivity.getShortClassName());
            if (list.get(1).topActivity.getShortClassName().contains(strName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 只显示一个
     */
    public static boolean isHomeOnlyShow(Context context, String strName) {
        if (context == null || TextUtils.isEmpty(strName)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo taskInfo : list) {
            Log.e("TestActivity", "taskInfo.topActivity.getShortClassName() " + taskInfo.topActivity.getShortClassName());
        }
        Log.e("TestActivity", "list.size() " + list.size());
        if (list.size() >= 1) {
            Log.e("TestActivity", "list.get(0).topActivity.getShortClassName() = " + list.get(0).topActivity.getShortClassName());
            // Same test as isRecordActivityOpen on the first task's top activity, with extra
            // logging.
            if (list.get(0).topActivity.getShortClassName().contains(strName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 跳到home
     */
    public static void returnHome(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK lets this start from a context that is not an Activity; the HOME_PAGE broadcast
        // goes out after the launch request.
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(home);
        context.sendBroadcast(new Intent(HOME_PAGE));
    }

}
