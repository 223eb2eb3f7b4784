// Stand-in for the UnionPay SDK's HCE payment service state (com.unionpay.mobile.android.hce.f), the owner of the bundled
// handler g: keeps the card states (u) and infos (v) per package; no payment is ever made, so everything stays unpaid.
package com.unionpay.mobile.android.hce;

import java.util.HashMap;

class f {
    final HashMap<String, Object> u = new HashMap<>();
    final HashMap<String, Object> v = new HashMap<>();

    void b() {
    }

    static void access$4200(f owner) {
    }

    static void access$4800(f owner, String pkgName) {
    }
}
