/*
 * Application object that builds process-wide state in onCreate and keeps it in static fields for
 * the rest of the app. onCreate runs in a fixed order. The instance and context come first, since
 * the NoHttp queues and later helpers read them. The main Handler comes before creatFils, whose
 * no-card branch posts on it. creatFils comes before the photo and video folders, which need
 * f_PATH. The photo disc cache comes before the image loader that is configured with it. The class
 * also tracks open activities for finishActivity and finishAll, retries the push client id upload
 * until it succeeds, and clears session state on logOut.
 */
package com.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.bean.CarDataEntity;
import com.bean.CarLocationInfo;
import com.bean.User;
import com.iflytek.cloud.SpeechUtility;
import com.igexin.sdk.PushManager;
import com.lljjcoder.style.citylist.utils.CityListLoader;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.utils.LogUtils;
import com.utils.ScreenSwitch;
import com.utils.ToastUtils;
import com.utils.Tools;
import com.utils.UtilSharedPreference;
import com.utils.Utils;
import com.view.LockPatternUtils;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestQueue;
import com.yolanda.nohttp.download.DownloadQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.x;

public class BaseApplication extends AutoApplication {

    /**
     * Activities in creation order; BaseActivity adds itself in onCreate and removes itself in
     * onDestroy.
     */
    private static final List<Activity> mActivities = new ArrayList<Activity>();
    private final static String TAG = "BaseApplication";
    private static BaseApplication instance;
    private static Context context;
    /**
     * Both queues are created lazily on the first request and then reused for the life of the
     * process.
     */
    private static RequestQueue requestQueue;
    private static DownloadQueue downloadQueue;
    /**
     * Built in onCreate on the main thread, so runnables posted to it run there.
     */
    public static Handler mainHandler;
    public static boolean isAppOnForeground;// 是否在前台运行
    /**
     * Read by gtRunnable to stop retrying; it is cleared when a new client id arrives and on
     * logOut.
     */
    public static boolean upDataPushIdSucceed = false;// 上传推送id是否成功
    public static File f_PATH;
    public static File f_txt;
    public static File f_image;
    public static File f_apk;
    public static File f_photo;
    public static File photoDiscache;
    public static File f_video;
    public static User user;
    /**
     * The pending upload loop, kept so that a newer id or logOut can cancel it; it is null when no
     * loop is queued.
     */
    private static Runnable gtRunnable;
    public String wfclUrl = "";
    public String kckpUrl = "";

    public static String channelId = "";

    public static String sessionId;
    public static String CityName = "深圳";
    public static String CityCode = "";
    /**
     * Per-install data folder under f_PATH, chosen by creatFils; it stays null if creatFils finds
     * no card or cannot create f_PATH.
     */
    public static File f;
    /** The data folder f that "clear cache" empties (SettingActivity); set by creatFils. */
    public static File appFolder;
    public static AMapLocation myAMapLocation;
    public static CarLocationInfo carLocationInfo;
    public static boolean isDownLoad;

    public static ArrayList<CarDataEntity> carInfos = new ArrayList<>();

