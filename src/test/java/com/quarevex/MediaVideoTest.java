/*
 * Exercises the media screen's video tab and the shake-video player against the backend. upload()
 * posts the clip registration the car makes and returns the file URL from the reply. The first
 * test uploads two clips, lists them, and selects and deletes all of them. It then checks that the
 * grid, the server request and the local VideoMsg table all reflect the deletion. The second test
 * plays one clip, downloads it into BaseApplication.f_video and shares it through the dialog's QQ
 * button.
 */
package com.quarevex;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.VideoView;

import com.base.BaseApplication;
import com.bean.VideoMsg;
import com.db.IlinDbHelper;
import com.dratalia.car.MediaActivity;
import com.dratalia.car.R;
import com.dratalia.car.ShakeVideoActivitys;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.utils.JsonParse.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class MediaVideoTest {

    /** The car uploads the named clip (the request WeldeDexService sends); returns its address. */
    private static String upload(String name) throws Exception {
        // Uses the logged-in user's account id, so login must come first.
        return JsonParser.parseCarShakeVideoMessage(post("https://api.app.example/shake-video-get",
                "accountId", BaseApplication.user.getAccountId(), "videoName", name)).getData().getFileUrl();
    }

    @Test
    public void videoTabListsSelectsAndDeletesShakeVideos() throws Exception {
        login("13800000013", true);
        upload("a1.mp4");
        upload("a2.mp4");
        MediaActivity activity = start(MediaActivity.class, null);
        activity.findViewById(R.id.tv_video).performClick();
        // Draining the main looper lets the tab switch finish before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = ((PullToRefreshGridView) activity.findViewById(R.id.list_grid)).getRefreshableView();
        waitFor(() -> grid.getAdapter().getCount() == 2);

        // The three taps go in this order: enter select mode, select every clip, delete.
        activity.findViewById(R.id.tv_select).performClick();
        activity.findViewById(R.id.tv_selectall).performClick();
        activity.findViewById(R.id.btn_delect).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 0);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // After deletion the delete button is hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_delect).getVisibility());
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.equals("/shake-video-del") && r.body.contains("delIds")));
        // The local database rows are gone too, not only the clips on the server.
        assertEquals(0, IlinDbHelper.getInstance(RuntimeEnvironment.getApplication()).findAll(VideoMsg.class).size());
    }

    @Test
    public void playerPlaysDownloadsAndSharesTheVideo() throws Exception {
        login("13800000014", true);
        String url = upload("crash-01.mp4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShakeVideoActivitys.class).putExtra("url", url);
        ShakeVideoActivitys activity = start(ShakeVideoActivitys.class, intent);
        // The player gets the URL exactly as uploaded.
        assertEquals(url, shadowOf((VideoView) activity.findViewById(R.id.videoview)).getVideoPath());

        activity.findViewById(R.id.down_load).performClick();
        // The download is saved under f_video with the uploaded clip's name.
        File file = new File(BaseApplication.f_video, "crash-01.mp4");
        // The toast only appears once the download ends, so the test waits for one before reading
        // it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("下载成功,文件保存至:" + file.getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(file.length() > 0);

        activity.findViewById(R.id.share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_qq).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
