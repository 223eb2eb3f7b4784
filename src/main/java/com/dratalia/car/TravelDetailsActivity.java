/*
 * Hosts a TravelDetailFragment in layout_container, built with the intent extras as arguments, but
 * only when the "type" extra names that fragment; any other type leaves the container empty. A
 * static helper formats epoch milliseconds as text.
 */
package com.dratalia.car;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import com.base.BaseActivity;
import com.quarevex.TravelDetailFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TravelDetailsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "TravelDetailsActivity";
    private RelativeLayout layout_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traveldetails);
        initView();
        // On a first launch the fragment is chosen from the intent; on recreation the fragment
        // manager restores it instead.
        if (savedInstanceState == null) {
            initIntent();
        }

    }

    private void initIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // The whole extras bundle becomes the fragment's arguments, so the fragment sees "type"
        // along with its own keys.
        if ("TravelDetailFragment".equals(intent.getExtras().getString("type"))) {

            setTravelDetailFragment(bundle);

        }
    }

    private void setTravelDetailFragment(Bundle bundle) {
        Fragment fragment = new TravelDetailFragment();
        fragment.setArguments(bundle);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.layout_container, fragment, "TravelDetailFragment");
        transaction.show(fragment);
        transaction.commit();
    }

    private void initView() {
        layout_container = (RelativeLayout) findViewById(R.id.layout_container);

    }

    /**
     * A new SimpleDateFormat is built on every call because instances are not thread-safe. It uses
     * the default locale and time zone, so pattern "yyyy-MM-dd" with 0 gives "1970-01-01" in a UTC
     * zone. An invalid pattern throws IllegalArgumentException.
     */
    public static String getFormatedDateTime(String pattern, long dateTime) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
        return sDateFormat.format(new Date(dateTime + 0));
    }

}
