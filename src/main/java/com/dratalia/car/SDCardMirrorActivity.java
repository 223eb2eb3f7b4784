/*
 * SD card menu screen with rows for stroke records, lock records and formatting, plus a back
 * button. Each click is passed first to the base activity's onClick, and this class itself reacts
 * only to the back button.
 */
package com.dratalia.car;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.BaseActivity;
import com.utils.ScreenSwitch;

/**
 * ClassName: SDCardMirrorActivity <br/>
 * function:sd卡表单界面 <br/>
 */
public class SDCardMirrorActivity extends BaseActivity implements View.OnClickListener {
    private SDCardMirrorActivity context;
    private LinearLayout strokeRecord, lockRecord, format;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdcard_mirror);
        context = this;
        initView();
    }

    private void initView() {
        strokeRecord = findViewById(R.id.ll_stroke_record);
        lockRecord = findViewById(R.id.ll_lock_record);
        format = findViewById(R.id.ll_format);
        back = findViewById(R.id.image_back);

        back.setOnClickListener(this);
        strokeRecord.setOnClickListener(this);
        lockRecord.setOnClickListener(this);
        format.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All four views use this listener, but only image_back has a case below; the three rows
        // get only what BaseActivity.onClick does with them.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_back:
                ScreenSwitch.finish(context);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (context != null)
            finish();
    }
}
