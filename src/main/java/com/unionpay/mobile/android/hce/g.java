/*
 * Routes handler messages by code for its owner f, updating the entries f keeps per package name
 * in its maps u and v and then passing the package name back to a static helper on f. Every path
 * returns false, so the Handler's own handleMessage still runs afterwards.
 */
package com.unionpay.mobile.android.hce;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class g implements Handler.Callback {
    final f a;

    g(f owner) {
        this.a = owner;
    }

    @Override
    public final boolean handleMessage(Message message) {
        d state;
        String pkgName;
        switch (message.what) {
            case 2001:
                f.access$4200(this.a);
                this.a.b();
                return false;
            case 2002:
                f.access$4800(this.a, (String) message.obj);
                return false;
            case 2003:
                Bundle bundle = (Bundle) message.obj;
                if (bundle != null) {
                    String packageName = bundle.getString("pkgName");
                    boolean success = bundle.getBoolean("success");
                    String result = bundle.getString("result");
                    String reserved = bundle.getString("reserved");
                    com.unionpay.mobile.android.utils.j.c("yitong", "result: " + result);
                    // A result for a package with no entry yet gets a new one, so the map holds an
                    // entry before the helper is called.
                    d resultState = (d) this.a.u.get(packageName);
                    if (resultState == null) {
                        resultState = new d(packageName);
                    }
                    // On failure the stored result and reserved values are left unchanged, but e()
                    // still runs either way.
                    if (success) {
                        resultState.a(result);
                        resultState.b(reserved);
                    }
                    resultState.e();
                    this.a.u.put(packageName, resultState);
                    f.access$4800(this.a, packageName);
                }
                return false;
            case 2005:
            case 2006:
                // Both maps must already hold this package; a missing entry throws
                // NullPointerException.
                pkgName = (String) message.obj;
                state = (d) this.a.u.get(pkgName);
                l info = (l) this.a.v.get(pkgName);
                state.f();
                this.a.u.put(pkgName, state);
                info.f();
                this.a.v.put(pkgName, info);
                break;
            default:
                return false;
        }
        // Reached only from the 2005 and 2006 cases; every other code returns earlier.
        f.access$4800(this.a, pkgName);
        return false;
    }
}
