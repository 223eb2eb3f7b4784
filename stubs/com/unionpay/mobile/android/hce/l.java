// Stand-in for the UnionPay SDK's HCE package info (com.unionpay.mobile.android.hce.l): only the reset the handler calls.
package com.unionpay.mobile.android.hce;

class l {
    boolean reset;

    void f() {
        reset = true;
    }
}
