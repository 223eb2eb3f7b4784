/*
 * Drives pushes from the car through PushEndpoints into the running app. The first test checks
 * that the main screen sends the push channel id to the account and that a car-moved push moves
 * the car marker. It also checks that a photo and a clip each add one MsgBean row, that a repeated
 * clip adds none, and that the menu badge and message centre show two messages, one of which opens
 * the photo preview. The second checks that an accident clip opens MainActivity with its video
 * name and stores its row, and that a new login sends the push id again.
 */
package com.dratalia.car;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.base.BaseApplication;
import com.db.IlinDbHelper;
import com.db.bean.MsgBean;
import com.db.bean.PhotoMsg;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.utils.JsonParse.ResponseParse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.PushEndpoints;

/** The car's pushes reach the running app through the push SDK: the map, the message centre and its badge, a pushed video. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    private static int messages() {
        // Counts every stored message row, whatever its type.
        return IlinDbHelper.getInstance(BaseApplication.getInstance()).findAll(MsgBean.class).size();
    }

    private static boolean carAt(MainActivity main, double lat) {
        // True when any marker on screen sits at that latitude, within 1e-9.
        List<Marker> markers = ((MapView) main.findViewById(R.id.map)).getMap().getMapScreenMarkers();
        return markers.stream().anyMatch(m -> Math.abs(m.getPosition().latitude - lat) < 1e-9);
    }

    @Test
    public void carMovesOnTheMapAndItsPhotoIsOpenedOnceFromTheMessageCentre() throws Exception {
        String phone = "13800000201";
        login(phone, true);
        // Clears stored messages so the counts below start from zero.
        IlinDbHelper.getInstance(BaseApplication.getInstance()).delete(MsgBean.class);
        MainActivity main = start(MainActivity.class, null);
        // Pushes are only delivered once the push id has reached the account.
        waitFor(() -> BaseApplication.upDataPushIdSucceed);
        assertEquals(BaseApplication.channelId, account.get("pushid"));

        PushEndpoints.carMoved(phone, 22.61, 114.12);
        waitFor(() -> carAt(main, 22.61));

        takePhoto();
        // Taking a photo leads to a push that stores one message.
        waitFor(() -> messages() == 1);
        // clip returns the payload it pushed, so the same message can be delivered again below.
        String clip = PushEndpoints.clip(phone, "021", "shake-1.mp4");
        waitFor(() -> messages() == 2);
        // Sent again, the clip's msg_id is known: no row, no count. The car's next move shows it was handled.
        PushEndpoints.deliver(phone, clip);
        PushEndpoints.carMoved(phone, 22.62, 114.12);
        waitFor(() -> carAt(main, 22.62));
        assertEquals(2, messages());
        main.findViewById(R.id.image_left).performClick();
        // Runs the main looper's pending tasks so the opened side menu shows its rows and badge.
        shadowOf(Looper.getMainLooper()).idle();
        // The badge counts both stored messages.
        assertEquals("2", ((TextView) menuRow(main, "消息", false).findViewById(R.id.image_num)).getText().toString());

        // With true, menuRow clicks the row, which opens the message centre read by next().
        menuRow(main, "消息", true);
        CommActivity centre = (CommActivity) next(main);
        ListView list = ((PullToRefreshListView) centre.findViewById(R.id.listview)).getRefreshableView();
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the row that opens the photo in the preview.
        list.performItemClick(null, 1, 0);
        Intent preview = shadowOf(centre).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        PhotoMsg shown = ((List<PhotoMsg>) preview.getSerializableExtra("list")).get(0);
        // Fetches the newest photo from the server to compare its URL with the one shown.
        PhotoMsg taken = ResponseParse.fromJson(post("https://api.example/t-pic-list", "accountId", BaseApplication.user.getAccountId(),
                "pageLength", "1", "jumpPage", "1"), PhotoMsg.class).getDataList().get(0);
        assertEquals(taken.imageUrl, shown.imageUrl);
    }

    @Test
    public void pushedAccidentVideoOpensTheMainScreenAndANewLoginGetsThePushIdAgain() throws Exception {
        String phone = "13800000202";
        login(phone, true);
        IlinDbHelper.getInstance(BaseApplication.getInstance()).delete(MsgBean.class);
        waitFor(() -> BaseApplication.upDataPushIdSucceed);
        PushEndpoints.clip(phone, "020", "crash-9.mp4");
        // The main screen is started from the application, so its shadow is polled instead of an
        // activity's.
        waitFor(() -> shadowOf(BaseApplication.getInstance()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("crash-9.mp4", opened.getStringExtra(MainActivity.P_VIDEO_NAME));
        MsgBean row = IlinDbHelper.getInstance(BaseApplication.getInstance()).findAll(MsgBean.class).get(0);
        // The stored row keeps the push's command and file name.
        assertEquals("020", row.cmd);
        assertEquals("crash-9.mp4", row.fileName);

        // Logged out and in again on this install: the main screen hands the id over for the new login.
        BaseApplication.logOut();
        login("13800000203", true);
        start(MainActivity.class, null);
        waitFor(() -> BaseApplication.upDataPushIdSucceed);
        // The new account holds the same install's channel id.
        assertEquals(BaseApplication.channelId, account.get("pushid"));
    }
}
