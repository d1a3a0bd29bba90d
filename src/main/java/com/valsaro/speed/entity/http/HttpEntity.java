/*
 * Holds the reply envelope for the RxJava layer: a status code s, an error text and a body d typed
 * as DataBody. Concrete bodies subclass DataBody, such as MapData's free-form map, so one envelope
 * type serves every request.
 */
package com.valsaro.speed.entity.http;

import java.io.Serializable;
import java.util.Map;

/**
 * Reply envelope of the RxJava layer (http/HttpRequestManager): {"s", "err_str", "d"}, where "d"
 * is parsed into the DataBody class the request names.
 */
public class HttpEntity {
    public int s;
    public String err_str;
    public DataBody d;

    public int getS() {
        return s;
    }

    public String getErr_str() {
        return err_str;
    }

    public DataBody getD() {
        return d;
    }

    /**
     * Base of every reply body.
     */
    public static class DataBody implements Serializable {
    }

    /**
     * A body kept as a plain key/value map.
     */
    public static class MapData extends DataBody {
        public Map<String, Object> data;
    }
}