    public BaseApplication() {
        super();
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * Listeners for accepteMessage; each BaseActivity adds itself on create and removes itself on
     * destroy.
     */
    public static List<MessageAccepteListener> messages = new ArrayList<>();

    public interface MessageAccepteListener {
        void accepteMessage(String type);
    }

    public static Double Latitude = 11.11, Longitude = 22.22;

    /**
     * Default for every ImageLoader request: images are cached in memory and on disc, with a 100
     * ms delay before loading.
     */
    public DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().
            cacheInMemory(true).cacheOnDisc(true).delayBeforeLoading(100).build();

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.e("onCreate");

        // Starts both registries empty before any activity registers.
        BaseApplication.messages.clear();
        BaseApplication.mActivities.clear();

        instance = this;
        context = this.getApplicationContext();

        // Configures the shared AutoLayout with width 750 and multiple 2.
        AutoLayout.init().width(750).multiple(2);

        // Must follow the two assignments above, because the request queue is built from instance
        // and the download queue from context.
        BaseApplication.getNoHttpRequest();
        BaseApplication.getNoHttpDownLoad();

        // Created before creatFils, because its no-card branch posts a toast on this handler.
        mainHandler = new Handler();
        isAppOnForeground = true;
        upDataPushIdSucceed = false;
        BaseApplication.getInstance().creatFils();
        getAppName(android.os.Process.myPid());

        // Restores the saved user only when the "is_logined" flag is true; otherwise user is null.
        user = UtilSharedPreference.getBooleanValue(context, "is_logined") ? UtilSharedPreference.getUser(context) : null;

        // 语音合成初始化
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("appid=");
        stringBuffer.append("YOUR_IFLYTEK_APP_ID");
        SpeechUtility.createUtility(getApplicationContext(), stringBuffer.toString());

        CrashHandler.getInstance().init(getApplicationContext());

        // Needs f_PATH from creatFils; without it, f_photo stays unset and the call returns false.
        createPhotoFile();

        // Must run after createPhotoFile, since it chooses between f_photo and the cache
        // directory.
        createPhotoDiscacheFile();
        createVideoFile();
        // Built after photoDiscache exists, since the unlimited disc cache is rooted there and
        // names each cached file by the MD5 hash of its key.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(displayImageOptions)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .discCache(new UnlimitedDiscCache(photoDiscache)).build();
        ImageLoader.getInstance().init(configuration);

        x.Ext.init(this); // 初始化xutils框架
        x.Ext.setDebug(true); // 是否输出debug日志

        Tools.getAddress(); //获取当前地址
        CityListLoader.getInstance().loadCityData(this);//开启加载城市数据

        CityListLoader.getInstance().loadProData(this);//开启加载省份数据

        // 初始化OCR的AccessToken
        initAccessTokenWithAkSk(this);

        // 个推: the client id arrives at PushReceiver, which hands it to upDataPushId.
        PushManager.getInstance().initialize(this);
    }

    /**
     * Keeps the push client id in channelId and uploads it (gtRunnable) once a user is logged in,
     * trying again every 5 s until the upload succeeds. logOut cancels it.
     */
    public static void upDataPushId(String clientId) {
        // A changed id resets the success flag so the new id is uploaded. A repeated id after a
        // success keeps the flag true, so the loop posted below stops on its first run. clientId
        // must not be null, since equals is called on it.
        if (!clientId.equals(channelId)) {
            upDataPushIdSucceed = false;
        }
        channelId = clientId;
        // Cancels a still-pending loop so that only one upload loop runs at a time.
        if (gtRunnable != null) {
            mainHandler.removeCallbacks(gtRunnable);
        }
        gtRunnable = new Runnable() {
            @Override
            public void run() {
                if (upDataPushIdSucceed) {
                    // The loop stops by not reposting, and clearing the field leaves logOut
                    // nothing to cancel.
                    gtRunnable = null;
                    return;
                }
                Utils.upDataChannelID(context);
                // Reposts itself, so a failed upload is retried every 5000 ms until the flag turns
                // true. mainHandler must already exist, so this depends on onCreate having run.
                mainHandler.postDelayed(this, 5000);
            }
        };
        mainHandler.post(gtRunnable);
    }

