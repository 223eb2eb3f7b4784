/*
 * Checks CommActivity's fragment switching. The intent's fragment extra picks the first fragment,
 * and process(101) swaps in AddAddressFragment for a home address. Back returns to the address
 * list, and a second Back finishes the screen.
 */
package com.dratalia.car;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.quarevex.AddAddressFragment;
import com.quarevex.FrequentAddressFragment;
import com.quarevex.NewsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CommActivity as the side menu's "地址管理" and "消息" rows open it: one fragment at a time, Back going up. */
@RunWith(RobolectricTestRunner.class)
public class CommActivityTest {

    /**
     * Whatever fragment currently occupies fragment_container.
     */
    private static Fragment shown(CommActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String firstRow(CommActivity a) {
        ListView list = a.findViewById(R.id.listview);
        // Laid out again on each poll, so rows appear once the addresses have loaded.
        layout(list);
        return ((TextView) list.getChildAt(0).findViewById(R.id.address_hint)).getText().toString();
    }

    @Test
    public void addingHomeThenBackShowsTheAddressesAgainAndBackAgainCloses() throws Exception {
        login("13800000601", false);
        CommActivity a = start(CommActivity.class, new Intent().putExtra("fragment", "FrequentAddressFragment"));
        assertTrue(shown(a) instanceof FrequentAddressFragment);
        // The address list loads over the network, so its first row is polled until it shows the
        // set-home prompt.
        waitFor(() -> "设置家的地址".equals(firstRow(a)));

        // 101 opens AddAddressFragment with its type argument set to type_home; the idle lets the
        // transaction commit.
        a.process(101);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(a) instanceof AddAddressFragment);
        assertEquals("type_home", shown(a).getArguments().getString("type"));

        // The first Back pops to the address list, which loads again, and leaves the activity
        // open.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(a) instanceof FrequentAddressFragment);
        waitFor(() -> "设置家的地址".equals(firstRow(a)));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void messagesOpenTheNewsFragment() throws Exception {
        login("13800000602", false);
        CommActivity a = start(CommActivity.class, new Intent().putExtra("fragment", "NewsFragment"));
        assertTrue(shown(a) instanceof NewsFragment);
        assertTrue(shown(a).getView().isShown());
    }
}
