/*
 * Uploads local image files to an OSS bucket through the Alibaba OSS Android SDK and returns a
 * public URL for each upload. A single, lazily created instance builds the OSS client once. The
 * endpoint comes from the app setting, or from the built-in default when that setting is empty.
 * The client gets temporary credentials through a static federation provider, which fetches a JSON
 * body from the server's sts action over OkHttp and parses it into a token. uploadImage names the
 * object from the local path, uploads it asynchronously and reports the outcome to an optional
 * listener.
 */
package com.valsaro.speed.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.valsaro.speed.Volleyhttp.HttpUrlUtils;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.ValsaroApp;
import com.valsaro.speed.file.RootFile;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class OssUploadFile {
    // OSS 参数
    public static final String OSS_END_POINT = "http://pic.example";
    /** Setting: the OSS endpoint; when unset, OSS_END_POINT. */
    public static final String KEY_OSS_END_POINT = "oss_end_point";
    /**
     * Bucket that uploadImage writes to; the success callback also uses it to build the returned
     * URL.
     */
    public static final String BUCKET_NAME_IMAGE = "valsaro-oss";

    /**
     * Client built by initOSS; uploadImage and its success callback both use it, so it must be set
     * before any upload, which the private constructor does by calling initOSS.
     */
    public OSS mOss;

    private OssUploadFile() {
        initOSS();
    }

    private static OssUploadFile mOssUploadFile;

    /**
     * Creates the instance on the first call, which also builds the client; later calls return the
     * same object without rebuilding it, so a changed endpoint setting only takes effect if
     * initOSS is called again.
     */
    public static OssUploadFile getInstance() {
        if (mOssUploadFile == null) {
            mOssUploadFile = new OssUploadFile();
        }
        return mOssUploadFile;
    }

    public void initOSS() {
        ClientConfiguration conf = new ClientConfiguration();
        // Both timeouts are in milliseconds: 15 * 1000 gives 15 seconds.
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSSLog.enableLog();

        // An empty or missing setting falls back to OSS_END_POINT when the client is built below.
        String endPoint = AppConfig.getStringByKey(KEY_OSS_END_POINT);
        if (!TextUtils.isEmpty(endPoint)) {
            // the SDK sends this as the Host header when the endpoint is an address
            conf.setIpWithHeader(Uri.parse(endPoint).getAuthority());
        }
        // The client gets a credential provider instead of fixed keys, so its credentials come
        // from getFederationToken.
        mOss = new OSSClient(ValsaroApp.getInstance(), TextUtils.isEmpty(endPoint) ? OSS_END_POINT : endPoint, imageCredetialProvider, conf);
    }

    /**
     * Asks the server for type 1 credentials; any exception while fetching or parsing makes this
     * return null.
     */
    private static OSSCredentialProvider imageCredetialProvider = new OSSFederationCredentialProvider() {
        @Override
        public OSSFederationToken getFederationToken() {
            OSSFederationToken token = null;
            try {
                String tokenJson = requestFederationToken(1);
                token = parseJson(tokenJson);
            } catch (Exception e) {
            }
            return token;
        }
    };

    /**
     * Expects the credentials in an object under key d, with AccessKeyId, AccessKeySecret,
     * SecurityToken and Expiration strings; a null or empty body, malformed JSON or any missing
     * key yields null.
     */
    private static OSSFederationToken parseJson(String tokenJson) {
        OSSFederationToken token = null;
        try {
            if (!TextUtils.isEmpty(tokenJson)){
                JSONObject jsonObjs = new JSONObject(tokenJson).getJSONObject("d");
                String ak = jsonObjs.getString("AccessKeyId");
                String sk = jsonObjs.getString("AccessKeySecret");
                String securityToken = jsonObjs.getString("SecurityToken");
                String expiration = jsonObjs.getString("Expiration");
                token = new OSSFederationToken(ak, sk, securityToken, expiration);
            }
        } catch (JSONException e) {
        }
        return token;
    }


    /**
     * Makes a blocking OkHttp call, so it must not run on the Android main thread; here it is
     * reached only from getFederationToken. Returns the raw body, or an empty string when there is
     * no body or the call throws IOException.
     */
    private static String requestFederationToken(int type) {
        // The type is passed to getActionUrl in the query string, so type 1 gives
        // ?c=other&a=sts&type=1.
        String url = HttpUrlUtils.getActionUrl(HttpUrlUtils.OTHER_URL, "?c=other&a=sts&type=" + type);
        Request.Builder builder = new Request.Builder().url(url);
        //自定义header
        builder.addHeader("user-param", AppConfig.getUserParams());
        OkHttpClient httpClient = new OkHttpClient();
        String s = "";
        try {
            // body.string() reads the whole body before the response is closed; the response is
            // closed in both branches.
            Response response = httpClient.newCall(builder.build()).execute();
            ResponseBody body = response.body();
            if (body != null) {
                s = body.string();
                response.close();
            } else {
                response.close();
            }
        } catch (IOException e) {
        }
        return s;
    }

    public void uploadImage(String uploadFilePath, final OnUploadFileListener onUploadFileListener) {
        // The key depends only on the local path, so uploading the same path twice writes to the
        // same object, avatar/ plus RootFile.md5 of the path plus .jpg, whatever the file's real
        // format.
        String uploadKey = "avatar/" + RootFile.md5(uploadFilePath) + ".jpg";
        PutObjectRequest put = new PutObjectRequest(BUCKET_NAME_IMAGE, uploadKey, uploadFilePath);
        // Progress is only logged; the listener hears nothing until the upload completes.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
// 异步上传
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // Builds an unsigned URL from the bucket and key, so the object must be
                        // publicly readable for the URL to work.
                        String imageURL = mOss.presignPublicObjectURL(BUCKET_NAME_IMAGE, request.getObjectKey());
                        if (onUploadFileListener != null) {
                            onUploadFileListener.onUploadComplete(imageURL);
                        }
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // Client-side and server-side errors both end up here, and the listener is
                        // not told which kind occurred.
                        if (onUploadFileListener != null) {
                            onUploadFileListener.onUploadFailed();
                        }
                    }
                }

        );
    }

    public interface OnUploadFileListener {
        void onUploadComplete(String url);

        void onUploadFailed();
    }
}
