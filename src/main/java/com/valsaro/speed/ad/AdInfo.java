/*
 * Plain data for one ad slot, filled by Gson from server JSON whose keys match the field names.
 */
package com.valsaro.speed.ad;

import java.io.Serializable;

/**
 * One ad slot from the server: platform "csj" or "gdt", type 1 reward video, 2 native express,
 * 3 banner; width and height in dp.
 */
public class AdInfo implements Serializable {
    /**
     * The fields are package-private, so code outside the ad package reads them only through the
     * getters.
     */
    String position_id;
    String appid;
    String platform;
    int type;
    int width;
    int height;
    /**
     * Set by AdManage: whether the reward video was watched to the end, and the slot's index in
     * the fallback list.
     */
    boolean complet;
    int index;

    public String getPosition_id() {
        return position_id;
    }

    public String getAppid() {
        return appid;
    }

    public String getPlatform() {
        return platform;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setComplet(boolean complet) {
        this.complet = complet;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
