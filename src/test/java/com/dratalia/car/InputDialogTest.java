/*
 * Checks the shared bottom input dialog that the binding forms use, and the notice screen shown
 * when a mirror has been unbound. DialogInputUtils is a single instance whose title and callback
 * are set before each show, so one listener receives both the typed text and the picked vehicle
 * type. The notice test sets up a bound user by hand and expects opening the notice to clear that
 * state.
 */
package com.dratalia.car;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.base.BaseApplication;
import com.bean.User;
import com.view.DialogInputUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bottom input dialogs of the binding forms, and the server-triggered notice. */
@RunWith(RobolectricTestRunner.class)
public class InputDialogTest {

    @Test
    public void plateDialogTakesARegionAndRefusesEmptyText() {
        MyAccount host = start(MyAccount.class, null);
        // A one-element array lets the lambda store the value the dialog reports.
        String[] typed = new String[1];
        DialogInputUtils input = DialogInputUtils.getInstance();
        input.setOnTalkClick(s -> typed[0] = s);
        input.setTitle("车牌号码");
        input.showInputDialog(host);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView region = dialog.findViewById(R.id.textView_address);
        // The region prefix is shown and starts at 京.
        assertEquals(View.VISIBLE, region.getVisibility());
        assertEquals("京", region.getText().toString());
        region.performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        // Position 25 of the region grid is 粤, and picking it updates the prefix on the first
        // dialog.
        grid.performItemClick(null, 25, 25);
        assertEquals("粤", region.getText().toString());
        dialog.findViewById(R.id.textView_ok).performClick();
        // Confirming with empty text is refused with a toast.
        assertEquals("您未输入!", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edt_text)).setText("B12345");
        dialog.findViewById(R.id.textView_ok).performClick();
        // The callback gets only the typed text, while the region is kept apart and read through
        // getCaraddrress.
        assertEquals("B12345", typed[0]);
        assertEquals("粤", input.getCaraddrress());
        // A successful confirm closes the dialog.
        assertFalse(dialog.isShowing());
        input.setTitle("车辆类型");
        input.showSelectDialog(host);
        // The select dialog reports the chosen type through the same callback.
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_smallcar).performClick();
        assertEquals("小型车", typed[0]);
    }

    @Test
    public void unbindNoticeMarksTheMirrorUnbound() {
        BaseApplication.user = new User();
        BaseApplication.user.setIsBinding(true);
        Intent intent = new Intent(BaseApplication.getInstance(), DialogActivity.class).putExtra("type", 0);
        DialogActivity notice = start(DialogActivity.class, intent);
        assertEquals("车载后视镜已解除绑定", ((TextView) notice.findViewById(R.id.dialog_title)).getText().toString());
        // Opening the type-0 notice already marks the user unbound, before any tap.
        assertFalse(BaseApplication.user.isBinding());
        notice.findViewById(R.id.dialog_ok).performClick();
        assertTrue(notice.isFinishing());
    }
}
