package com.dratalia.car;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.utils.ScreenSwitch;

/**
 * Notice opened by MainActivity when the server broadcasts Constants.DialoagActivity (registered as
 * the "unbind" broadcast). Type 0: the rear-view mirror was unbound from this account.
 */
public class DialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single);
        int type = getIntent().getIntExtra("type", 0);
        TextView title = (TextView) findViewById(R.id.dialog_title);
        if (type == 0) {
            if (BaseApplication.user != null) {
                BaseApplication.user.setIsBinding(false);
            }
            title.setText("车载后视镜已解除绑定");
        }
        findViewById(R.id.dialog_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_ok) {
            ScreenSwitch.finishNormal(this);
        }
    }
}
