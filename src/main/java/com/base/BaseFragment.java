package com.base;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments: a click listener and a message listener whose defaults do nothing.
 */
public class BaseFragment extends Fragment implements View.OnClickListener, BaseApplication.MessageAccepteListener {

    @Override
    public void onClick(View v) {
    }

    @Override
    public void accepteMessage(String type) {
    }
}
