// Stand-in for the Aliyun OSS SDK's OSSClient: PUTs the file to https://<bucket>.<endpoint host>/<key> (signed with the STS token), POSTs the callback body to callbackUrl, and reports on a worker thread.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Unlike the SDK, where the OSS service itself calls callbackUrl after storing the object, this
 * client sends the callback POST itself. It also never reads maxErrorRetry, so a failed request is
 * not retried.
 */
public class OSSClient implements OSS {
    private final String scheme, host;
    private final OSSCredentialProvider credentialProvider;
    private final ClientConfiguration conf;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
        String ep = endpoint.trim();
        scheme = ep.startsWith("http://") ? "http" : "https";
        host = ep.replaceFirst("^https?://", "").replaceAll("/.*$", "");
        this.credentialProvider = credentialProvider;
        this.conf = conf == null ? new ClientConfiguration() : conf;
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(PutObjectRequest req,
                                                        OSSCompletedCallback<PutObjectRequest, PutObjectResult> cb) {
        @SuppressWarnings("unchecked") OSSAsyncTask<PutObjectResult>[] task = new OSSAsyncTask[1];
        // Each call starts its own daemon thread, so uploads are neither queued nor limited; the
        // SDK runs them on a pool bounded by maxConcurrentRequest.
        Thread t = new Thread(() -> {
            PutObjectResult res;
            try {
                res = put(req, task[0]);
                if (task[0].isCanceled()) throw new ClientException("canceled");
            } catch (ClientException e) {
                cb.onFailure(req, e, null);
                return;
            } catch (ServiceException e) {
                cb.onFailure(req, null, e);
                return;
            }
            cb.onSuccess(req, res);
        }, "oss-put");
        t.setDaemon(true);
        task[0] = new OSSAsyncTask<>(t);
        t.start();
        return task[0];
    }

    private PutObjectResult put(PutObjectRequest req, OSSAsyncTask<?> task) throws ClientException, ServiceException {
        String bucket = req.getBucketName(), key = req.getObjectKey();
        OSSFederationToken tok = credentialProvider.getFederationToken();
        if (tok == null) throw new ClientException("no federation token");
        String mime = URLConnection.guessContentTypeFromName(key);
        if (mime == null) mime = "application/octet-stream";
        try {
            byte[] data = Files.readAllBytes(Paths.get(req.getUploadFilePath()));
            SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            String date = f.format(new Date());
            String toSign = "PUT\n\n" + mime + "\n" + date + "\nx-oss-security-token:" + tok.getSecurityToken() + "\n/" + bucket + "/" + key;
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(tok.getTempSK().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String sig = Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));

            HttpURLConnection c = open(new URI(scheme, bucket + "." + host, "/" + key, null).toString(), "PUT", mime);
            c.setFixedLengthStreamingMode(data.length);
            c.setRequestProperty("Date", date);
            c.setRequestProperty("Authorization", "OSS " + tok.getTempAK() + ":" + sig);
            c.setRequestProperty("x-oss-security-token", tok.getSecurityToken());
            OSSProgressCallback<PutObjectRequest> progress = req.getProgressCallback();
            try (OutputStream out = c.getOutputStream()) {
                for (int off = 0; off < data.length && !task.isCanceled(); off += 8192) {
                    out.write(data, off, Math.min(8192, data.length - off));
                    if (progress != null) progress.onProgress(req, Math.min(off + 8192, data.length), data.length);
                }
            }
            int code = c.getResponseCode();
            String requestId = c.getHeaderField("x-oss-request-id");
            if (code / 100 != 2) {
                String raw = read(c.getErrorStream());
                throw new ServiceException(code, tag(raw, "Message"), tag(raw, "Code"), requestId, tag(raw, "HostId"), raw);
            }
            String eTag = c.getHeaderField("ETag"), callbackReply = null;
            Map<String, String> p = req.getCallbackParam();
            if (p != null && p.get("callbackUrl") != null) {
                // Only these four system variables are filled in; the real service also fills
                // ${etag} and custom ${x:...} variables, which stay literal here.
                String body = String.valueOf(p.get("callbackBody")).replace("${object}", key).replace("${bucket}", bucket)
                        .replace("${size}", String.valueOf(data.length)).replace("${mimeType}", mime);
                HttpURLConnection cc = open(p.get("callbackUrl"), "POST", "application/x-www-form-urlencoded");
                try (OutputStream out = cc.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                if (cc.getResponseCode() / 100 != 2) {
                    String raw = read(cc.getErrorStream());
                    throw new ServiceException(203, "callback failed: " + cc.getResponseCode(), "CallbackFailed", requestId, host, raw);
                }
                callbackReply = read(cc.getInputStream());
            }
            return new PutObjectResult(code, eTag, requestId, callbackReply);
        } catch (IOException | java.net.URISyntaxException | java.security.GeneralSecurityException e) {
            throw new ClientException(e);
        }
    }

    private HttpURLConnection open(String url, String method, String type) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new java.net.URL(url).openConnection();
        c.setConnectTimeout(conf.connectionTimeout);
        c.setReadTimeout(conf.socketTimeout);
        c.setRequestMethod(method);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        return c;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream s = in) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            s.transferTo(b);
            return b.toString("UTF-8");
        }
    }

    private static String tag(String xml, String name) {
        int a = xml.indexOf("<" + name + ">"), b = xml.indexOf("</" + name + ">");
        return a < 0 || b < a ? null : xml.substring(a + name.length() + 2, b);
    }
}
