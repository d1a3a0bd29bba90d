/*
 * Sends every request of the app's HTTP managers through one lazily started Volley queue and turns
 * the replies into listener callbacks. Each public request method funnels into send, which checks
 * connectivity first. When offline it delivers the stored copy or onNetDisconnect; when online it
 * queues an EntityRequest. That request parses the body on Volley's worker thread and writes cache
 * files there, and Volley then calls deliverResponse or the error listener on the main thread.
 * init must run before any request, since mApplication supplies the context for the network check
 * and the cache folder.
 */
package com.valsaro.speed.Volleyhttp;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.google.gson.Gson;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.ValsaroApp;
import com.valsaro.speed.file.ReadTextFile;
import com.valsaro.speed.utils.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley transport of the HTTP managers. Every reply is parsed with Gson into the class given and
 * handed to the listener on the main thread, whatever its "s" (callers check getS() themselves).
 * Each request carries the session in the header "user-param". POST bodies are form-encoded
 * (UTF-8); null values are left out.
 */
public class BaseHttpManage {

    /**
     * Set once by init and shared by every subclass; the constructor ignores its argument, so this
     * static is the only context used.
     */
    protected static ValsaroApp mApplication;

    private static RequestQueue mRequestQueue;
    private static final Gson GSON = new Gson();
    private static final int TIMEOUT_MS = 15 * 1000;
    /** Folder under the app's cache dir holding the last good body of each cached GET. */
    private static final String CACHE_DIR = "http_cache";

    public BaseHttpManage(ValsaroApp application) {
    }

    /**
     * Called by ValsaroApp.onCreate, before any manager's getInstance().
     */
    public static void init(ValsaroApp application) {
        mApplication = application;
    }

    /**
     * Synchronized so two threads asking at once don't build two queues; the queue is built on
     * first use and never stopped.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Volley's own HTTP cache is not used (see requestGetCacheHttp)
            mRequestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    /**
     * Plain GET with no cache file, so a failure always reaches notifyError and being offline
     * always reaches onNetDisconnect.
     */
    public void requestGetHttp(Class<?> cls, String url, OnHttpResponseListener listener) {
        send(Request.Method.GET, url, null, cls, null, listener);
    }

    /**
     * Delivers the network reply with isCache = false; a good one (s == 1) is stored for this URL
     * and user. Only when the network gives no reply is the stored copy delivered instead, with
     * isCache = true.
     */
    public void requestGetCacheHttp(Class<?> cls, String url, OnHttpResponseListener listener) {
        send(Request.Method.GET, url, null, cls, getCacheFile(url), listener);
    }

    public void requestPostHttp(Map<String, Object> body, Class<?> cls, String url, OnHttpResponseListener listener) {
        // Values are sent as their String.valueOf text, so 3 becomes "3" and true becomes "true";
        // a null body sends an empty form.
        Map<String, String> params = new HashMap<>();
        if (body != null) {
            for (Map.Entry<String, Object> entry : body.entrySet()) {
                if (entry.getValue() != null) {
                    params.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        send(Request.Method.POST, url, params, cls, null, listener);
    }

    public void requestBaseEntity(String url, OnHttpResponseListener listener) {
        // GET parsed as a bare BaseEntity, for calls where only s and err_str matter.
        send(Request.Method.GET, url, null, BaseEntity.class, null, listener);
    }

    /**
     * method is a Volley Request.Method (1 = POST); params are sent as the form body.
     */
    public void requestBaseEntity(int method, Map<String, String> params, String url, OnHttpResponseListener listener) {
        // Copied into a new map, so later changes to the caller's map don't reach the queued
        // request.
        Map<String, String> form = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    form.put(entry.getKey(), entry.getValue());
                }
            }
        }
        send(method, url, form, BaseEntity.class, null, listener);
    }

