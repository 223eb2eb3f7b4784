package com.dratalia.car;

import static com.base.MainTestSupport.login;
import static com.base.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.BaseApplication;
import com.utils.UtilSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Editing the nickname on the profile screen that the side menu's header opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void newNicknameIsSavedAndReturnedToTheMainScreen() throws Exception {
        login("13900000002", "secret2");
        Intent intent = new Intent(BaseApplication.getInstance(), ModificationHeaderActivity.class)
                .putExtra("path", "").putExtra("nick", "13900000002");
        ModificationHeaderActivity screen = Robolectric.buildActivity(ModificationHeaderActivity.class, intent).setup().get();
        assertEquals("13900000002", ((TextView) screen.findViewById(R.id.account_tv)).getText().toString());
        View save = screen.findViewById(R.id.tv_save);
        assertEquals(View.GONE, save.getVisibility());
        ((EditText) screen.findViewById(R.id.edit_nick)).setText("车神");
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        waitFor(() -> "昵称修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("车神", Backend.accountOf(Backend.requests().get(Backend.requests().size() - 1)).get("nickName"));
        assertEquals("车神", UtilSharedPreference.getUser(screen).getNickName());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(4097, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isModifyNickName", false));
        assertEquals("车神", shadowOf(screen).getResultIntent().getStringExtra("nickname"));
    }
}
