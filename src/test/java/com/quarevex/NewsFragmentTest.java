/*
 * Fills the local MsgBean table with four messages of different cmd codes and checks how the
 * message list treats each. cmd 005 with a URL opens the image preview, and 021 with a URL opens
 * the video player. 020 with only a file name starts WeldeDexService to fetch the clip, and the
 * service then starts the player with the full URL. Edit mode then selects two rows and deletes
 * them from both the adapter and the database.
 */
package com.quarevex;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.db.IlinDbHelper;
import com.db.bean.MsgBean;
import com.dratalia.car.ImagePreviewActivity;
import com.dratalia.car.R;
import com.dratalia.car.ShakeVideoActivitys;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.service.WeldeDexService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    /**
     * Each message is stamped with the current time. The list shows them newest first, so position
     * 0 is the last saved (007) and position 3 the first (005).
     */
    private static void message(IlinDbHelper db, String cmd, String name, String fileName, String fileUrl) {
        MsgBean m = new MsgBean();
        m.cmd = cmd;
        m.displayName = name;
        m.fileName = fileName;
        m.fileUrl = fileUrl;
        m.curMis = System.currentTimeMillis();
        db.save(m);
    }

    @Test
    public void messageCentreListsOpensFetchesAndDeletesMessages() throws Exception {
        login("13800000015", true);
        IlinDbHelper db = IlinDbHelper.getInstance(RuntimeEnvironment.getApplication());
        // Clears messages left from earlier tests so the count is exactly four.
        db.delete(MsgBean.class);
        message(db, "005", "照片", null, "https://appapi.example/pic/1.jpg");
        message(db, "021", "震动短片", null, "https://api.app.example/video/v.mp4");
        message(db, "020", "车祸短片", "crash-02.mp4", null);
        message(db, "007", "通知", null, null);
        NewsFragment fragment = new NewsFragment();
        FragmentActivity host = host(fragment);
        View root = fragment.getView();
        ListView list = ((PullToRefreshListView) root.findViewById(R.id.listview)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        assertEquals(4, adapter.getCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_edit).getVisibility());
        // Row 0, the plain notice, hides tv_click; row 1, the clip still to fetch, shows it. The
        // second getView reuses the first row as its convertView.
        View row = adapter.getView(0, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.tv_click).getVisibility());
        assertEquals(View.VISIBLE, adapter.getView(1, row, list).findViewById(R.id.tv_click).getVisibility());

        list.performItemClick(null, 3, 0);
        Intent photo = shadowOf(host).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), photo.getComponent().getClassName());
        list.performItemClick(null, 2, 0);
        assertEquals("https://api.app.example/video/v.mp4", shadowOf(host).getNextStartedActivity().getStringExtra("url"));
        list.performItemClick(null, 1, 0);
        // The fetch intent carries CMD "99" and the clip name. The service is built and started by
        // hand with that intent, and the test waits until it starts the player.
        Intent fetch = shadowOf(host).getNextStartedService();
        assertEquals("99", fetch.getStringExtra("CMD"));
        assertEquals("crash-02.mp4", fetch.getStringExtra("videoName"));
        Service service = Robolectric.buildService(WeldeDexService.class, fetch).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).peekNextStartedActivity() != null);
        Intent play = shadowOf(service).getNextStartedActivity();
        assertEquals(ShakeVideoActivitys.class.getName(), play.getComponent().getClassName());
        // The player URL is the video path joined with the fetched clip's name.
        assertEquals("https://api.app.example/video/crash-02.mp4", play.getStringExtra("url"));

        root.findViewById(R.id.tv_edit).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_news_delete).getVisibility());
        // In edit mode, item clicks select rows. Positions 0 and 1 are the notice and the clip to
        // fetch, so deleting leaves 2 rows, and the 005 photo is among them.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0);
        root.findViewById(R.id.btn_news_delete).performClick();
        assertEquals(2, adapter.getCount());
        assertEquals(2, db.findAll(MsgBean.class).size());
        assertNotNull(db.findAll(MsgBean.class).stream().filter(m -> "005".equals(m.cmd)).findFirst().orElse(null));
    }
}
