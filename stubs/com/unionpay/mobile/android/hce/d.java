// Stand-in for the UnionPay SDK's HCE card state (com.unionpay.mobile.android.hce.d): the result and reserved text of
// one package's last call, and whether it finished.
package com.unionpay.mobile.android.hce;

class d {
    final String pkgName;
    String result;
    String reserved;
    boolean finished;

    d(String pkgName) {
        this.pkgName = pkgName;
    }

    void a(String result) {
        this.result = result;
    }

    void b(String reserved) {
        this.reserved = reserved;
    }

    void e() {
        finished = true;
    }

    void f() {
        finished = false;
    }
}
