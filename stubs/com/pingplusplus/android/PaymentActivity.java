// Stand-in for Ping++'s PaymentActivity: takes no payment; always returns RESULT_OK with pay_result
// "fail" (unpaid).
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", "fail");
        data.putExtra("error_msg", "payment_unavailable");
        data.putExtra("extra_msg", "no payment channel in this build");
        setResult(RESULT_OK, data);
        finish();
    }
}
