/*
 * Holds one share-screen image entry, a url and an int selection flag, read and written through
 * plain getters and setters.
 */
package com.valsaro.speed.detail;

/**
 * One image of the share screen: its url (remote or local path) and whether it is selected (1).
 */
public class ShareImageInfo {
    private String url;
    private int isSelect;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }
}