    /**
     * 用明文ak，sk初始化
     */
    public static void initAccessTokenWithAkSk(Context context) {
        OCR.getInstance(context).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // 调用成功，返回AccessToken对象
                String token = result.getAccessToken();
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                Log.e(TAG, "ocr token失败");
                // 调用失败，返回OCRError对象
            }
        }, context.getApplicationContext(), "YOUR_OCR_API_KEY", "YOUR_OCR_SECRET_KEY");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, before onCreate, so classes in secondary dex files can
        // load for everything that onCreate sets up.
        MultiDex.install(this);
    }

    /**
     * 获得下载队列
     */
    public static DownloadQueue getNoHttpDownLoad() {
        if (downloadQueue == null) {
            downloadQueue = NoHttp.newDownloadQueue(context);
        }
        return downloadQueue;
    }

    public static RequestQueue getNoHttpRequest() {
        if (requestQueue == null) {
            requestQueue = NoHttp.newRequestQueue(instance);
            // Turns on NoHttp debug logging when the request queue is first built.
            Logger.SDebug = true;
        }
        return requestQueue;
    }

    /**
     * Returns the process name for pid, or null if no running process matches. An entry whose
     * lookup throws is skipped.
     */
    private String getAppName(int pid) {
        String processName = null;
        List processes = ((ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        Iterator iterator = processes.iterator();
        PackageManager pm = this.getPackageManager();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (iterator.next());
            try {
                if (info.pid == pid) {
                    CharSequence label = pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    public static void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public static void finishActivity(Class<?> cls) {
        // Finishes only the first tracked activity whose exact class is cls; subclasses do not
        // match.
        for (Activity activity : mActivities) {
            if (activity == null) continue;
            if (activity.getClass().equals(cls)) {
                Tools.Log(activity.getClass().getName());
                // The break right after this removal ends the for-each, whose iterator could
                // otherwise throw ConcurrentModificationException on the changed list.
                mActivities.remove(activity);
                ScreenSwitch.finish(activity);
                break;
            }
        }
    }

    public static void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public void finishAll() {
        // Finishes each non-null entry, then empties the list and cancels every request in the
        // shared queue that is tagged with the application instance.
        for (int i = 0; i < mActivities.size(); i++) {
            if (mActivities.get(i) != null) {
                ScreenSwitch.finishNormal(mActivities.get(i));
                Tools.Log(mActivities.get(i).getClass().getName());
            }
        }
        mActivities.clear();
        if (requestQueue != null) {
            requestQueue.cancelAll(instance);
        }
    }

    /**
     * Finishes every tracked activity except those whose exact class is cls. The list is not
     * cleared here; finished entries leave it when each BaseActivity's onDestroy calls
     * removeActivity.
     */
    public static void finishAll(Class<? extends Activity> cls) {
        for (int i = 0; i < mActivities.size(); i++) {
            if (mActivities.get(i) != null) {
                if (!cls.equals(mActivities.get(i).getClass())) {
                    ScreenSwitch.finishNormal(mActivities.get(i));
                    Tools.Log(mActivities.get(i).getClass().getName());
                }
            }
        }
    }

    /**
     * Sets up the folder tree on external storage: the public Icar_Phone folder, one data folder f
     * inside it, and txt, image and apk subfolders in f. Without a card, a toast is posted on
     * mainHandler and no folder field is set.
     */
    public void creatFils() {
        if (Tools.IsSDCardExist()) {
            // 如果手机有内存卡
            // 创建公共文件夹
            f_PATH = new File(
                    Environment.getExternalStorageDirectory()
                            + File.separator + "Icar_Phone");
            if (!f_PATH.exists()) {
                if (!f_PATH.mkdirs()) {
                    LogUtils.v(TAG, "f_PATH创建失败");
                    // Returning here leaves f, appFolder and the subfolders unset, so the later
                    // helpers find no folder.
                    return;
                } else
                    LogUtils.v(TAG, "f_PATH创建成功");
            }

            // The data folder's name is kept in preferences, so the same folder is reused across
            // starts for as long as it exists.
            String folder = UtilSharedPreference.getStringValue(context, Constants.FileName);
            if (!TextUtils.isEmpty(folder)) {
                File folderFile = new File(f_PATH, folder);
                if (folderFile.exists()) {
                    f = new File(f_PATH, folder);
                } else {
                    // A saved folder that no longer exists is replaced by a fresh name: "f_" plus
                    // the current epoch milliseconds.
                    folder = "f_" + System.currentTimeMillis();
                    f = new File(f_PATH, folder);
                    // The new name is saved only if the folder was actually created, so a failed
                    // mkdirs leads to a fresh name on the next start.
                    if (!f.exists() && f.mkdirs()) {
                        UtilSharedPreference.saveString(context, Constants.FileName, folder);
                    }
                }

            } else {
                folder = "f_" + System.currentTimeMillis();
                f = new File(f_PATH, folder);
                if (!f.exists() && f.mkdirs()) {
                    UtilSharedPreference.saveString(context, Constants.FileName, folder);
                }
            }

            appFolder = f;
            //创建文本文件夹
            f_txt = new File(f, "f_txt");
            if (!f_txt.exists()) {
                if (f_txt.mkdirs()) {
                    LogUtils.v(TAG, "f_txt创建成功");
                }
            }

            //创建图片文件夹
            f_image = new File(f, "f_image");
            if (!f_image.exists()) {
                if (f_image.mkdirs()) {
                    LogUtils.v(TAG, "f_image创建成功");
                }
            }

            //创建APK文件夹
            f_apk = new File(f, "f_apk");
            if (!f_apk.exists()) {
                if (f_apk.mkdirs()) {
                    LogUtils.v(TAG, "f_apk创建成功");
                }
            }

        } else {
            // 没有内存卡
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showLong(instance, "手机没有内存卡");
                }
            });

        }
    }

    public static boolean createPhotoFile() {
        // Returns true if the folder already exists or mkdirs made it, and false if there is no
        // f_PATH or mkdirs failed.
        if (f_PATH != null && f_PATH.exists()) {
            f_photo = new File(f_PATH, "f_photo" + File.separator);
            if (!f_photo.exists()) {
                return f_photo.mkdirs();
            }
            return true;
        } else {
            return false;
        }
    }

    public static void createPhotoDiscacheFile() {
        // With f_photo null, the disc cache is placed in the app's internal cache folder.
        photoDiscache = new File(f_photo != null ? f_photo : context.getCacheDir(), "photoDiscacheFile");
        if (!photoDiscache.exists()) {
            photoDiscache.mkdirs();
        }
    }

    public static void createVideoFile() {
        // f_video stays unset when f_PATH is missing, and no error is reported.
        if (f_PATH != null && f_PATH.exists()) {
            f_video = new File(f_PATH, "f_video" + File.separator);
            if (!f_video.exists()) {
                f_video.mkdirs();
            }
        }
    }

    public String getCurrentUserAccountId() {
        // With no logged-in user, null is returned instead of an account id.
        if (user == null) {
            return null;
        }
        return user.getAccountId();
    }

    public static void logOut() {
        // Clears the user in memory and in preferences, the session and location fields, and the
        // push upload state. Because channelId is now empty, the next upDataPushId call sees a
        // changed id and uploads again.
        user = null;
        UtilSharedPreference.saveBoolean(context, "is_logined", false);
        UtilSharedPreference.cleanUser(context);
        channelId = "";
        sessionId = null;
        carLocationInfo = null;
        myAMapLocation = null;
        upDataPushIdSucceed = false;
        // Cancels a pending upload loop; the mainHandler check covers a call made before onCreate
        // created the handler.
        if (gtRunnable != null && mainHandler != null) {
            mainHandler.removeCallbacks(gtRunnable);
            gtRunnable = null;
        }

        LogUtils.v(TAG, "清理账号");
    }

    public static void clearLock() {
        // Resets everything the lock screen depends on: the stored pattern, the error timeout and
        // the error count (both to 0), and the lock flag that BaseActivity.onResume checks.
        new LockPatternUtils(context).clearLock(context);
        UtilSharedPreference.saveLong(context, Constants.getLockErrorTimeOut(), 0L);
        UtilSharedPreference.saveBoolean(context, Constants.getIsLockPattern(), false);
        UtilSharedPreference.saveInt(context, Constants.getLockErrorTimes(), 0);
    }

}
