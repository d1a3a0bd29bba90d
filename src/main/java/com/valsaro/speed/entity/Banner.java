/*
 * Serializable display entry with text, image, link, type and duration fields plus optional
 * Happy11 data; all fields are public and are read or written directly.
 */
package com.valsaro.speed.entity;

import java.io.Serializable;

public class Banner implements Serializable {
    public String title;
    public String pic_url;
    public String type;
    public String link;
    public String icon;
    public int    duration;
    public Happy11 happy11;

    @Override
    public String toString() {
        // Prints title, pic_url, type and link only.
        return "Banner{"
                + "title='" + title + '\''
                + ", pic_url='" + pic_url + '\''
                + ", type='" + type + '\''
                + ", link='" + link + '\''
                + '}';
    }
}
