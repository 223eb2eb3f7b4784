// Stand-in for the Getui push SDK's internal task base class com.igexin.a.a.d.d, which the bundled timer task
// com.igexin.push.e.b.f extends: keeps the task's type and delay; the PushManager stand-in does not use it, so
// nothing schedules it.
package com.igexin.a.a.d;

import java.util.concurrent.TimeUnit;

public abstract class d {
    protected final int type;
    protected long delayMillis;

    public d(int type) {
        this.type = type;
    }

    protected void a(long time, TimeUnit unit) {
        delayMillis = unit.toMillis(time);
    }

    public void a_() {
    }

    protected void e() {
    }
}
