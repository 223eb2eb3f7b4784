/*
 * Shows an about screen with a version line built from the app's version name, and a back image
 * that closes the screen through ScreenSwitch.
 */
package com.dratalia.car;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.utils.ScreenSwitch;
import com.utils.Tools;

/**
 * 关于
 *
 */
public class AboutAvtivity extends BaseActivity {
    private AboutAvtivity context;
    private ImageView image_back;
    private TextView tv_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_avtivity);
        context = this;
        initView();
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(this);

        tv_code = (TextView) findViewById(R.id.tv_code);
        // The line is the fixed prefix, then the version name from Tools, then the suffix.
        // Tools.getVersionName receives the context field, so onCreate assigns that field before
        // it calls initView.
        tv_code.setText("示例应用" + Tools.getVersionName(context) + " 版本");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_back) {
            ScreenSwitch.finishNormal(context);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (context != null) {
            finish();
            context = null;
        }
    }
}
