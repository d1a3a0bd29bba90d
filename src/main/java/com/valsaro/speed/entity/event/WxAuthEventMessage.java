/*
 * Holds one public, mutable code string, set through the constructor and readable directly.
 */
package com.valsaro.speed.entity.event;

public class WxAuthEventMessage {
    public  String code;

    public WxAuthEventMessage(String code) {
        this.code = code;
    }
}
