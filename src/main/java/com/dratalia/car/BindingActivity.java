/*
 * Shows a binding screen with a fixed title, the user's phone number and a back button. onCreate
 * reads isBinding and phone from the intent, then initView fills the phone field.
 */
package com.dratalia.car;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.utils.ScreenSwitch;

public class BindingActivity extends BaseActivity {
    private BindingActivity context;
    private TextView tv_title;
    private ImageView image_back;
    private TextView user_phone;
    private boolean isBinding=false;
    private String phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding);
        context = this;
        // getExtras() returns null when the activity is started without extras, and this call
        // would then throw, so callers must pass a bundle.
        isBinding=getIntent().getExtras().getBoolean("isBinding");
        phone=getIntent().getStringExtra("phone");
        initView();
        // Set after initView, because tv_title is found only there.
        tv_title.setText("绑定后视镜");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        image_back = (ImageView) findViewById(R.id.image_back);
        user_phone = (TextView) findViewById(R.id.user_phone);
        // When both are present, the account from BaseApplication.user replaces the phone from the
        // intent, because it is set second.
        if (phone != null)
            user_phone.setText(phone);
        if (BaseApplication.user.getAccount() != null)
            user_phone.setText(BaseApplication.user.getAccount());
        image_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.image_back) {
            ScreenSwitch.finishNormal(context);
        }
    }

}
