/*
 * Serializable pair of an img string and a Happy11 object, read and written through plain
 * accessors that neither copy nor check values.
 */
package com.valsaro.speed.entity;

import java.io.Serializable;

public class FloatDlg implements Serializable {
    String img;
    Happy11 happy11;

    public Happy11 getHappy11() {
        return happy11;
    }

    public void setHappy11(Happy11 happy11) {
        this.happy11 = happy11;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
