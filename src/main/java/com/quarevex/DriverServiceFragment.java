/*
 * Shows a driver-service screen whose content depends on a stored car-binding flag, and fills the
 * bound view from a network lookup. On each resume, checkBind reads the flag and swaps the bound
 * and unbound panels. If a car is bound, checkPeccancy requests that car's record, and if a
 * location is known, checkCity requests links for the current city. The record callback saves its
 * fields into instance state and posts a message so mHandler runs refreshPeccancyView. The city
 * callback writes two links onto the application object, which onClick later reads to choose the
 * compensation flow.
 */
package com.quarevex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseApplication;
import com.base.BaseFragment;
import com.bean.CityInfoBean;
import com.google.gson.Gson;
import com.utils.LogUtils;
import com.utils.ScreenSwitch;
import com.utils.UtilSharedPreference;
import com.utils.Utils;
import com.dratalia.car.CarBindActivity;
import com.dratalia.car.CommActivity;
import com.dratalia.car.DriverIllegalActivity;
import com.dratalia.car.KCKPActivity;
import com.dratalia.car.R;
import com.dratalia.car.ZingCodeActivity;

import drabeto.dratalia.RequestUtils;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class DriverServiceFragment extends BaseFragment {
    private final static String TAG = "DriverServiceFragment";
    private View view;
    private Activity mActivity;
    private boolean isSee;


    private ImageView moreImageView = null;
    private ImageView scanImageView = null;

    private Button bindButton = null;
    private RelativeLayout illegalRelativeLayout = null;

    private RelativeLayout payRelativeLayout = null;
    private RelativeLayout answerRelativeLayout = null;
    private RelativeLayout flowRelativeLayout = null;
    private TextView timeTextView = null;

    private RelativeLayout bindRelativeLayout = null;
    private RelativeLayout unBindRelativeLayout = null;
    private RelativeLayout newMsgRelativeLayout = null;

    private String illegalUrl = "http://cdn.trafficinfo.example/static/html/peccancy/index.html";

    private TextView carNumTextView = null;
    private TextView car_cjdayTextView = null;
    private TextView textView_status_no = null;
    private TextView textView_summoney_no = null;
    private TextView textView_sumpoint_no = null;


    /**
     * Mirrors the stored binding flag. checkBind refreshes it, and onResume reads it to decide
     * whether to fetch the record.
     */
    private boolean isCarBind = false;

    /**
     * These five values hold the last successful record response. The callback writes them and
     * refreshPeccancyView reads them. Until a code-200 response arrives, they show an empty plate
     * and zeros.
     */
    private String carNum = "";
    private int cjday = 0;
    private int summoney = 0;
    private int sumpoint = 0;
    private int illegalNum = 0;

    /**
     * The bundle is kept as the fragment's arguments so it survives recreation, although nothing
     * in this class reads them.
     */
    public static DriverServiceFragment newInstance(Bundle bundle) {
        DriverServiceFragment fragment = new DriverServiceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mActivity is captured here, so checkCity and checkPeccancy need onCreateView to have run
        // before they send a request.
        mActivity = getActivity();
        view = inflater.inflate(R.layout.fragment_driverservice, container, false);
        // initView must follow inflation because it looks up children of view, and it ends by
        // toggling the bind panels.
        initView();
        return view;
    }

    /**
     * Handles the record response. Only code 200 updates the fields, and missing keys fall back to
     * an empty string or 0 through the opt getters. Network failure and parse errors are only
     * logged, so the screen keeps its previous values.
     */
    okhttp3.Callback mPeccancyCallback = new okhttp3.Callback() {

        @Override
        public void onFailure(Call call, IOException e) {
            Log.e(TAG,"mPeccancyCallback onFailure result = ");

        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            //得到服务器返回的具体内容
            String result = response.body().string().toString();
            Log.e(TAG,"mPeccancyCallback onResponse result = "+result);
            try{
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                if(code == 200){
                    // data is read as text and parsed again, so this works whether the server
                    // sends a nested object or a JSON-encoded string.
                    JSONObject jsonObjectData = new JSONObject(jsonObject.optString("data"));

                    carNum = jsonObjectData.optString("carno");
                    cjday = jsonObjectData.optInt("cjday");
                    summoney = jsonObjectData.optInt("summoney");
                    sumpoint = jsonObjectData.optInt("sumpoint");
                    illegalNum = jsonObjectData.optInt("unprocessednum");

                    Log.e(TAG,"carNum= "+carNum);
                    Log.e(TAG,"cjday= "+cjday);
                    Log.e(TAG,"summoney= "+summoney);
                    Log.e(TAG,"sumpoint= "+sumpoint);
                    Log.e(TAG,"illegalNum= "+illegalNum);

                    // Handing the refresh to mHandler keeps view changes on the handler's looper
                    // thread instead of the thread that delivers the callback.
                    mHandler.sendEmptyMessage(MSG_REFRESH_PECCANCY);
                }
            }catch (Exception e){
                Log.e(TAG,"mPeccancyCallback checkCity Exception "+e.getMessage());
            }



        }
    };
    /**
     * Parses the city-support response into CityInfoBean with Gson. On code 200 it overwrites both
     * application-wide links. Any other code leaves the earlier links in place, and a malformed
     * body or missing data object is caught and logged.
     */
    okhttp3.Callback mCallback = new okhttp3.Callback() {

        @Override
        public void onFailure(Call call, IOException e) {
            Log.e(TAG,"mCallback checkCity onFailure result = ");

        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            //得到服务器返回的具体内容
            String result = response.body().string().toString();
            Log.e(TAG,"mCallback checkCity result = "+result);
            try{

                CityInfoBean cityInfoBean = new Gson().fromJson(result, CityInfoBean.class);
                if(cityInfoBean.getCode() == 200){
                    BaseApplication.getInstance().kckpUrl = cityInfoBean.getData().getKckpUrl();
                    BaseApplication.getInstance().wfclUrl = cityInfoBean.getData().getWfclUrl();

                    Log.e(TAG,"kckpUrl "+cityInfoBean.getData().getKckpUrl());
                    Log.e(TAG,"wfclUrl "+cityInfoBean.getData().getWfclUrl());
                }
            }catch (Exception e){
                Log.e(TAG,"mCallback checkCity Exception "+e.getMessage());
            }



        }
    };

    private static final int MSG_REFRESH_PECCANCY = 0x30a;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment. Only
     * MSG_REFRESH_PECCANCY is acted on; other message codes are ignored.
     */
    Handler  mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch(msg.what){
                case MSG_REFRESH_PECCANCY:
                    refreshPeccancyView();
                    break;
            }
        }
    };

    /**
     * Builds the query from the car id saved under KEY_CAR_BIND_ID. RequestUtils.cityRequst
     * receives both the full URL and the path form, which keeps a trailing '&'. For example, id 42
     * gives "/peccancy?carid=42&".
     */
    private void checkPeccancy(){

        int carBindId = UtilSharedPreference.getIntValue(getActivity(), "KEY_CAR_BIND_ID");

        String methodUrl = "/peccancy?carid="+carBindId+"&";
        Log.e(TAG,"method  = "+methodUrl);
        Log.e(TAG,"city url  = https://api.carservice.example/peccancy?carid="+carBindId);
        RequestUtils.cityRequst(mActivity,"https://api.carservice.example/peccancy?carid="+carBindId,methodUrl,mPeccancyCallback);
    }

    /**
     * Works the same way as checkPeccancy but for city support. For cityId X, methodUrl becomes
     * "/support?city=X&".
     */
    public void checkCity(String cityId){
        String methodUrl = "/support?city="+cityId+"&";
        Log.e(TAG,"method  = "+methodUrl);
        Log.e(TAG,"city url  = https://api.carservice.example/support?city="+cityId);
        RequestUtils.cityRequst(mActivity,"https://api.carservice.example/support?city="+cityId,methodUrl,mCallback);
    }

    private void initView(){

        moreImageView = (ImageView)view.findViewById(R.id.image_more);
        moreImageView.setOnClickListener(this);
        scanImageView = (ImageView)view.findViewById(R.id.image_scan);
        scanImageView.setOnClickListener(this);
        bindButton = (Button) view.findViewById(R.id.button_bind);
        bindButton.setOnClickListener(this);
        illegalRelativeLayout = (RelativeLayout)view.findViewById(R.id.car_illegal);
        illegalRelativeLayout.setOnClickListener(this);
        payRelativeLayout = (RelativeLayout)view.findViewById(R.id.car_compensate);
        payRelativeLayout.setOnClickListener(this);
        answerRelativeLayout = (RelativeLayout)view.findViewById(R.id.car_answer);
        answerRelativeLayout.setOnClickListener(this);
        flowRelativeLayout = (RelativeLayout)view.findViewById(R.id.car_data);
        flowRelativeLayout.setOnClickListener(this);
        timeTextView = (TextView)view.findViewById(R.id.textView_time);

        bindRelativeLayout = (RelativeLayout)view.findViewById(R.id.bind_layout);
        unBindRelativeLayout = (RelativeLayout)view.findViewById(R.id.unbind_layout);

        carNumTextView = (TextView)view.findViewById(R.id.car_no);
        car_cjdayTextView = (TextView)view.findViewById(R.id.car_cjday);
        textView_status_no= (TextView)view.findViewById(R.id.textView_status_no);
        textView_summoney_no = (TextView)view.findViewById(R.id.textView_summoney_no);
        textView_sumpoint_no = (TextView)view.findViewById(R.id.textView_sumpoint_no);

        newMsgRelativeLayout = (RelativeLayout)view.findViewById(R.id.new_message);
        newMsgRelativeLayout.setOnClickListener(this);

        // checkBind runs last because it changes bindRelativeLayout and unBindRelativeLayout,
        // which must already be found.
        checkBind();
    }

    public void checkBind(){
        String isBind = UtilSharedPreference.getStringValue(mActivity, "KEY_CAR_BIND");
        // Only the exact string "1" counts as bound. A missing value or any other text shows the
        // unbound panel.
        if("1".equals(isBind)){
            isCarBind = true;
        }else{
            isCarBind = false;
        }
        if(isCarBind){
            bindRelativeLayout.setVisibility(View.VISIBLE);
            unBindRelativeLayout.setVisibility(View.GONE);

        }else{
            bindRelativeLayout.setVisibility(View.GONE);
            unBindRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        isSee = false;
        super.onDestroy();
        LogUtils.v(TAG,"结束onDestroy="+this.getClass().getName());
    }

    @Override
    public void onStop() {
        isSee = false;
        LogUtils.v(TAG,"结束onStop="+this.getClass().getName());
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        isSee = true;
        // Rechecking on every resume means a binding changed while another screen was in front is
        // reflected on return.
        checkBind();

        if(isCarBind){
            // Each resume of a bound screen sends a fresh request. The panel keeps its old numbers
            // until the response is handled.
            checkPeccancy();
        }

        // Without a location fix, no city request is sent, and the compensation links keep
        // whatever an earlier response stored.
        if (BaseApplication.myAMapLocation != null) {
            String cityId = BaseApplication.myAMapLocation.getAdCode();
            Log.e(TAG, "cityId = "+cityId);
            checkCity(cityId);

        }


    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to set the support Fragment's private mChildFragmentManager field to
            // null. If the field is missing or cannot be accessed, the checked exception is
            // rethrown as a RuntimeException during detach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from the views registered in initView. Ids without a case here do
        // nothing.
        switch (v.getId()) {
            case R.id.image_scan:
                ScreenSwitch.startActivity(mActivity, ZingCodeActivity.class, null);
                break;
            case R.id.button_bind:
                startActivity(new Intent(mActivity, CarBindActivity.class));
                break;
            case R.id.car_illegal:
                // Uses the same stored car id as checkPeccancy, so the web page and the panel
                // describe the same car.
                String urlIllegal = "https://cdn.carservice.example/dratalia/html/peccancy/index.html?carid="+ UtilSharedPreference.getIntValue(getActivity(), "KEY_CAR_BIND_ID");
                Intent intent = new Intent(mActivity, DriverIllegalActivity.class);
                intent.putExtra("url", urlIllegal);
                intent.putExtra("title", "车辆违法");
                startActivity(intent);
                break;
            case R.id.car_compensate:
                Log.e(TAG,"BaseApplication.getInstance().kckpUrl = "+BaseApplication.getInstance().kckpUrl);
                // Both URLs come from the last checkCity response. kckpUrl is dereferenced with no
                // null check.
                if(BaseApplication.getInstance().kckpUrl.contains("alipays://platformapi")){
                    // A link with the Alipay app scheme is opened through Utils.startZFB only when
                    // that app is installed; otherwise a toast is shown.
                    boolean isAlipayInstalled = Utils.checkAliPayInstalled(mActivity);
                    if (isAlipayInstalled) {
                        String url =  BaseApplication.getInstance().kckpUrl;
                        Utils.startZFB(mActivity,url);
                    }else{
                        Toast.makeText(mActivity,"支付宝未安装！",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // For a link without that scheme, an empty value means no usable city response
                    // yet, so a toast is shown instead. Otherwise KCKPActivity is opened with no
                    // extras.
                    if(TextUtils.isEmpty(BaseApplication.getInstance().kckpUrl)){
                        Toast.makeText(mActivity,"未能获取快撤快赔信息",Toast.LENGTH_SHORT).show();
                    }else{
                        intent = new Intent(mActivity, KCKPActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.car_data:
                String urlData = "https://cdn.carservice.example/dratalia/html/flow/index.html";
                intent = new Intent(mActivity, DriverIllegalActivity.class);
                intent.putExtra("url", urlData);
                intent.putExtra("title", "流量查询");
                startActivity(intent);
                break;
            case R.id.new_message:
                // The stored unread-message count is reset to 0 before CommActivity opens.
                // CommActivity is told which fragment to host through the "fragment" extra.
                UtilSharedPreference.saveInt(mActivity, "message_number", 0);
                Bundle bundle = new Bundle();
                bundle.putString("fragment", "NewsFragment");
                ScreenSwitch.startActivity(mActivity, CommActivity.class, bundle);
                break;
        }
    }

    /**
     * Slides the text view horizontally from start to end offsets over 100 ms, overshooting before
     * it settles. It clears the animation when it ends, so the view is drawn at its layout
     * position again.
     */
    public void slideview(final TextView view,float start,float end){
        TranslateAnimation inAnimation=new TranslateAnimation(start, end, 0, 0);
        inAnimation.setInterpolator(new OvershootInterpolator());//立刻先超过之后再回退一点,再回到原本正确的位置
        inAnimation.setDuration(100);//动画时间
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {//动画结束时清楚所有相关的动画
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(inAnimation);
    }

    /**
     * Must run on mHandler's thread because it touches views. The unprocessed-violation count goes
     * into the status field.
     */
    private void refreshPeccancyView(){
        carNumTextView.setText(carNum);
        // A negative cjday is shown as its absolute value, so -15 and 15 both display 15 days, and
        // the sign is not visible to the user.
        if(cjday<0){
            car_cjdayTextView.setText("距离年检"+(-cjday)+"天");
        }else{
            car_cjdayTextView.setText("距离年检"+cjday+"天");
        }
        textView_status_no.setText(String.valueOf(illegalNum));
        textView_summoney_no.setText(String.valueOf(summoney));
        textView_sumpoint_no.setText(String.valueOf(sumpoint));
    }
}
