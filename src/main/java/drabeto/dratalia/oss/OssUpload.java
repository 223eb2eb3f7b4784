/*
 * Uploads a local file to an OSS bucket without blocking the caller. ossUploadCallBack builds a
 * client through getOSS and derives the object key from the bean's path, its fjid and an extension
 * chosen by type. It then hands off to asyncPut, which checks the key and the file, attaches an
 * optional server callback and progress logging, and starts the put. setCallBack must be called
 * before uploading, or no request is sent, and the last started task is kept so cancel can stop
 * it.
 */
package drabeto.dratalia.oss;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import drabeto.dratalia.bean.OssBean;

import java.io.File;
import java.util.HashMap;

public class OssUpload {

    public static final String TAG = "OssUpload";
    /**
     * Type codes for ossUploadCallBack that select the extension of the object key.
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_WAV   = 3;


    private OSSCompletedCallback<PutObjectRequest, PutObjectResult> callBack;

    /**
     * Holds only the most recently started upload, because each asyncPut that starts a request
     * overwrites it and cancel clears it.
     */
    private OSSAsyncTask mOSSAsyncTask = null;

    /**
     * 上传到oss
     *
     * @param ctx      上下文
     * @param ossBean  oss信息
     * @param callbackAddress 回调地址
     * @param filePath 要上传的文件路径
     * @param type     要上传的数据类型[1.视频 2.图片 3.音频]
     */
    public void ossUploadCallBack(Context ctx, OssBean ossBean, String callbackAddress, String filePath, int type) {
        OSS oss = getOSS(ctx, ossBean);
        StringBuffer sbRoute = new StringBuffer();
        sbRoute.append(ossBean.getData().getPath());
        sbRoute.append(File.separator);
        sbRoute.append(ossBean.getData().getFjid());
        // Example: path "videos", fjid "42" and type 2 give the key "videos/42.png", while any
        // other type value leaves the key without an extension.
        switch (type) {
            case TYPE_VIDEO:
                sbRoute.append(".mp4");
                break;
            case TYPE_IMAGE:
                sbRoute.append(".png");
                break;
            case TYPE_WAV:

                sbRoute.append(".wav");
                break;
        }
        String objectKey = sbRoute.toString();
        Log.e(TAG, "objectKey = " + objectKey);
        // len is always passed empty here, so asyncPut builds the callback body without len.
        asyncPut(oss, callbackAddress, ossBean.getData().getAssume().getBucketname(), objectKey, filePath,
                ossBean.getData().getFjid(), "");
    }

    /**
     * 异步上传
     */
    public void asyncPut(OSS oss, String callbackAddress, String bucketName, String objectKey, String filePath,
                         final String fjid, final String len) {
        // 上传
        if (objectKey.equals("")) {
            Log.w("OssUploadPut", "ObjectNull");
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            Log.w(TAG, "FileNotExist");
            Log.w(TAG, filePath);
            return;
        }
        Log.w(TAG, "callbackAddress = " + callbackAddress);
        Log.w(TAG, "fjid = " + fjid);
        PutObjectRequest putRequest = new PutObjectRequest(bucketName, objectKey, filePath);
        // The server callback is attached only when both callbackAddress and fjid are non-null,
        // and OSS fills in the ${object}, ${size} and ${mimeType} placeholders when it posts the
        // body.
        if (callbackAddress != null && fjid != null) {
            putRequest.setCallbackParam(new HashMap<String, String>() {
                {
                    put("callbackUrl", callbackAddress);
                    // callbackBody可以自定义传入的信息
                    if (!TextUtils.isEmpty(len)) {
                        put("callbackBody",
                                "fjid=" + fjid + "&len=" + len + "&object=${object}&size=${size}&mimeType=${mimeType}");
                    } else {
                        put("callbackBody", "fjid=" + fjid + "&object=${object}&size=${size}&mimeType=${mimeType}");
                    }

                }
            });
        }
        putRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("OssUploadPutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // With no completion callback set, the put never starts and mOSSAsyncTask keeps its
        // previous value.
        if (callBack != null)
            mOSSAsyncTask = oss.asyncPutObject(putRequest, callBack);
    }

    public OSS getOSS(Context ctx, OssBean ossBean) {
        // Each call builds a new client whose credentials and endpoint both come from this bean's
        // assume data.
        CustomOSSCredentialProvider credentialProvider = new CustomOSSCredentialProvider(ossBean);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
        return new OSSClient(ctx, ossBean.getData().getAssume().getEndpoint(), credentialProvider, conf);
    }

    public void setCallBack(OSSCompletedCallback<PutObjectRequest, PutObjectResult> callBack) {
        this.callBack = callBack;
    }

    /**
     * 取消上传
     */
    public void cancel() {
        // Cancels only the last started task, and clearing the field makes repeated calls do
        // nothing.
        if (mOSSAsyncTask != null) {
            mOSSAsyncTask.cancel();
            mOSSAsyncTask = null;
        }
    }
}
