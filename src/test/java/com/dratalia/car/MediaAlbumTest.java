/*
 * Checks the photo album: photos taken through TestSupport's takePhoto appear both in the grid and
 * in the local PhotoMsg table. A long press selects a photo and shows the delete button. Deleting
 * sends the id to /t-pic-del, drops the photo from the grid and the table, and hides the button. A
 * tap then opens the preview with the remaining list and the tapped position.
 */
package com.dratalia.car;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.db.IlinDbHelper;
import com.db.bean.PhotoMsg;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class MediaAlbumTest {

    @Test
    public void albumListsTakenPhotosDeletesSelectedAndOpensPreview() throws Exception {
        login("13800000011", true);
        takePhoto();
        takePhoto();
        MediaActivity activity = start(MediaActivity.class, null);
        GridView grid = ((PullToRefreshGridView) activity.findViewById(R.id.refresh_gridview)).getRefreshableView();
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // The grid and the local table must agree on the two photos.
        assertEquals(2, IlinDbHelper.getInstance(RuntimeEnvironment.getApplication()).findAll(PhotoMsg.class).size());

        String removed = ((PhotoMsg) grid.getAdapter().getItem(0)).getId();
        // The listener is called directly; the long press selects item 0 and brings up the delete
        // button.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        View delete = activity.findViewById(R.id.btn_delect);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals(View.GONE, delete.getVisibility());
        // picId lists the selected ids, each followed by a comma, so one photo gives "id,".
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.equals("/t-pic-del") && r.param("picId").equals(removed + ",")));
        List<PhotoMsg> left = IlinDbHelper.getInstance(RuntimeEnvironment.getApplication()).findAll(PhotoMsg.class);
        assertEquals(1, left.size());

        // After the delete, position 0 is the one remaining photo.
        grid.performItemClick(null, 0, 0);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(0, preview.getIntExtra("imgPos", -1));
        assertEquals(left.get(0).getId(), ((List<PhotoMsg>) preview.getSerializableExtra("list")).get(0).getId());
    }
}
