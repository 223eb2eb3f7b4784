/*
 * Lists frequent addresses and lets the user switch between a normal mode and a select mode for
 * deleting them. Loading, selection and deletion are delegated to FrequentAddressModel, which
 * receives this fragment as its ISelectMode. The model is told of each mode change and each
 * resume. The header's right text toggles the mode, which also shows or hides the delete button
 * and relabels the toggle. The left image asks the host activity, through IfragCallBack, to go
 * back.
 */
package com.quarevex;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.BaseFragment;
import com.model.FrequentAddressModel;
import com.utils.enums.ListSelectMode;
import com.utils.interfaces.ISelectMode;
import com.utils.interfaces.IfragCallBack;
import com.dratalia.car.CommActivity;
import com.dratalia.car.R;

import java.util.HashSet;

public class FrequentAddressFragment extends BaseFragment implements
        View.OnClickListener, ISelectMode {
    private final static String TAG = "FrequentAddressFragment";
    private View mView;
    private boolean isLoading = false;
    private ListView listview;
    private ImageView left_img;
    private TextView right_tv;
    /**
     * Starts in NORMAL. Every write goes through switchMode or setMode, and switchMode flips
     * between the two modes based on this value.
     */
    private ListSelectMode mCurrentMode=ListSelectMode.NORMAL;
    private FrequentAddressModel<ListView> mFrequentAddressModel;
    private Activity mActivity;
    private Button delete_address;

    private IfragCallBack mIfragCallBack;

    public static FrequentAddressFragment newInstance(Bundle bundle) {
        FrequentAddressFragment fragment = new FrequentAddressFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_frequent_address, container,
                false);
        mActivity = getActivity();
        init();
        // The model is built after init so listview is already found. onResume and setMode both
        // rely on it existing.
        mFrequentAddressModel=new FrequentAddressModel<ListView>(mActivity, this, listview);
        mFrequentAddressModel.init();
        return mView;
    }

    private void init() {
        findViewById();
        setListener();
    }

    private void findViewById() {
        listview = (ListView) mView.findViewById(R.id.listview);
        left_img = (ImageView) mView.findViewById(R.id.left_img);
        right_tv = (TextView) mView.findViewById(R.id.right_tv);
        delete_address = (Button) mView.findViewById(R.id.delete_address);

    }

    private void setListener() {

        left_img.setOnClickListener(this);
        right_tv.setOnClickListener(this);
        delete_address.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mFrequentAddressModel.onResume();
    }

    private void switchMode() {
        if(mCurrentMode== ListSelectMode.NORMAL){
            mCurrentMode=ListSelectMode.SELECT;
        }else{
            mCurrentMode=ListSelectMode.NORMAL;
        }
        setMode(mCurrentMode);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host activity does not implement IfragCallBack, the cast failure is printed and
        // mIfragCallBack stays unset.
        try{
            mIfragCallBack = (IfragCallBack)activity;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    // 按钮监听
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_img:
                mIfragCallBack.process(CommActivity.BACK_PRESS);
                break;
            case R.id.right_tv:
                switchMode();

                break;
            case R.id.delete_address:
                mFrequentAddressModel.deleteAddress();

                break;
        }
    }

    @Override
    public void setMode(ListSelectMode mode) {
        mCurrentMode = mode;
        if(mode == ListSelectMode.SELECT){
            delete_address.setVisibility(View.VISIBLE);
            right_tv.setText("取消");
        }else if(mode == ListSelectMode.NORMAL){
            delete_address.setVisibility(View.GONE);
            right_tv.setText("管理");
        }
        mFrequentAddressModel.setMode(mode);
    }

    @Override
    public ListSelectMode getMode() {
        return null;
    }

    @Override
    public HashSet getSelectHashSet() {
        return null;
    }

    @Override
    public void setSelectHashSet(HashSet selectHashSet) {

    }
}
