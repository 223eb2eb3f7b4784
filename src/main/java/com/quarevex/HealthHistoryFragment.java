package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.BaseFragment;
import com.model.HealthHistoryFragmentModel;
import com.dratalia.car.R;

/**
 * 体检历史: the stored checks, refreshed from the server on each resume and on pull.
 * The work is done by HealthHistoryFragmentModel.
 */
public class HealthHistoryFragment extends BaseFragment {

    private HealthHistoryFragmentModel mHealthHistoryFragmentModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health_history, container, false);
        mHealthHistoryFragmentModel = new HealthHistoryFragmentModel(getActivity(), view);
        mHealthHistoryFragmentModel.init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mHealthHistoryFragmentModel.onResume();
    }
}
