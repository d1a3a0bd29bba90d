/*
 * Gson fills the public fields by name from the reply; when "s" is missing it stays 0, which does
 * not count as success.
 */
package com.valsaro.speed.Volleyhttp;

import java.io.Serializable;

/**
 * Envelope of every server reply: {"s": int, "err_str": String, "d": ...}. s == 1 means success;
 * subclasses add their own "d".
 */
public class BaseEntity implements Serializable {
    public int s;
    public String err_str;

    public int getS() {
        return s;
    }

    public String getErr_str() {
        return err_str;
    }
}
