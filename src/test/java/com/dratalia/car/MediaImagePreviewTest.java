/*
 * Checks the full-screen photo preview. After a photo is taken, the test fetches the photo list
 * from /t-pic-list itself and opens the preview on its first item. It waits until the image
 * loader's disk cache holds the file, then saves the photo to the album folder and shares it
 * through the share dialog.
 */
package com.dratalia.car;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.base.BaseApplication;
import com.db.bean.PhotoMsg;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.JsonParse.ResponseParse;
import com.utils.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MediaImagePreviewTest {

    @Test
    public void previewLoadsThePhotoSavesAndSharesIt() throws Exception {
        login("13800000012", true);
        takePhoto();
        // Reads the first page of up to 18 photos, as PhotoMsg objects.
        ArrayList<PhotoMsg> list = new ArrayList<>(ResponseParse.fromJson(post("https://api.example/t-pic-list",
                "accountId", BaseApplication.user.getAccountId(), "pageLength", "18", "jumpPage", "1"), PhotoMsg.class).getDataList());
        String url = list.get(0).getImageUrl();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class)
                .putExtra("list", list).putExtra("imgPos", 0);
        ImagePreviewActivity activity = start(ImagePreviewActivity.class, intent);
        // The saved copy is compared with the cached file, so the download click waits until the
        // loader has cached it.
        waitFor(() -> ImageLoader.getInstance().getDiskCache().get(url).length() > 0);

        activity.findViewById(R.id.tv_preview_download).performClick();
        // The saved file is named by the MD5 of its URL, with ".png", in the app's photo folder.
        File saved = new File(BaseApplication.f_photo, new MD5Util().encode(url) + ".png");
        assertEquals("已保存至" + saved.getPath(), ShadowToast.getTextOfLatestToast());
        assertEquals(ImageLoader.getInstance().getDiskCache().get(url).length(), saved.length());

        activity.findViewById(R.id.tv_preview_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Choosing Weibo in the share dialog reports success by a toast.
        dialog.findViewById(R.id.iv_weibo).performClick();
        assertEquals("微博分享成功", ShadowToast.getTextOfLatestToast());
    }
}
