/*
 * Drives the address screens under Robolectric against the test backend: setting the home address
 * from the frequent-address list and then deleting it, saving a typed favourite and deleting it in
 * the manager, and a refused save. Each test starts a screen with TestSupport's start, types into
 * a search field and waits with waitFor for the asynchronous results. It then checks both what the
 * user sees (toasts, row texts, button labels) and the requests that Backend recorded. The first
 * two tests log in first; the third does not, and expects the server's refusal text as a toast.
 */
package com.dratalia.car;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.FavoriteAddress;
import com.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.Request;

/** Home/company addresses (side menu "地址管理" → CommActivity) and typed favourites. */
@RunWith(RobolectricTestRunner.class)
public class MapAddressTest {

    /**
     * getChildAt only returns rendered children, so the list is laid out first; otherwise a
     * freshly filled adapter can leave the row missing.
     */
    private static String row(ListView list, int i, int id) {
        layout(list);
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    @Test
    public void setsHomeFromTheListThenManagesAndDeletesIt() throws Exception {
        login("13800000201", true);
        Activity a = start(CommActivity.class, new Intent().putExtra("fragment", "FrequentAddressFragment"));
        ListView list = (ListView) a.findViewById(R.id.listview);
        request("GET", "/address");
        // Before any address is saved, the first row still carries the hint for setting the home
        // address.
        assertEquals("设置家的地址", row(list, 0, R.id.address_hint));

        layout(list);
        // Tapping the hint opens the add-address search fragment, whose edit text only exists
        // after the fragment switch, hence the wait.
        list.getChildAt(0).findViewById(R.id.address_hint).performClick();
        waitFor(() -> a.findViewById(R.id.delete_edittext) != null);
        ((EditText) a.findViewById(R.id.delete_edittext)).setText("莲花山");
        ListView results = (ListView) a.findViewById(R.id.xListView);
        // The save button is pressed only once the typed search has returned results, so there is
        // a place to save.
        waitFor(() -> results.getAdapter().getCount() > 1);
        a.findViewById(R.id.addaddress_fragment_right_tv).performClick();
        waitFor(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
        // addresstype "1" is the home slot that this flow fills; the snippet is the chosen place's
        // address as posted.
        assertEquals("1", posted("/address").get("addresstype"));
        assertEquals("深圳市福田区红荔路6030号", posted("/address").get("snippet"));

        ListView back = (ListView) a.findViewById(R.id.listview);
        // After saving, the fragment returns to the refetched frequent list, so the new title
        // appears asynchronously.
        waitFor(() -> "莲花山公园".equals(row(back, 0, R.id.address_title)));
        TextView manage = (TextView) a.findViewById(R.id.right_tv);
        // The manage button toggles edit mode, and its label switches to cancel.
        manage.performClick();
        assertEquals("取消", manage.getText().toString());
        layout(back);
        // In edit mode, tapping the row selects it, and the delete button then sends the removal.
        back.getChildAt(0).findViewById(R.id.address_container).performClick();
        a.findViewById(R.id.delete_address).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The DELETE path carries the address id after "/address/", so the request is matched by
        // prefix.
        Request del = Backend.requests().stream().filter(r -> r.path.startsWith("/address/")).findFirst().get();
        assertEquals("DELETE", del.method);
        // After a delete the screen leaves edit mode by itself; the second click shows that the
        // toggle still enters it.
        assertEquals("管理", manage.getText().toString());
        manage.performClick();
        assertEquals("取消", manage.getText().toString());
    }

    @Test
    public void savesATypedFavouriteAndDeletesItInTheManager() throws Exception {
        login("13800000202", true);
        // Empties the cached favourites, so index 0 below can only be the one saved here.
        Tools.saveAddress(app(), new java.util.ArrayList<FavoriteAddress>());
        Activity set = start(SetAddressActivity.class, new Intent().putExtra("type", 2).putExtra("address", "华强北"));
        // The typed word is resolved by a search into exactly one candidate row, labelled with the
        // type that matches type 2.
        waitFor(() -> ((android.widget.LinearLayout) set.findViewById(R.id.linear_add)).getChildCount() == 1);
        assertEquals("商场", ((TextView) set.findViewById(R.id.tv_type)).getText().toString());
        set.findViewById(R.id.tv_commit).performClick();
        waitFor(set::isFinishing);
        // The cache holds the resolved place name, not the word that was typed.
        assertEquals("华强北商业街", Tools.getSaveAddress(app()).get(0).getName());

        Activity manage = start(AddressManageAvtivity.class, null);
        ListView list = (ListView) manage.findViewById(R.id.listView);
        // the cached copy shows first; the server's list (with ids) replaces it
        waitFor(() -> ((FavoriteAddress) list.getAdapter().getItem(0)).getId() != null);
        assertEquals("华强北商业街", row(list, 0, R.id.tv_name));
        assertEquals("商场", row(list, 0, R.id.tv_type));
        // tv_edite switches the rows to edit mode; the list is laid out again so the now-visible
        // delete button can be read.
        list.getChildAt(0).findViewById(R.id.tv_edite).performClick();
        layout(list);
        View delete = list.getChildAt(0).findViewById(R.id.tv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting on the server also clears the local cache.
        assertTrue(Tools.getSaveAddress(app()).isEmpty());
    }

    @Test
    public void aRefusedAddressShowsTheServersMessage() throws Exception {
        // No login here; "type_company" makes this the company slot.
        Activity a = start(CommActivity.class, new Intent().putExtra("fragment", "AddAddressFragment").putExtra("type", "type_company"));
        ((EditText) a.findViewById(R.id.delete_edittext)).setText("深圳站");
        waitFor(() -> ((ListView) a.findViewById(R.id.xListView)).getAdapter().getCount() > 0);
        a.findViewById(R.id.addaddress_fragment_right_tv).performClick();
        // The save is refused, and the screen shows the server's message rather than its own
        // success toast.
        waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
