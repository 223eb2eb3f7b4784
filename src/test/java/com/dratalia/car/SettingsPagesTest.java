/*
 * Covers the About, Feedback and My Account screens. About shows a version label, and each back
 * button finishes its screen. Feedback refuses empty text with a toast. Otherwise it posts the
 * text with the logged-in account to /ac-feed-back and then finishes.
 */
package com.dratalia.car;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Backend;

/** The pages behind Settings: about and feedback; my account. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    @Test
    public void aboutShowsTheVersion() {
        AboutAvtivity about = start(AboutAvtivity.class, null);
        assertEquals("示例应用1.0 版本", ((TextView) about.findViewById(R.id.tv_code)).getText().toString());
        about.findViewById(R.id.image_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void feedbackIsRefusedWhenEmptyAndSentOtherwise() throws Exception {
        login("13900000003", "secret3", false);
        FeedbackActivity feedback = start(FeedbackActivity.class, null);
        // With the edit box still empty, saving only shows the refusal toast.
        feedback.findViewById(R.id.tv_save).performClick();
        assertEquals("不能提交空的意见", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.editText)).setText("导航很好用");
        feedback.findViewById(R.id.tv_save).performClick();
        // The screen finishes once the send completes, so the success toast is checked after that.
        waitFor(feedback::isFinishing);
        assertEquals("您的宝贵意见已经提交了", ShadowToast.getTextOfLatestToast());
        server.Request sent = Backend.requests().stream().filter(r -> r.path.equals("/ac-feed-back")).findFirst().get();
        assertEquals("13900000003", sent.bodyMap().get("account"));
        // The server account keeps each submitted text in an advice list, so one submission gives
        // a one-element list.
        List<?> advice = (List<?>) Backend.accountOf(sent).get("advice");
        assertEquals("[导航很好用]", String.valueOf(advice));
    }

    @Test
    public void myAccountGoesBack() {
        MyAccount account = start(MyAccount.class, null);
        account.findViewById(R.id.image_back).performClick();
        assertTrue(account.isFinishing());
    }
}
