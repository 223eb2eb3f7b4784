/*
 * Exercises the profile editor ModificationHeaderActivity, opened with an empty avatar path and
 * the current nickname. One test edits the nickname: the save button shows only after a change,
 * and the new name reaches the backend account, the stored user and the result intent. The other
 * picks an album image and passes it through the system crop intent. It uploads the crop to file
 * storage after /oss/getAssumeRole, registers it through /ac-img, and returns its URL. Both tests
 * leave through onKeyDown with the back key, which sets the result that is checked.
 */
package com.dratalia.car;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.BaseApplication;
import com.utils.UtilSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Editing the nickname on the profile screen that the side menu's header opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void newNicknameIsSavedAndReturnedToTheMainScreen() throws Exception {
        login("13900000002", "secret2", false);
        Intent intent = new Intent(BaseApplication.getInstance(), ModificationHeaderActivity.class)
                .putExtra("path", "").putExtra("nick", "13900000002");
        ModificationHeaderActivity screen = start(ModificationHeaderActivity.class, intent);
        // The account line shows the nick extra as passed in.
        assertEquals("13900000002", ((TextView) screen.findViewById(R.id.account_tv)).getText().toString());
        View save = screen.findViewById(R.id.tv_save);
        // Save stays hidden until the nickname text changes.
        assertEquals(View.GONE, save.getVisibility());
        ((EditText) screen.findViewById(R.id.edit_nick)).setText("车神");
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        waitFor(() -> "昵称修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // account is TestSupport's record of the logged-in backend account.
        assertEquals("车神", account.get("nickName"));
        assertEquals("车神", UtilSharedPreference.getUser(screen).getNickName());
        // Back is sent as a key event because the result below is set when that key is handled.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.MODIFICATION_HEADER, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isModifyNickName", false));
        assertEquals("车神", shadowOf(screen).getResultIntent().getStringExtra("nickname"));
    }

    @Test
    public void newAvatarFromTheAlbumIsCroppedUploadedAndRegistered() throws Exception {
        login("13900000006", "secret6", false);
        Intent intent = new Intent(BaseApplication.getInstance(), ModificationHeaderActivity.class)
                .putExtra("path", "").putExtra("nick", "13900000006");
        ModificationHeaderActivity screen = start(ModificationHeaderActivity.class, intent);
        // The credentials request must have been sent before the avatar is changed.
        waitFor(() -> Backend.requests().stream().anyMatch(r -> r.path.equals("/oss/getAssumeRole")));
        // A recorded request does not mean its answer has been handled, so this pause gives it
        // time before the upload needs it.
        Thread.sleep(500);
        screen.findViewById(R.id.head).performClick();
        // The album option starts an ACTION_PICK for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri chosen = Uri.parse("content://media/external/images/media/7");
        // Returning the picked image makes the screen start the crop intent on the same URI.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(chosen, crop.intent.getData());
        Bitmap cropped = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        // The crop's result carries the bitmap in the "data" extra, which the screen then uploads.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // Requires that the /ac-img post, which registers the new image, was sent.
        posted("/ac-img");
        assertFalse("the upload's progress dialog is closed", ShadowDialog.getLatestDialog().isShowing());
        String url = BaseApplication.user.getImageUrl();
        assertTrue(url, url.startsWith("https://oss.carapp.example/files/") && url.endsWith(".png"));
        // The storage PUT's path is the tail of the stored image URL, tying the upload to the
        // registered address.
        assertTrue(Backend.requests().stream().anyMatch(r -> r.method.equals("PUT") && url.endsWith(r.path)));
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isModifyHeaderOk", false));
        assertEquals(url, shadowOf(screen).getResultIntent().getStringExtra("filePath"));
    }
}
