/*
 * Inflates the trip-detail layout and hands it, with the MyTrips object stored under the "MyTrips"
 * argument, to a TravelDetailModel that fills it.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.BaseFragment;
import com.bean.MyTrips;
import com.dratalia.car.R;
import com.model.TravelDetailModel;

/**
 * 行程详情：参数 MyTrips 交给 TravelDetailModel 显示
 */
public class TravelDetailFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel_detail, container, false);
        // Needs arguments holding a serializable MyTrips under this key; the model is not kept in
        // a field after init.
        MyTrips myTrips = (MyTrips) getArguments().getSerializable("MyTrips");
        new TravelDetailModel(getActivity(), view).init(myTrips);
        return view;
    }
}
