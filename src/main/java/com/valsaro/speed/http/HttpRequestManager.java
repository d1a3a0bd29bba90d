/*
 * Sends the app's HTTP calls through OkHttp and returns them as RxJava Flowables. get and post
 * build a Request that carries the user-param header, and execute wraps the blocking call in a
 * cold Flowable that subscribes on the io scheduler and delivers on the main handler. parse turns
 * the JSON reply into an HttpEntity with s, err_str and a d body decoded as the class the caller
 * names. Nothing is sent until subscription, and every subscription sends the request again.
 */
package com.valsaro.speed.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.ValsaroApp;
import com.valsaro.speed.entity.http.HttpEntity;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp + RxJava requests of http/api. Each Flowable runs the call on the io scheduler and emits
 * one HttpEntity on the main thread; HTTP and parse failures arrive as onError.
 */
public class HttpRequestManager {

    /**
     * Shared by all calls; Gson instances can be reused across threads.
     */
    private static final Gson GSON = new Gson();
    /**
     * One client for the whole app, so connections and threads are pooled across requests.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Posts every task to the app's main handler, so observeOn(MAIN) delivers results and errors
     * on the main thread.
     */
    private static final Scheduler MAIN = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            ValsaroApp.getMainHandler().post(command);
        }
    });

    /**
     * path starts with "/", e.g. "/index.php?c=index&a=config".
     */
    public static String buildUrl(String path) {
        String base = AppConfig.getConfigUrl();
        // A leading slash is dropped before appending, so "/index.php?c=index&a=config" and
        // "index.php?c=index&a=config" give the same URL.
        return path.startsWith("/") ? base + path.substring(1) : base + path;
    }

    public static Flowable<HttpEntity> get(String url, Map<String, Object> params,
                                           Class<? extends HttpEntity.DataBody> body) {
        // An unparsable url throws IllegalArgumentException here, when get is called, rather than
        // reaching onError.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Values are sent as String.valueOf text, so a null value goes out as "null"; post
                // leaves null entries out instead.
                builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return execute(newRequest().url(builder.build()).get().build(), body);
    }

    public static Flowable<HttpEntity> post(String url, Map<String, Object> params,
                                            Class<? extends HttpEntity.DataBody> body) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null values are skipped rather than sent as text.
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return execute(newRequest().url(url).post(form.build()).build(), body);
    }

    private static Request.Builder newRequest() {
        return new Request.Builder().header("user-param", AppConfig.getUserParams());
    }

    private static Flowable<HttpEntity> execute(final Request request,
                                                final Class<? extends HttpEntity.DataBody> body) {
        return Flowable.fromCallable(new Callable<HttpEntity>() {
            @Override
            public HttpEntity call() throws Exception {
                // Blocking call; it runs on an io thread because of subscribeOn below.
                Response response = CLIENT.newCall(request).execute();
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an IOException and reaches subscribers as
                        // onError.
                        throw new IOException("HTTP " + response.code());
                    }
                    return parse(response.body().string(), body);
                } finally {
                    // Closed in finally so the connection is released whether parsing succeeds or
                    // throws.
                    response.close();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(MAIN);
    }

    private static HttpEntity parse(String text, Class<? extends HttpEntity.DataBody> body) {
        // A reply that is not a JSON object throws here and arrives as onError.
        JsonObject root = new JsonParser().parse(text).getAsJsonObject();
        HttpEntity entity = new HttpEntity();
        // A missing "s" becomes 0.
        entity.s = root.has("s") ? root.get("s").getAsInt() : 0;
        JsonElement errStr = root.get("err_str");
        // An absent or JSON-null err_str becomes Java null.
        entity.err_str = errStr == null || errStr.isJsonNull() ? null : errStr.getAsString();
        JsonElement d = root.get("d");
        // d is decoded only when the caller named a body class and the reply carries a non-null d;
        // otherwise entity.d is left unset.
        if (body != null && d != null && !d.isJsonNull()) {
            if (body == HttpEntity.MapData.class) {
                HttpEntity.MapData mapData = new HttpEntity.MapData();
                // MapData receives d as a generic map, where Gson's default decoding turns JSON
                // numbers into Double.
                mapData.data = GSON.fromJson(d, new TypeToken<Map<String, Object>>() {
                }.getType());
                entity.d = mapData;
            } else {
                entity.d = GSON.fromJson(d, body);
            }
        }
        return entity;
    }
}
