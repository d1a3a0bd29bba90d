/*
 * Returns the JVM defaults from SSLContext and HttpsURLConnection instead of building a context of
 * its own.
 */
package com.valsaro.speed.Volleyhttp;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS settings for OkHttpClientManager: the platform's default socket factory and hostname
 * verifier, so certificates and host names are checked as usual.
 */
public class SSLSocketClient {

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            // NoSuchAlgorithmException is rethrown as an unchecked IllegalStateException, so
            // callers need no try block.
            return SSLContext.getDefault().getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
