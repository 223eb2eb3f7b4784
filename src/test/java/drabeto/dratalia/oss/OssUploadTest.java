/*
 * Runs the app's OssUpload under Robolectric. The first test fetches an upload role through
 * RequestUtils, uploads a temp file with it, and checks both the recorded object PUT and the app
 * server's callback POST. The second test builds a role locally and expects the storage host to
 * answer 403. upload() blocks until the completion callback has fired, because the OSS client
 * reports on a worker thread.
 */
package drabeto.dratalia.oss;

import static com.base.TestSupport.*;
import static org.junit.Assert.*;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import drabeto.dratalia.RequestUtils;
import drabeto.dratalia.bean.OssBean;

@RunWith(RobolectricTestRunner.class)
public class OssUploadTest {
    /**
     * One-element array, so the anonymous callback can store its outcome: a PutObjectResult on
     * success, otherwise the ServiceException when there is one, else the ClientException.
     */
    private final Object[] outcome = new Object[1];

    private void upload(OssBean bean, File file) {
        OssUpload upload = new OssUpload();
        upload.setCallBack(new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            public void onSuccess(PutObjectRequest request, PutObjectResult result) { outcome[0] = result; }
            public void onFailure(PutObjectRequest request, ClientException c, ServiceException s) { outcome[0] = s != null ? s : c; }
        });
        upload.ossUploadCallBack(RuntimeEnvironment.getApplication(), bean, "https://api.carapp.example/oss/uploadBack",
                file.getPath(), OssUpload.TYPE_IMAGE);
        // Holds the test until the callback has set outcome; without this the assertions would run
        // before the upload had finished.
        waitFor(() -> outcome[0] != null);
    }

    @Test
    public void aFileGoesUpWithTheRoleAndTheServerCallbackRecordsIt() throws Exception {
        login("13800000041", false);
        String role = call(cb -> RequestUtils.requst(app(), "https://api.carapp.example/oss/getAssumeRole", "/oss/getAssumeRole?", cb));
        OssBean bean = new Gson().fromJson(role, OssBean.class);
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[300]);

        upload(bean, photo);
        assertTrue(String.valueOf(outcome[0]), outcome[0] instanceof PutObjectResult);
        // The expected key joins the files folder, the role's fjid and the photo's .png suffix;
        // the 300 checked next is the number of bytes written above.
        String key = "/files/" + bean.getData().getFjid() + ".png";
        assertEquals("300", request("PUT", key).headers.get("content-length"));
        assertEquals(bean.getData().getFjid(), request("POST", "/oss/uploadBack").bodyMap().get("fjid"));
        // The callback reply must name the stored object's URL on the oss host, which shows the
        // app server recorded the same key.
        assertTrue(((PutObjectResult) outcome[0]).getServerCallbackReturnBody().contains("https://oss.carapp.example" + key));
    }

    @Test
    public void anUploadWithARoleTheServerNeverGaveIsRefused() throws Exception {
        login("13800000042", false);
        OssBean forged = new Gson().fromJson("{\"data\":{\"path\":\"files\",\"fjid\":\"1\",\"assume\":{\"accessKeyId\":\"a\","
                + "\"accessKeySecret\":\"b\",\"securityToken\":\"c\",\"expiration\":\"\",\"bucketname\":\"oss\","
                + "\"endpoint\":\"https://carapp.example\"}}}", OssBean.class);
        File photo = File.createTempFile("photo", ".png");
        upload(forged, photo);
        // The direct cast makes the test fail with a ClassCastException if the upload failed
        // locally instead of being refused by the host.
        assertEquals(403, ((ServiceException) outcome[0]).getStatusCode());
    }
}
