/*
 * Keeps one process-wide OkHttpClient that is built on first demand with fixed timeouts and with
 * the SSL socket factory and hostname verifier from SSLSocketClient. getOkHttpClient checks for
 * the client, then checks again inside the class lock, so that only the first caller to take the
 * lock runs initClient. A private helper writes given bytes to ca.cer in external storage.
 */
package com.valsaro.speed.Volleyhttp;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpClientManager {
    /**
     * Values are in milliseconds: 30 * 1000 gives a 30000 ms connect timeout, and READ_TIME_OUT is
     * 300000 ms, five minutes.
     */
    public static final int CONTENT_TIME_OUT = 30 * 1000;
    public static final int READ_TIME_OUT = 300 * 1000;
    private static OkHttpClient mOkHttpClient;

    /**
     * 获取OkHttpClient对象
     */
    public static OkHttpClient getOkHttpClient() {
        if (null == mOkHttpClient) {
            synchronized (OkHttpClientManager.class) {
                // Second check: a caller that waited on the lock sees the client already built and
                // skips the rebuild.
                if (mOkHttpClient == null) {
                    initClient();
                }
            }

        }
        return mOkHttpClient;
    }

    private static void initClient() {
        System.out.println("initClient ");
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(CONTENT_TIME_OUT, TimeUnit.MILLISECONDS);
		builder.readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS);

		// Every request made through this client uses the TLS settings supplied by
		// SSLSocketClient.
		builder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory());
		builder.hostnameVerifier(SSLSocketClient.getHostnameVerifier());
        mOkHttpClient = builder.build();
    }

    private static void createFileWithByte(byte[] bytes) {

        // Write the bytes to ca.cer in the external storage directory.

        File file = new File(Environment.getExternalStorageDirectory(), "ca.cer");

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            // Any old ca.cer is deleted first, so the file holds only the new bytes.
            if (file.exists()) {
                file.delete();
            }

            // Create the file anew.

            file.createNewFile();
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