    private void send(int method, String url, Map<String, String> params, Class<?> cls, File cacheFile,
                      final OnHttpResponseListener listener) {
        // Being offline is caught here before Volley, so no request is queued; only
        // requestGetCacheHttp passes a cache file to fall back on.
        if (!CheckNetState.isNetworkAvailable(mApplication)) {
            if (listener != null && !deliverCache(cacheFile, cls, listener)) {
                // Posted to the main handler so onNetDisconnect runs on the main thread, the same
                // thread Volley uses for its callbacks.
                ValsaroApp.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onNetDisconnect();
                    }
                });
            }
            return;
        }
        EntityRequest request = new EntityRequest(method, url, params, cls, cacheFile, listener);
        // Volley's cache is skipped; the queue is built with NoCache anyway.
        request.setShouldCache(false);
        // 15 s socket timeout, 0 retries and backoff 1: one attempt, then a TimeoutError.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        getRequestQueue().add(request);
    }

    /**
     * Gson failures such as malformed JSON or wrong types come back as null, which callers treat
     * as a parse error.
     */
    private static Object parse(String body, Class<?> cls) {
        try {
            return GSON.fromJson(body, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static File getCacheFile(String url) {
        File dir = new File(mApplication.getCacheDir(), CACHE_DIR);
        // Keyed by user id and URL: user 12 and logged-out user 0 asking for the same URL get
        // different files, so one account never receives another's cached reply.
        return new File(dir, AppUtils.md5(AppConfig.getUserId() + "|" + url));
    }

    /** Posts the stored reply of cacheFile (none for null) to the listener; returns whether there was one. */
    private static boolean deliverCache(File cacheFile, Class<?> cls, final OnHttpResponseListener listener) {
        if (listener == null || cacheFile == null || !cacheFile.exists()) {
            return false;
        }
        final Object entity;
        try {
            // A file that exists but does not parse counts as no cache, so the caller falls back
            // to its error path.
            entity = parse(ReadTextFile.readTextFile(new FileInputStream(cacheFile)), cls);
        } catch (IOException e) {
            return false;
        }
        if (entity != null) {
            ValsaroApp.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onSucces(entity, true);
                }
            });
        }
        return entity != null;
    }

    private static void writeCache(File cacheFile, String body) {
        // Creates the cache folder on the first write.
        cacheFile.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(cacheFile);
            out.write(body.getBytes("UTF-8"));
        } catch (IOException e) {
            // A partly written file is deleted, so a later read can't deliver a truncated body.
            cacheFile.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void notifyError(OnHttpResponseListener listener, VolleyError error) {
        if (listener == null) {
            return;
        }
        if (error instanceof NetworkError) {
            // no connection / connection failure (NoConnectionError is a NetworkError)
            listener.onNetDisconnect();
        } else if (error instanceof TimeoutError) {
            listener.onError("请求超时");
        } else if (error instanceof ParseError) {
            listener.onError("数据解析失败");
        } else if (error.networkResponse != null) {
            listener.onError("服务器错误(" + error.networkResponse.statusCode + ")");
        } else {
            listener.onError("请求失败");
        }
    }

    private static class EntityRequest extends Request<Object> {
        private final Map<String, String> params;
        private final Class<?> cls;
        private final File cacheFile;
        private final OnHttpResponseListener listener;

        EntityRequest(int method, String url, Map<String, String> params, final Class<?> cls, final File cacheFile,
                      final OnHttpResponseListener listener) {
            // The error listener runs on the main thread. A stored copy, if there is one, replaces
            // the error, so a timeout on a cached GET still ends in onSucces with isCache true.
            super(method, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!deliverCache(cacheFile, cls, listener)) {
                        notifyError(listener, error);
                    }
                }
            });
            this.params = params;
            this.cls = cls;
            this.cacheFile = cacheFile;
            this.listener = listener;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = new HashMap<>();
            // Read on every send, so a login or logout takes effect from the next request.
            headers.put("user-param", AppConfig.getUserParams());
            return headers;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Volley form-encodes this map as the POST body; for GET requests it is null.
            return params;
        }

        @Override
        protected Response<Object> parseNetworkResponse(NetworkResponse response) {
            String body;
            try {
                // Takes the charset from the Content-Type header, and UTF-8 when the header names
                // none.
                body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            }
            Object entity = parse(body, cls);
            if (entity == null) {
                // A body that isn't valid JSON for cls becomes a ParseError, which notifyError
                // turns into the parse-failure message.
                return Response.error(new ParseError(response));
            }
            // Only good replies are stored, so an error reply never overwrites the last good copy;
            // the write runs on Volley's network thread, not the main thread.
            if (cacheFile != null && entity instanceof BaseEntity && ((BaseEntity) entity).getS() == 1) {
                writeCache(cacheFile, body);
            }
            // No Volley cache entry is attached, since the queue never caches.
            return Response.success(entity, null);
        }

        @Override
        protected void deliverResponse(Object response) {
            // Runs on the main thread; isCache is false because this is a live reply.
            if (listener != null) {
                listener.onSucces(response, false);
            }
        }
    }
}
