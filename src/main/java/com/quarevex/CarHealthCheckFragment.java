package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.BaseFragment;
import com.model.CarHealthCheckFragmentModel;
import com.dratalia.car.R;

/**
 * 车辆体检: orders a new check, or shows the stored check named by the "check_id" argument.
 * The work is done by CarHealthCheckFragmentModel.
 */
public class CarHealthCheckFragment extends BaseFragment {

    private CarHealthCheckFragmentModel mCarHealthCheckFragmentModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_health_check, container, false);
        mCarHealthCheckFragmentModel = new CarHealthCheckFragmentModel(getActivity(), view, getArguments());
        mCarHealthCheckFragmentModel.init();
        return view;
    }
}
