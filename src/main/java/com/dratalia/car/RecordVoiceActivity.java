/*
 * Turns one spoken phrase into a place search and hands the matches to the route screen. Tapping
 * the mic starts the iFlytek recognizer, whose listener raises isSpeaking, animates the mic frames
 * and feeds each partial result into handleResult, which joins them in the order of their sn keys.
 * On the last result the phrase may be swapped for a saved favorite's name, then an asynchronous
 * AMap POI search runs while a spinner turns. Hits are packed into PoiBean objects and, 1500 ms
 * later, passed in a Bundle to DriveRouteAvtivity as this screen finishes.
 */
package com.dratalia.car;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.base.BaseActivity;
import com.base.TtsDemo;
import com.bean.FavoriteAddress;
import com.bean.PoiBean;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.utils.JsonParse.JsonParser;
import com.utils.ScreenSwitch;
import com.utils.Tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordVoiceActivity extends BaseActivity{
    /**
     * Holds this activity for calls that need a Context; onDestroy sets it to null.
     */
    private RecordVoiceActivity context;
    private ImageView image_back;
    private LinearLayout linear_start;
    private LinearLayout linear_end;
    private ImageView image_voice;
    private TextView speak;
    private TextView tv_go;
    private ImageView image_search;
    /**
     * Frames cycled by startVoiceAnimation while speech is detected. Indexing with
     * index % voices.length keeps any index in range.
     */
    private int[] voices = {R.mipmap.voice_0, R.mipmap.voice_1, R.mipmap.voice_2};
    /**
     * Created with no Looper argument while the activity is built on the UI thread, so every
     * runnable posted here runs on the UI thread and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * The current frame loop; it is replaced each time startVoiceAnimation runs.
     */
    private Runnable runnable;
    /**
     * Raised only in onBeginOfSpeech and cleared only in stopVoiceAnimation. While it is true, the
     * back button, the back key and the mic button are all ignored.
     */
    private boolean isSpeaking = false;
    /**
     * Frame counter for the loop, reset to 0 on every start.
     */
    private int index = 0;
    /**
     * Created in initSpeech and cancelled then destroyed in onDestroy.
     */
    private SpeechRecognizer mIat;
    /**
     * A LinkedHashMap keeps insertion order, so the joined text follows the order in which chunks
     * first arrived; a repeated sn replaces its text in place without moving it.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * Saved favorites, loaded once in onCreate; handleResult looks for entries of type 0, 1 and 2.
     */
    private List<FavoriteAddress> listAddress = new ArrayList<>();
    /**
     * Results of the latest successful search, passed whole to the route screen.
     */
    private ArrayList<PoiBean> listPOI = new ArrayList<>();
    /**
     * Spin loaded once in initRotate and run on image_search while a search is pending.
     */
    private Animation operatingAnim;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_voice);
        context = this;
        listAddress.clear();
        initView();
        initSpeech();
        initRotate();
        // 获取保存的地址
        try {
            // A failed load is only printed; the list stays empty and handleResult then searches
            // for the spoken text unchanged.
            getMyAddress();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void getMyAddress() throws IOException, ClassNotFoundException {
        ArrayList<FavoriteAddress> saveAddress = Tools.getSaveAddress(context);
        // Adds only when something was saved; listAddress was cleared in onCreate, so loading adds
        // no duplicates.
        if (saveAddress.size() > 0){
            listAddress.addAll(saveAddress);
        }
    }

    private void initRotate() {
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
        // Keeps the spin at a constant speed for the whole turn.
        operatingAnim.setInterpolator(new LinearInterpolator());
    }

    private void initSpeech() {
        // A null init listener means the result of engine setup is not reported here. The settings
        // select the dictation domain and Mandarin Chinese.
        mIat = SpeechRecognizer.createRecognizer(context, null);
        mIat.setParameter("domain", "iat");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin ");
    }


    private void initView() {
        image_back = findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        linear_start = findViewById(R.id.linear_start);
        linear_end = findViewById(R.id.linear_end);
        tv_go = findViewById(R.id.tv_go);
        speak = findViewById(R.id.tv_speak);
        image_voice = findViewById(R.id.image_voice);
        image_voice.setOnClickListener(this);
        image_search = findViewById(R.id.image_search);
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs first; both cases below then return early while speech is
        // in progress.
        super.onClick(v);
        switch (v.getId()){
            case R.id.image_back:
                if (isSpeaking){
                    return;
                }
                ScreenSwitch.finishNormal(context);
                break;
            case R.id.image_voice:
                if (isSpeaking){
                    return;
                }
                // Shows the listening panel and hides the result panel, undoing what the last
                // result left on screen.
                linear_start.setVisibility(View.VISIBLE);
                linear_end.setVisibility(View.GONE);
                startRecord();
                speak.setVisibility(View.VISIBLE);
                break;
        }
    }


    private void startRecord() {
        // Everything that follows arrives through mRecoListener callbacks.
        mIat.startListening(mRecoListener);
    }


    /**
     * 开启计数器
     */
    private void startVoiceAnimation() {
        // Drops any earlier loop so two loops never run together, which would advance the frames
        // twice as fast.
        if (runnable != null && handler != null) {
            handler.removeCallbacks(runnable);
        }
        index = 0;
        runnable = new Runnable() {
            @Override
            public void run() {

                // index 0, 1, 2, 3, 4 shows frames 0, 1, 2, 0, 1.
                image_voice.setImageResource(voices[index % (voices.length)]);
                index++;
                // Reposts itself until stopVoiceAnimation removes it.
                handler.postDelayed(this, 350);
            }
        };
        // The first frame appears after 200 ms, then one every 350 ms.
        handler.postDelayed(runnable, 200);
    }

    /**
     * 停止计数器
     */
    private void stopVoiceAnimation() {
        if (runnable != null && handler != null) {
            handler.removeCallbacks(runnable);
        }
        // Restores the idle mic icon and clears isSpeaking, re-enabling the back and mic controls.
        image_voice.setImageResource(R.mipmap.voice_nor);
        isSpeaking = false;
    }


    /**
     * 识别结果
     */
    private RecognizerListener mRecoListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {

        }

        @Override
        public void onBeginOfSpeech() {
            isSpeaking = true;
            // Clearing here keeps text from the previous utterance out of the joined result.
            mIatResults.clear();
            startVoiceAnimation();
        }

        @Override
        public void onEndOfSpeech() {
            stopVoiceAnimation();
            // Shown while the final result and the search are still pending.
            speak.setText("请稍等");
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            Tools.Log(recognizerResult.getResultString());
            handleResult(recognizerResult,isLast);
        }

        @Override
        public void onError(SpeechError speechError) {
            // The error text is shown as a toast; stopVoiceAnimation clears isSpeaking so the
            // controls work again.
            Tools.ShowToastTemporary(context,speechError.getErrorDescription());
            stopVoiceAnimation();
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    private void handleResult(RecognizerResult results, boolean isLast) {
        String text = JsonParser.parseIatResult(results.getResultString());
        // If the JSON fails to parse, sn stays null and the chunk is stored under the null key,
        // which HashMap allows.
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);
        // Rebuilds the full phrase from every stored chunk; for example sn 1 "去" then sn 2 "公司"
        // gives "去公司".
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        // Only the last result starts a search; earlier ones just accumulate.
        if (isLast){
            Tools.ShowToastTemporary(context,resultBuffer.toString());
            String searchText = resultBuffer.toString();
            // A phrase containing 公司 takes the first favorite of type 0, 家 type 1, 商场 type 2,
            // tested in that order, so a phrase with both 公司 and 家 uses type 0. With no favorite
            // of that type the spoken phrase is kept.
            if (listAddress.size() > 0){
                if (searchText.contains("公司")){
                    for (int i = 0; i < listAddress.size(); i++){
                        if (listAddress.get(i).getType() == 0){
                            searchText = listAddress.get(i).getName();
                            break;
                        }
                    }
                }else if (searchText.contains("家")){
                    for (int i = 0; i < listAddress.size(); i++){
                        if (listAddress.get(i).getType() == 1){
                            searchText = listAddress.get(i).getName();
                            break;
                        }
                    }
                }else if (searchText.contains("商场")){
                    for (int i = 0; i < listAddress.size(); i++){
                        if (listAddress.get(i).getType() == 2){
                            searchText = listAddress.get(i).getName();
                            break;
                        }
                    }
                }
            }
            poiSearch(searchText);
            // The search uses the possibly replaced keyword, but the panel shows what was heard.
            tv_go.setText(resultBuffer.toString());
            linear_start.setVisibility(View.GONE);
            linear_end.setVisibility(View.VISIBLE);
            startSearch();
        }
    }

    private void poiSearch(String keyword) {
        // Searches within a fixed city with an empty type filter.
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", "深圳");
        // 设置每页最多返回多少条poiitem
        query.setPageSize(10);
        // 设置查第一页
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

            @Override
            public void onPoiSearched(PoiResult poiResult, int rCode) {
                // Only rCode 0 counts as success; any other code is handled like an empty result.
                if (rCode == 0) {
                    Tools.Log("poiResult="+poiResult.toString());
                    ArrayList<PoiItem> poiItems = poiResult.getPois();
                    if (poiItems.size() > 0) {
                        // The old list is cleared only once new hits exist.
                        listPOI.clear();
                        for (int i = 0; i < poiItems.size(); i++) {
                            PoiBean poiBean = new PoiBean(
                                    poiItems.get(i).getTitle(),
                                    poiItems.get(i).getSnippet(),
                                   poiItems.get(i).getAdName(),
                                    poiItems.get(i).getCityName(),
                                    poiItems.get(i).getDirection(),
                                    poiItems.get(i).getPoiId(),
                                    poiItems.get(i).getTypeDes(),
                                    poiItems.get(i).getLatLonPoint().getLatitude(),
                                    poiItems.get(i).getLatLonPoint().getLongitude());
                            listPOI.add(poiBean);
                        }
                        // After 1500 ms the screen hides the prompt, stops the spinner and opens
                        // the route screen with listPOI. onDestroy drops this runnable if the
                        // screen dies first.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                speak.setVisibility(View.GONE);
                                ScreenSwitch.finishNormal(context);
                                stopSearch();

                                // 跳转到路线界面
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("listPOI",listPOI);
                                ScreenSwitch.startActivity(context, DriveRouteAvtivity.class, bundle);
                                finish();
                            }
                        },1500);
                    }else {
                        // A spoken prompt and a toast report the miss; stopSearch returns to the
                        // listening panel so the user can speak again.
                        new TtsDemo(context).say("抱歉,您说的是啥");
                        Tools.ShowToastTemporary(context, "没搜索到结果");
                        stopSearch();
                    }
                }else {
                    new TtsDemo(context).say("抱歉,您说的是啥");
                    Tools.ShowToastTemporary(context, "没搜索到结果");
                    stopSearch();
                }
            }

            @Override
            public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

            }
        });
        // Returns at once; onPoiSearched runs later.
        poiSearch.searchPOIAsyn();
    }

    private void stopSearch() {
        // Stops the spin before hiding the view.
        image_search.clearAnimation();
        image_search.setVisibility(View.GONE);
        linear_start.setVisibility(View.VISIBLE);
        linear_end.setVisibility(View.GONE);
    }

    private void startSearch() {
        image_search.setVisibility(View.VISIBLE);
        image_search.startAnimation(operatingAnim);
    }


    /**
     * stopVoiceAnimation removes the pending frame loop. Without that it would keep reposting to
     * this destroyed screen's view.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        index = 0;
        stopVoiceAnimation();
        // Also drops the pending 1500 ms jump to the route screen and any other posted work.
        handler.removeCallbacksAndMessages(null);
        if (mIat != null){
            // Stops any session in progress before releasing the engine.
            mIat.cancel();
            mIat.destroy();
        }
        isSpeaking = false;
        if (context != null){
            finish();
            context = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: it does nothing while speaking and otherwise closes the
        // screen like the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (isSpeaking){
                return true;
            }
            ScreenSwitch.finishNormal(context);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
