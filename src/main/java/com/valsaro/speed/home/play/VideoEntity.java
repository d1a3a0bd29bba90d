/*
 * Holds one product video record (item, shop, price, coupon and commission fields, plus the video
 * URL and its first-frame picture) and is serialized so it can be stored as a download task's
 * data. itemType drives BaseMultiItemQuickAdapter's layout choice. The file helpers derive where a
 * downloaded video is stored from the URL's MD5 and an optional target folder.
 */
package com.valsaro.speed.home.play;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valsaro.speed.file.RootFile;

import java.io.Serializable;

public class VideoEntity implements MultiItemEntity, Serializable {
    /**
     * Fixed so that stored serialized instances still read back if fields are added compatibly.
     */
    private static final long serialVersionUID = 5202315092313336961L;

    /**
     * Defaults to 0, the adapter's TYPE_VIDEO, unless set by the constructor or setItemType.
     */
    int itemType;
    /**
     * When empty or null, getFilePath falls back to RootFile's video directory.
     */
    String targetFolder;

    String shopname;
    /**
     * Passed to MoneyUtil.formatMoney for display; the adapter hides its label when this is 0.
     */
    int commission_fee;
    int user_type;
    long item_id;
    String title; //商品短标题
    int volume;
    String pict_url;//主图
    String origin_price;//原价
    /**
     * Kept as a string and concatenated as-is into the price labels.
     */
    String zk_final_price;
    int coupon_amount;//优惠券

    String first_frame_pic;//视频第一帧图片
    String video_url;//视频地址
    int video_like_count;//点赞数

    /**
     * The leading slash lets the name be appended directly to a folder path. The same URL always
     * maps to the same name, so downloading it again targets the same file.
     */
    public String getFileName() {
        return "/" + RootFile.md5(video_url) + ".mp4";
    }

    /**
     * A non-empty targetFolder replaces the default video directory; either way getFileName is
     * appended, e.g. folder plus "/<md5>.mp4".
     */
    public String getFilePath() {
        String path = RootFile.getVideoPath().getPath();
        if (!TextUtils.isEmpty(targetFolder)) {
            path = targetFolder;
        }
        return path + getFileName();
    }

    /**
     * The item id as text keys the download task, so two entities with the same item id share one
     * task slot.
     */
    public String getDownKey() {
        return String.valueOf(item_id);
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public int getCommission_fee() {
        return commission_fee;
    }

    public void setCommission_fee(int commission_fee) {
        this.commission_fee = commission_fee;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Leaves every field at its default, including itemType 0.
     */
    public VideoEntity() {

    }

    /**
     * Sets the view type up front for the multi-type adapter.
     */
    public VideoEntity(int itemType) {
        this.itemType = itemType;
    }


    @Override
    public int getItemType() {
        return itemType;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public long getItem_id() {
        return item_id;
    }

    public void setItem_id(long item_id) {
        this.item_id = item_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getPict_url() {
        return pict_url;
    }

    public void setPict_url(String pict_url) {
        this.pict_url = pict_url;
    }

    public String getOrigin_price() {
        return origin_price;
    }

    public void setOrigin_price(String origin_price) {
        this.origin_price = origin_price;
    }

    public String getZk_final_price() {
        return zk_final_price;
    }

    public void setZk_final_price(String zk_final_price) {
        this.zk_final_price = zk_final_price;
    }

    public int getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(int coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public String getFirst_frame_pic() {
        return first_frame_pic;
    }

    public void setFirst_frame_pic(String first_frame_pic) {
        this.first_frame_pic = first_frame_pic;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public int getVideo_like_count() {
        return video_like_count;
    }

    public void setVideo_like_count(int video_like_count) {
        this.video_like_count = video_like_count;
    }

    /**
     * Omits shopname, commission_fee and targetFolder; coupon_amount is printed inside quotes even
     * though it is an int.
     */
    @Override
    public String toString() {
        return "VideoEntity{" +
                "itemType=" + itemType +
                ", user_type=" + user_type +
                ", item_id=" + item_id +
                ", title='" + title + '\'' +
                ", volume=" + volume +
                ", pict_url='" + pict_url + '\'' +
                ", origin_price='" + origin_price + '\'' +
                ", zk_final_price='" + zk_final_price + '\'' +
                ", coupon_amount='" + coupon_amount + '\'' +
                ", first_frame_pic='" + first_frame_pic + '\'' +
                ", video_url='" + video_url + '\'' +
                ", video_like_count=" + video_like_count +
                '}';
    }
}
