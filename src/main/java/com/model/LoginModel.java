/*
 * Logs a user in against the account service and stores the returned user. `requestData` records
 * the account, password and first-registration flag, then `requestLogin` either posts the
 * credentials or, when a cached user with the same credentials has an expired token, calls
 * `refresh`. Both paths hand the raw response to `LoginResponseTask`. That task parses the
 * response off the UI thread, saves the user and broadcasts bind actions on success, and then
 * calls `response` on the UI thread to navigate or show the error. The progress dialog is shown by
 * the listener's `onStart` and dismissed on failure or after the task finishes.
 */
package com.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.base.BaseApplication;
import com.bean.User;
import com.utils.ILog;
import com.utils.JsonParse.ResponseParse;
import com.utils.MyDialog;
import com.utils.NetWorkUtils;
import com.utils.SwitchModule;
import com.utils.ToastUtils;
import com.utils.UtilSharedPreference;
import com.utils.interfaces.IModel;
import com.dratalia.car.DriverBindActivity;

import drabeto.utils.DrabetoUtils;
import drabeto.dratalia.RequestUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LoginModel implements IModel<ResponseParse<User>> {
    private static final String TAG = "LoginModel";
    public Context mContext;
    private Dialog dialog;
    /**
     * Stored so that `saveData` and the 401 re-login inside `LoginResponseTask` can reuse the
     * password after `requestLogin` returns.
     */
    private String mPasswd = "";
    private String account = "";
    /**
     * Only the exact string "true" counts as a first registration; any other value, including "",
     * skips the driver-binding screen.
     */
    private String isFirstRegist="";//true ：第一次登录  false:非第一次登录

    public LoginModel() {
    }

    public LoginModel(Context context) {
        this.mContext = context;
    }

    @Override
    public void requestData(String... strings) {
        // Callers must pass at least three strings in this order: account, password,
        // first-registration flag. Fewer strings throw `ArrayIndexOutOfBoundsException`.
        account = strings[0];
        mPasswd = strings[1];
        isFirstRegist = strings[2];
        requestLogin(account, mPasswd);
    }

    @Override
    public void response(ResponseParse<User> responseParse) {
        // Called from `onPostExecute`, so it runs on the UI thread. `mContext` must be an
        // `Activity` here because of the cast on success.
        int result = responseParse.getCode();
        String errorMsg = responseParse.getErrorMsg();
        if (200 == result) {
            mContext.sendBroadcast(new Intent("com.login.ok.baseApplication"));
            SwitchModule.showMainActivity((Activity) mContext,null,true);
            if (isFirstRegist.equals("true")){
                toDriver();
            }
        } else {
            ToastUtils.showShort(mContext, errorMsg);
        }
    }

    @Override
    public void initDataFromDB() {

    }

    @Override
    public void saveData(ResponseParse<User> response) {
        User user = response.getData();
        ILog.d(TAG, "userid = "+user.getUserid());
        BaseApplication.getInstance().user = user;
        // The password is copied onto the cached user so that a later `requestLogin` can match
        // both account and password against it and take the token-expiry branch.
        BaseApplication.getInstance().user.setPasswd(mPasswd);
        UtilSharedPreference.setUser(mContext, BaseApplication.getInstance().user);
        UtilSharedPreference.saveBoolean(mContext, "is_logined", true);
        ILog.d(TAG, "保存user信息 ");
    }

    public NetWorkUtils.RequestCallBackListener mLoginCallBackListener = new NetWorkUtils.RequestCallBackListener() {

        @Override
        public void onSuccess(String result) {
            // Called with the raw body; parsing and saving happen in `LoginResponseTask`, not in
            // this callback.
            ILog.d(TAG, "mLoginCallBackListener.onSuccess() result = " + result);
            new LoginResponseTask().execute(result);
        }

        public void onFailure(java.lang.Exception e, String message) {
            onRequestFailed(e);
        }

        @Override
        public void onStart(long number) {
            onRequestStart();
        }

        @Override
        public void onLoading(int current, int total, long number) {
        }

        @Override
        public void onCancelled(Exception e) {
        }
    };

    //POST请求
    public void requestLogin(String account, String passwd) {
        // An empty or null account or password shows a toast and sends no request.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(passwd)) {
            /**
             ac-login          账号登入接口
             请求方式：POST
             参数：json格式
             {
             account   String       账号
             passwd    String       密码
             }
             */
            Map<String, Object> params = new HashMap<String, Object>();
            try {
                params.put("account", account);
                params.put("passwd", passwd);
                ILog.d(TAG, "account " + account);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The token check applies only when a user is cached and both the account and the
            // password match it; any other login posts the credentials directly.
            if (BaseApplication.user != null && account.equals(BaseApplication.user.getAccount())
                    && passwd.equals(BaseApplication.user.getPasswd())){
                String tokenexpire = BaseApplication.user.getTokenexpire();
                ILog.d(TAG, "tokenexpire =  "+tokenexpire);
                if (!TextUtils.isEmpty(tokenexpire)){
                    //如果token过期，刷新
                    if ((Long.parseLong(tokenexpire)-System.currentTimeMillis()/1000)<0){
                        // `refresh` does not go through `mLoginCallBackListener`, so
                        // `onRequestStart` is not called and no progress dialog is shown on this
                        // path.
                        refresh();
                    }else {
                        try {
                            NetWorkUtils.postToService(mContext, "https://api.carapp.example/ac-login", params, mLoginCallBackListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    try {
                        NetWorkUtils.postToService(mContext, "https://api.carapp.example/ac-login", params, mLoginCallBackListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }else {
                try {
                    NetWorkUtils.postToService(mContext, "https://api.carapp.example/ac-login", params, mLoginCallBackListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            ToastUtils.showShort(mContext, "账号密码不能为空！");
        }
    }

    public void onRequestStart() {
        // If no dialog exists, or the existing one is already showing, a new dialog is created and
        // shown; an existing hidden dialog is shown again.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        } else {
            dialog = MyDialog.getInstance().setMessageProgressDialog(mContext, "正在登录...");
            dialog.show();
        }
    }


    public void onRequestFailed(java.lang.Exception e) {
        ILog.d(TAG, "mLoginCallBackListener.onFailure() e = " + e.toString());
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shared by the normal login path and the token-refresh path. Both feed it the raw response
     * string.
     */
    public class LoginResponseTask extends AsyncTask<String, Float, ResponseParse<User>> {
        @Override
        protected ResponseParse<User> doInBackground(String... strings) {
            //返回的结果
            ResponseParse<User> result = null;
            String resultStr = strings[0];
            try {
                result = com.utils.JsonParse.ResponseParse.fromJson(resultStr, User.class);
                ILog.d(TAG, "LoginResponseTask result  " + result);
                int resultCode = result.getCode();
                // On success the user is saved and the three bind broadcasts are sent while still
                // on the background thread, before `response` runs.
                if (result != null && 200 == resultCode) {
                    saveData(result);
                    //绑定用户修改广播
                    send("ACTION_CAR_BIND");
                    send("ACTION_DRIVER_BIND");
                    send("ACTION_REALNAME_BIND");
                }else if(resultCode==403){
                    if (result.getErrorMsg().contains("Api签名失效")){
                        ILog.e(TAG, "api no valid to  refresh ");
                    }

                }else if (resultCode==401){
                    // A 401 whose message reports an invalid refresh token starts a full
                    // credential login with the stored account and password. Its result comes back
                    // through `mLoginCallBackListener`.
                    if (result.getErrorMsg().contains("refreshtoken失效，请重新登录！")){
                        Map<String, Object> params = new HashMap<String, Object>();
                        try {
                            params.put("account", account);
                            params.put("passwd", mPasswd);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            NetWorkUtils.postToService(mContext, "https://api.carapp.example/ac-login", params, mLoginCallBackListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (Exception e) {
                ILog.e(TAG, "LoginResponseTask.doInBackground() 返回的数据解析出问题");
                e.printStackTrace();
            }
            // The parsed result is returned whatever its code, so non-200 results still reach
            // `response` and show their error. It is null only if parsing threw before assignment.
            return result;
        }

        @Override
        protected void onPostExecute(ResponseParse<User> responseParse) {
            if (responseParse != null) {
                response(responseParse);
            }

            // The dialog is dismissed even when parsing failed and `response` was skipped.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private void send(String action){
        // The broadcast carries only the action and no extras.
        Intent intent = new Intent();
        intent.setAction(action);
        mContext.sendBroadcast(intent);
    }

    private void toDriver(){
        Intent intent = new Intent(mContext, DriverBindActivity.class);
        // Tells `DriverBindActivity` that the user came here straight after a first registration.
        intent.putExtra("isFirstRegist",true);
        mContext.startActivity(intent);
    }

    /**
     * Requests new tokens with the cached user's refresh token. The response goes to
     * `LoginResponseTask`, which handles a successful refresh like a successful login.
     */
    public void refresh(){

        DrabetoUtils.getSN();
        String deviceId = DrabetoUtils.getImei(mContext);
        if(deviceId==null)
            deviceId="";
        // The same millisecond value is used as `signnonce`, as `timestamp` and as the two nonce
        // arguments to `RequestUtils.requst`.
        String nonce = String.valueOf(System.currentTimeMillis());

        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid",deviceId);
        params.put("devicetype","android");
        params.put("signnonce",nonce);
        params.put("timestamp",nonce);
        params.put("token",UtilSharedPreference.getStringValue(mContext, "_token"));
        params.put("refreshtoken", BaseApplication.user.getRefreshtoken());

        String url="https://api.carapp.example/refresh?refreshtoken="+BaseApplication.user.getRefreshtoken();
        // Only the part before '?' is logged, so the refresh token in the query string is not
        // written to the log.
        ILog.d(TAG, "url = "+url.split("\\?")[0]);
        String urlMethod = "/refresh?";
        ILog.d(TAG, "urlMethod = "+urlMethod);
        RequestUtils.requst(mContext,nonce,nonce,url,params,urlMethod,new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ILog.d(TAG, "refresh onFailure = "+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp delivers this callback on its own thread. The body is read here and
                // parsed in the task.
                String result = response.body().string().toString();
                ILog.d(TAG, "refresh result = "+result);
                new LoginResponseTask().execute(result);
            }
        });
    }

}
