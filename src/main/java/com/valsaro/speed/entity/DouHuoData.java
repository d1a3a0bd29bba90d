/*
 * Maps one page of the video list reply: the inherited envelope plus a body d with the next page
 * id and the list of VideoEntity items.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;
import com.valsaro.speed.home.play.VideoEntity;

import java.util.List;

/**
 * Reply of goods/getDouhuoList: d{page_id, data:[VideoEntity]}.
 */
public class DouHuoData extends BaseEntity {
    public D d;

    public D getD() {
        return d;
    }

    public static class D {
        /** Page id to ask for next. */
        public int page_id;
        public List<VideoEntity> data;

        public List<VideoEntity> getData() {
            return data;
        }
    }
}
