/*
 * Derives a millisecond delay for subclasses: the constructor stores it in e_3 and passes it with
 * TimeUnit.MILLISECONDS to the inherited a(long, TimeUnit); a_() calls super.a_() and then the
 * subclass hook a().
 */
package com.igexin.push.e.b;

import com.igexin.a.a.d.d;

import java.util.concurrent.TimeUnit;

public abstract class f extends d
{
    long e_3;

    public f(long time)
    {
        this(0, time);
    }

    public f(long time, long delay)
    {
        super(5);
        // 如果time不大于0，使用传入的delay。否则使用（time - System.currentTimeMillis() + delay）
        e_3 = (time <= 0 ? delay : time - System.currentTimeMillis() + delay);
        a(e_3, TimeUnit.MILLISECONDS);
    }

    protected abstract void a();

    @Override
    public final void a_()
    {
        super.a_();
        a();
    }

    @Override
    protected void e()
    {
    }
}
