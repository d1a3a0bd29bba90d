/*
 * Maps the clipboard parse reply: the inherited envelope plus a body d that describes what the
 * copied text matched, with a title, a picture url and a link, each exposed unchanged through its
 * getter.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

/**
 * Reply of other/clipboardParse: d{title, pic_url, link}, what the copied text was recognised as.
 */
public class ClipboardData extends BaseEntity {
    public ParseResult d;

    public ParseResult getD() {
        return d;
    }

    public static class ParseResult {
        public String title;
        public String pic_url;
        /** App link (InvokeControler) opened when the user confirms. */
        public String link;

        public String getTitle() {
            return title;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getLink() {
            return link;
        }
    }
}
