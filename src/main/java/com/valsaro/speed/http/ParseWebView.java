/*
 * Shared fallback layer for requests that could go through a parse page. Every parse method
 * reports a script error right away, so each caller's fallback runs synchronously, inside the
 * call, on the caller's thread. log forwards events to LogHttpManager, and the login and logout
 * hooks do nothing.
 */
package com.valsaro.speed.http;

import android.content.Context;

import com.valsaro.speed.Volleyhttp.LogHttpManager;
import com.valsaro.speed.Volleyhttp.OnHttpResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs some requests through the scripts of a parse page held in a hidden WebView, when such a
 * page is loaded. No parse page is bundled or configured, so none is ever loaded: isWebError()
 * is true and every call takes its HTTP path (the caller's, or the JS-error fallback).
 */
public class ParseWebView {

    /**
     * Created on first use and shared; getInstance is synchronized so concurrent first calls get
     * the same instance.
     */
    private static ParseWebView instance;

    /** Whether a parse page has loaded; nothing loads one, so it stays false. */
    private boolean pageLoaded;

    public static synchronized ParseWebView getInstance(Context context) {
        if (instance == null) {
            instance = new ParseWebView();
        }
        return instance;
    }

    private ParseWebView() {
    }

    /**
     * True while no parse page is loaded; callers then use the HTTP request directly.
     */
    public boolean isWebError() {
        return !pageLoaded;
    }

    public void clipboardParse(String txt, OnWebResponseListenerWrapper listener) {
        // The fallback runs before this method returns.
        listener.onJsError();
    }

    public void getComment(long id, int page, int type, OnWebResponseListenerWrapper listener) {
        listener.onJsError();
    }

    public void getTbItemDetail(long itemId, OnWebResponseListenerWrapper listener) {
        listener.onJsError();
    }

    public void searchSuggest(String keywords, OnWebResponseListenerWrapper listener) {
        listener.onJsError();
    }

    /**
     * With no page loaded the event is sent through the HTTP log.
     */
    public void log(String event, String paramsJson) {
        try {
            // paramsJson must be JSON object text; anything else is printed as a JSONException and
            // the event is dropped.
            LogHttpManager.getInstance().log(event, new JSONObject(paramsJson), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the page about a login; without a page there is no session to update.
     */
    public void onLogin() {
    }

    /**
     * Tells the page about a logout; without a page there is no session to clear.
     */
    public void onLogOut() {
    }

    /**
     * Pairs the listener a page would deliver the parsed reply to with the fallback run on a
     * script error (or when no page is loaded).
     */
    public static class OnWebResponseListenerWrapper {
        private final OnHttpResponseListener listener;
        private final OnJsErrorListener jsErrorListener;

        public OnWebResponseListenerWrapper(OnHttpResponseListener listener, OnJsErrorListener jsErrorListener) {
            this.listener = listener;
            this.jsErrorListener = jsErrorListener;
        }

        void onJsError() {
            // With no fallback listener the caller gets no reply at all.
            if (jsErrorListener != null) {
                jsErrorListener.onError();
            }
        }
    }

    /**
     * Fallback callback invoked when the page cannot handle a request.
     */
    public interface OnJsErrorListener {
        void onError();
    }
}
