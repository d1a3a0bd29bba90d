/*
 * Holds a message-list response: the d wrapper carries a list of MessageInfo entries, and each
 * entry can be turned into a JSON string and back with Gson.
 */
package com.valsaro.speed.entity;

import com.google.gson.Gson;
import com.valsaro.speed.Volleyhttp.BaseEntity;

import java.util.List;

public class MessageListData extends BaseEntity {

    public D d;

    public static class D {
        public List<MessageInfo> data;
    }

    public static class MessageInfo {
        public String icon;// 图标url
        public String title;// 标题
        public String summary;// 副标题
        public String module_name;// 消息中心页面title
        public int state;
        public String date;//时间

        @Override
        public String toString() {
            return "MessageInfo{" +
                    "icon='" + icon + '\'' +
                    ", title='" + title + '\'' +
                    ", summary='" + summary + '\'' +
                    ", module_name='" + module_name + '\'' +
                    ", state=" + state +
                    ", date='" + date + '\'' +
                    ", link='" + link + '\'' +
                    '}';
        }

        public String link;// url

        /**
         * Returns an empty string, not null, for a null message, so callers always get a string
         * back. Otherwise Gson writes every field, including link, which is declared below
         * toString.
         */
        public static String tojson(MessageInfo message) {
            String result = "";
            if (message == null)
                return result;
            Gson gson = new Gson();
            result = gson.toJson(message);
            return result;
        }

        /**
         * Any parse failure is caught and printed, and null is returned, so callers must check for
         * null instead of catching an exception.
         */
        public static MessageInfo toMessageInfo(String json) {
            Gson gson = new Gson();
            MessageInfo message = null;
            try {
                message = gson.fromJson(json, MessageInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                message = null;
            }

            return message;
        }

    }


}
