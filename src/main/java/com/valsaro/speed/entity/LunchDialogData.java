/*
 * Describes a promotion dialog: is_open is its on/off flag, and data holds the picture, its tap
 * link, its size and the close-button side. Both classes implement Serializable, and every field
 * type they hold is a primitive or String, so the whole object serializes as one unit; any new
 * field must keep that, or serializing fails. The server fills the snake_case fields by name,
 * while drawableId and the setters let the app build or adjust a dialog itself.
 */
package com.valsaro.speed.entity;

import java.io.Serializable;

/**
 * A promotion dialog (SaleDialog): {is_open, data:{pic_url, url, width, height,
 * is_show_left_close}}. Serializable because Happy11 carries it.
 */
public class LunchDialogData implements Serializable {
    /**
     * Kept as the server sends it; this class never interprets the value.
     */
    public int is_open;
    public Data data;

    public int getIs_open() {
        return is_open;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        public String pic_url;
        /** App link opened on a tap. */
        public String url;
        /** Image size; the dialog keeps its aspect ratio. */
        public int width;
        public int height;
        /** 1 shows the close button at the left. */
        public int is_show_left_close;
        /** Local image resource shown when pic_url is empty; set by the app, not the server. */
        public int drawableId;

        public String getPic_url() {
            return pic_url;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        /**
         * The getter and setter use camelCase names for the snake_case field, so JSON mapping by
         * field name is unaffected.
         */
        public int getIsShowLeftClose() {
            return is_show_left_close;
        }

        public void setIsShowLeftClose(int isShowLeftClose) {
            this.is_show_left_close = isShowLeftClose;
        }

        public int getDrawableId() {
            return drawableId;
        }

        public void setDrawableId(int drawableId) {
            this.drawableId = drawableId;
        }
    }
}
