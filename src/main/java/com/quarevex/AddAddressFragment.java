/*
 * Lets the user search for a place by name in the current city, pick one result from the list, and
 * submit it as a company or home address. Typing in the edit box starts asynchronous place
 * searches whose results fill the adapter. A sequence counter, shared between the text watcher and
 * each search callback, discards answers that arrive after newer input. Tapping a row marks it
 * selected in the adapter, and the save button posts that selected item to the server. The reply
 * is parsed on a background task, and on success the host activity is told to go back through the
 * callback captured in onAttach.
 */
package com.quarevex;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.adapter.AddAddressSearchAdapter;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.base.BaseApplication;
import com.base.BaseFragment;
import com.bean.PoiBean;
import com.db.bean.FrequentAddress;
import com.utils.JsonParse.ResponseParse;
import com.utils.LogUtils;
import com.utils.MyDialog;
import com.utils.NetWorkUtils;
import com.utils.ToastUtils;
import com.utils.interfaces.IfragCallBack;
import com.view.DeleteEditText;
import com.dratalia.car.CommActivity;
import com.dratalia.car.R;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Argument key whose value, TYPE_COMPANY or TYPE_HOME, chooses the hint text and the
     * addresstype code sent on save.
     */
    public static final String TYPE = "type";
    public static final String TYPE_COMPANY = "type_company";
    public static final String TYPE_HOME = "type_home";
    private static final String TAG = "";
    private Activity mActivity;
    private ImageView addaddress_fragment_left_img;  //返回
    private TextView addaddress_fragment_right_tv;   //保存
    private View mView;
    private ImageView img_search;
    private DeleteEditText delete_edittext;
    private XListView xListView;

    /**
     * Set when the upload starts and cleared on cancel, on failure, or after the reply is parsed;
     * while it is set, further save requests return at once.
     */
    private boolean isLoading = false;

    /**
     * Raised on every new search and whenever the box is cleared; each search remembers its own
     * value and applies results only while it still matches. Typing a, then ab, gives searches 1
     * and 2, so a late reply for search 1 is dropped.
     */
    private int mSearchSeq = 0;

    /**
     * Progress dialog built once on the first upload and reused by later uploads.
     */
    private Dialog mAddAddressDialog;

    private String mType;

    /**
     * Host activity cast in onAttach; stays null if the host does not implement the interface.
     */
    private IfragCallBack mIfragCallBack;

    private AddAddressSearchAdapter adapter;

    /**
     * One list reused by every search: it is cleared and refilled before each handoff to the
     * adapter.
     */
    private ArrayList<PoiBean> listPOI = new ArrayList<PoiBean>();

    /**
     * Expects a bundle holding TYPE and, optionally, a serializable FrequentAddress under the key
     * FrequentAddress, both read later in initArguments.
     */
    public static AddAddressFragment newInstance(Bundle bundle) {
        AddAddressFragment newFragment = new AddAddressFragment();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 为fragment加载布局时调用
        mView = inflater.inflate(R.layout.fragment_add_address, container, false);
        mActivity = getActivity();
        init();
        return mView;
    }

    /**
     * Views must be found before listeners are attached. Arguments are applied last, so setting
     * the initial text already fires the text watcher and starts a search.
     */
    private void init() {
        findViewById();
        setListener();
        initArguments();
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        // The bundle is used without a null check, so the fragment must always be given arguments.
        mType = bundle.getString(TYPE);
        FrequentAddress frequentAddress = (FrequentAddress) bundle.getSerializable("FrequentAddress");
        // Any other type keeps the hint from the layout.
        if (TYPE_COMPANY.equals(mType)) {
            delete_edittext.setHint("请输入公司的地址");
        } else if (TYPE_HOME.equals(mType)) {
            delete_edittext.setHint("请输入家的地址");
        }
        // Prefilling an existing address title fires the text watcher, which searches for that
        // title.
        if (frequentAddress != null) {
            delete_edittext.setText(frequentAddress.getAddressTitle());
        }
    }

    private void findViewById() {
        addaddress_fragment_left_img = (ImageView) mView.findViewById(R.id.addaddress_fragment_left_img);
        addaddress_fragment_right_tv = (TextView) mView.findViewById(R.id.addaddress_fragment_right_tv);
        img_search = (ImageView) mView.findViewById(R.id.img_search);
        delete_edittext = (DeleteEditText) mView.findViewById(R.id.delete_edittext);
        xListView = (XListView) mView.findViewById(R.id.xListView);
    }

    private void setListener() {
        addaddress_fragment_left_img.setOnClickListener(this);
        addaddress_fragment_right_tv.setOnClickListener(this);
        img_search.setOnClickListener(this);
        delete_edittext.setOnClickListener(this);
        // Pull-to-refresh and load-more are off and no list listener is set, so only the first
        // page of results is ever shown.
        xListView.setXListViewListener(null);
        xListView.setAutoLoadEnable(true);
        xListView.setPullRefreshEnable(false);
        xListView.setPullLoadEnable(false);
        adapter = new AddAddressSearchAdapter(mActivity);
        xListView.setAdapter(adapter);
        xListView.setOnItemClickListener(mXListViewItemClickListener);
        delete_edittext.addTextChangedListener(mTextWatcher);
    }

    private AdapterView.OnItemClickListener mXListViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions count header rows, so only rows inside the adapter range are handled,
            // after subtracting the header count. With one header, position 3 selects adapter item
            // 2; taps on headers or footers are ignored.
            if (position >= xListView.getHeaderViewsCount() && position < xListView.getCount() - xListView.getFooterViewsCount()) {
                position = position - xListView.getHeaderViewsCount();
                adapter.setSelectItem(position);
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty box hides the clear icon, plays the shake animation, raises the sequence so
            // pending searches are ignored, and empties the list. Any other text starts a new
            // search.
            boolean visible = delete_edittext.getText().toString().length() < 1 ? false
                    : true;
            delete_edittext.setClearDrawableVisible(visible);
            if (!visible) {
                delete_edittext.setShakeAnimation();
                mSearchSeq++;
                listPOI.clear();
                adapter.addData(listPOI, false);
            } else {
                poiSearch(delete_edittext.getText().toString());
            }
        }
    };

    /**
     * Searches places matching the text within BaseApplication.CityName, first page of 10, with an
     * empty category argument. Results are applied only when the result code is 0 and no newer
     * search or clear has happened. A result with no items leaves the previous list on screen.
     * Each item is copied into a PoiBean holding title, snippet, district, city, direction, id,
     * type description and coordinates.
     */
    private void poiSearch(String searchText){
        PoiSearch.Query query = new PoiSearch.Query(searchText, "", BaseApplication.CityName);
        query.setPageSize(10);
        query.setPageNum(0);
        // Captures this search's number; the callback compares it with the shared counter when it
        // returns.
        final int seq = ++mSearchSeq;
        PoiSearch poiSearch = new PoiSearch(mActivity, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int resultCode) {
                if (resultCode == 0 && seq == mSearchSeq) {
                    LogUtils.v(TAG, "poiResult=" + poiResult.toString());
                    ArrayList<PoiItem> pois = poiResult.getPois();
                    if (pois.size() > 0) {
                        listPOI.clear();
                        for (int index = 0; index < pois.size(); index++) {
                            PoiBean poiBean = new PoiBean(pois.get(index).getTitle(), pois.get(index).getSnippet(),
                                    pois.get(index).getAdName(), pois.get(index).getCityName(), pois.get(index).getDirection(),
                                    pois.get(index).getPoiId(), pois.get(index).getTypeDes(), pois.get(index).getLatLonPoint().getLatitude(), pois.get(index).getLatLonPoint().getLongitude());
                            listPOI.add(poiBean);
                        }
                        adapter.addData(listPOI, false);
                    }
                }
            }

            @Override
            public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int resultCode) {

            }
        });
        poiSearch.searchPOIAsyn();
    }

    /**
     * Posts the chosen place with a type code, its title, a snippet joined from city, district and
     * snippet, and its coordinates as strings. Company maps to 0 and home to 1; any other type
     * sends no addresstype. Returns without sending while an upload is running or when no item is
     * given.
     */
    private void requestAddAddress( PoiBean poiBean  ) {
        if (isLoading) {
            LogUtils.v(TAG, "requestAddAddress() isLoading = " + isLoading);
            return;
        }
        if ( poiBean == null) {
            LogUtils.v(TAG, "requestAddAddress() poiBean == null ");
            return;
        }
        try {
            Map<String, Object> valuePairs = new HashMap<String, Object>();
            if ( mType.equals(TYPE_COMPANY)){
                valuePairs.put("addresstype", String.valueOf(0));
            } else if ( mType.equals(TYPE_HOME)){
                valuePairs.put("addresstype", String.valueOf(1));
            }
            valuePairs.put("title",poiBean.getTitle());//""天安门"
            valuePairs.put("snippet", poiBean.getCityName() + poiBean.getAdName() + poiBean.getSnippet());
            valuePairs.put("latitude", String.valueOf(poiBean.getLatitude()));
            valuePairs.put("longitude", String.valueOf(poiBean.getLongitude()));
            // onStart marks loading and shows the dialog; cancel and failure clear the flag and
            // hide the dialog. Success hands the raw body to RequestAddAddressTask, which resets
            // both after parsing.
            NetWorkUtils.postToService(mActivity, "https://api.service.example/address", valuePairs,
                    new NetWorkUtils.RequestCallBackListener() {
                        @Override
                        public void onStart(long totalsize) {
                            isLoading = true;
                            if (mAddAddressDialog == null) {
                                mAddAddressDialog = MyDialog.getInstance().setMessageProgressDialog(mActivity,
                                        "正在提交...");
                            }
                            mAddAddressDialog.show();
                        }

                        @Override
                        public void onLoading(int progress, int max, long pastTime) {

                        }

                        @Override
                        public void onSuccess(String result) {
                            LogUtils.v(TAG, "requestAddAddress() onSuccess() result = " + result);
                            new RequestAddAddressTask().execute(result);
                        }

                        @Override
                        public void onCancelled(Exception cause) {
                            isLoading = false;
                            if (mAddAddressDialog != null)
                                mAddAddressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Exception cause, String errorMsg) {
                            isLoading = false;
                            if (mAddAddressDialog != null)
                                mAddAddressDialog.dismiss();
                            LogUtils.e(TAG, "requestAddAddress onFailure e ="
                                    + "e" + cause.toString() + " s = " + errorMsg
                            );
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加请求任务
     */
    private class RequestAddAddressTask extends AsyncTask<String, Void , ResponseParse > {

        @Override
        protected ResponseParse doInBackground(String... params) {
            // "code" and "message" are read. If the body is not JSON, the parse object is returned
            // without a code set, and the message branch is shown.
            String result = params[0];
            ResponseParse<String> parse = new ResponseParse<String>();
            try {
                JSONObject object = new JSONObject(result);
                parse.setCode(object.optInt("code"));
                parse.setErrorMsg(object.optString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return parse;
        }

        @Override
        protected void onPostExecute(ResponseParse stringResponseParse) {
            // Cleared on the main thread after parsing, so another save is accepted from here on.
            isLoading = false;
            if (stringResponseParse != null) {
                response(stringResponseParse);
            }
        }

        /**
         * Shows a toast with either the success text or the server's message, then hides the
         * progress dialog in both cases.
         */
        public void response(ResponseParse parse) {
            int code = parse.getCode();
            String errorMsg = parse.getErrorMsg();
            // 200 means saved. process(BACK_PRESS) hands control back to the host, the same as the back
            // button.
            if (200 == code){
                ToastUtils.showShort(mActivity,"添加成功！");
                mIfragCallBack.process(CommActivity.BACK_PRESS);
            } else {
                ToastUtils.showShort(mActivity,errorMsg);
            }
            if (mAddAddressDialog != null)
                mAddAddressDialog.dismiss();
        }

        public void save() {

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement IfragCallBack, the cast fails, the exception is
            // printed, and the field stays null.
            mIfragCallBack = (IfragCallBack) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch then adds this screen's own actions.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.addaddress_fragment_left_img:
                mIfragCallBack.process(CommActivity.BACK_PRESS);
                break;
            case R.id.addaddress_fragment_right_tv:
                // Saves whatever item the adapter reports as selected; requestAddAddress returns
                // early if that lookup yields null.
                requestAddAddress(adapter.getItem(adapter.getSelectItem()));
                break;
            case R.id.img_search:
                // Searches again with the current text, even when the box is empty.
                poiSearch(delete_edittext.getText().toString());
                break;
            default:
                break;
        }
    }
}
