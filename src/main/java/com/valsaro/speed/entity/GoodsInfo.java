/*
 * Holds one product record that Gson builds from JSON. It also serves as a list row through
 * MultiItemEntity, whose getItemType returns the itemType field set by the caller. Most members
 * are plain field accessors, but a few getters change what they return: getItem_url and
 * getPict_url fall back to url and pic when the main field is null, and getSmall_images creates
 * and stores an empty list on its first read. Nested Presale and CouponInfo carry sub-objects, and
 * goodsList and banners let one record hold a group. tojson and toGoodsInfo convert a whole record
 * to and from a JSON string, using a new Gson each call.
 */
package com.valsaro.speed.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson binds JSON keys to fields of the same name by default, so renaming a field without an
 * annotation stops that key from being read or written.
 */
public class GoodsInfo implements Serializable, MultiItemEntity {

    /**
     * These constants are static, so neither Gson nor Java serialization writes them into a
     * record; nothing in this class reads them.
     */
    public static final int TYPE_TAOBAO = 0;
    public static final int TYPE_TAMLL = 1;
    public static final int TYPE_JD = 2;
    public static final int TYPE_PDD = 3;
    public static final int TYPE_TIME = 4;

    /**
     * Gson reaches these package-private fields by reflection, so JSON fills them even though code
     * outside the package uses the accessors.
     */
    int user_type;
    String title;

    long item_id;

    int volume;

    /**
     * Prices stay as the strings the JSON held; a caller that does arithmetic on them must parse
     * them first.
     */
    String origin_price;
    String zk_final_price;
    String item_url;
    String pict_url;
    List<String> small_images;
    String level_one_category_id;
    String level_one_category_name;
    String category_id;
    String category_name;
    String shop_title;
    String provcity;
    String seller_id;
    /**
     * This is null when the JSON has no coupon_info object, so check it before reading coupon
     * fields.
     */
    CouponInfo coupon_info;
    int state;

    public int getMax_commission_fee() {
        return max_commission_fee;
    }

    public void setMax_commission_fee(int max_commission_fee) {
        this.max_commission_fee = max_commission_fee;
    }

    public int getCommission_fee() {
        return commission_fee;
    }

    public void setCommission_fee(int commission_fee) {
        this.commission_fee = commission_fee;
    }

    public Presale getPresale() {
        return presale;
    }

    public void setPresale(Presale presale) {
        this.presale = presale;
    }

    /**
     * These fields sit below their accessors, but they bind the same way; declaration order plays
     * no part in Gson's matching.
     */
    Presale presale;
    int commission_fee;
    int max_commission_fee;

    /**
     * Presale is Serializable, so a GoodsInfo carrying a presale block still passes through Java
     * serialization. All three values stay as strings.
     */
    public static class Presale implements Serializable{
        String deposit;
        String discount_fee_text;
        String time_string;

        public String getDeposit() {
            return deposit;
        }

        public void setDeposit(String deposit) {
            this.deposit = deposit;
        }

        public String getDiscount_fee_text() {
            return discount_fee_text;
        }

        public void setDiscount_fee_text(String discount_fee_text) {
            this.discount_fee_text = discount_fee_text;
        }

        public String getTime_string() {
            return time_string;
        }

        public void setTime_string(String time_string) {
            this.time_string = time_string;
        }
    }

    /**
     * Its coupon_amount is a String, unlike the int coupon_amount on GoodsInfo itself. The two are
     * separate keys at different levels of the JSON.
     */
    public static class CouponInfo implements Serializable {
        String coupon_amount;
        String coupon_start_time;
        String coupon_end_time;
        String link;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getCoupon_amount() {
            return coupon_amount;
        }

        public void setCoupon_amount(String coupon_amount) {
            this.coupon_amount = coupon_amount;
        }

        public String getCoupon_start_time() {
            return coupon_start_time;
        }

        public void setCoupon_start_time(String coupon_start_time) {
            this.coupon_start_time = coupon_start_time;
        }

        public String getCoupon_end_time() {
            return coupon_end_time;
        }

        public void setCoupon_end_time(String coupon_end_time) {
            this.coupon_end_time = coupon_end_time;
        }

        /**
         * The printed form leaves out link, so log lines show only the amount and the start and
         * end times.
         */
        @Override
        public String toString() {
            return "CouponInfo{" +
                    "coupon_amount='" + coupon_amount + '\'' +
                    ", coupon_start_time='" + coupon_start_time + '\'' +
                    ", coupon_end_time='" + coupon_end_time + '\'' +
                    '}';
        }
    }

    public IndexCombine.HomeNav getBanner() {
        return banner;
    }

    public void setBanner(IndexCombine.HomeNav banner) {
        this.banner = banner;
    }

    /**
     * HomeNav implements Serializable, so this banner travels inside a serialized GoodsInfo.
     */
    IndexCombine.HomeNav banner;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    String first_frame_pic;

    int video_like_count;
    String video_url;

    public int getQuan_num() {
        return quan_num;
    }

    public void setQuan_num(int quan_num) {
        this.quan_num = quan_num;
    }

    public int getQuan_used() {
        return quan_used;
    }

    public void setQuan_used(int quan_used) {
        this.quan_used = quan_used;
    }

    /**
     * These fields are 0 when their keys are absent, so a missing count reads the same as a real
     * zero.
     */
    int quan_num;
    int quan_used;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * This int id is separate from the long item_id; no code here links the two.
     */
    int id;

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * This is an int rather than a boolean, so Gson expects a JSON number for this key.
     */
    int isSelect;


    String d_title;

    public String getD_title() {
        return d_title;
    }

    public void setD_title(String d_title) {
        this.d_title = d_title;
    }

    /**
     * pic has a setter but no getter of its own; the only way to read it is the fallback inside
     * getPict_url.
     */
    public void setPic(String pic) {
        this.pic = pic;
    }

    String pic;


    /**
     * This is the top-level coupon amount, held as an int. A non-numeric value under this key
     * makes fromJson throw, and toGoodsInfo turns that into a null result.
     */
    int coupon_amount;

    public int getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(int coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * The multi-type adapter reads this value to choose a row layout. It is 0 until setItemType
     * runs, unless the JSON itself has an itemType key.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public List<GoodsInfo> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsInfo> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * GoodsInfo holds a list of GoodsInfo, so Gson fills this nesting level by level, and tojson
     * writes every level back out; the list is null when its key is absent.
     */
    List<GoodsInfo> goodsList;

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    List<Banner> banners;

    int itemType;

    // url and pic are fallbacks when item_url / pict_url are missing
    String url;
    String ref;

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getItem_id() {
        return item_id;
    }

    public void setItem_id(long item_id) {
        this.item_id = item_id;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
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

    /**
     * Only null triggers the fallback. With item_url "" the result is "" even when url is set.
     * With item_url null and url "a" the result is "a", and with both null it is null.
     */
    public String getItem_url() {
        return item_url == null ? url : item_url;
    }

    public void setItem_url(String item_url) {
        this.item_url = item_url;
    }

    /**
     * This has the same null-only rule as getItem_url, here with pic as the fallback for pict_url.
     */
    public String getPict_url() {
        return pict_url == null ? pic : pict_url;
    }

    public void setPict_url(String pict_url) {
        this.pict_url = pict_url;
    }

    /**
     * This never returns null. The first call on a record without images stores a new empty list,
     * so later tojson output contains an empty small_images array instead of leaving the key out,
     * and items added to the returned list change the record.
     */
    public List<String> getSmall_images() {
        if (small_images == null) {
            small_images = new ArrayList<String>();
        }
        return small_images;
    }

    public void setSmall_images(List<String> small_images) {
        this.small_images = small_images;
    }

    public String getLevel_one_category_id() {
        return level_one_category_id;
    }

    public void setLevel_one_category_id(String level_one_category_id) {
        this.level_one_category_id = level_one_category_id;
    }

    public String getLevel_one_category_name() {
        return level_one_category_name;
    }

    public void setLevel_one_category_name(String level_one_category_name) {
        this.level_one_category_name = level_one_category_name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getShop_title() {
        return shop_title;
    }

    public void setShop_title(String shop_title) {
        this.shop_title = shop_title;
    }

    public String getProvcity() {
        return provcity;
    }

    public void setProvcity(String provcity) {
        this.provcity = provcity;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public FloatDlg getDetail_banner_happy11() {
        return detail_banner_happy11;
    }

    public void setDetail_banner_happy11(FloatDlg detail_banner_happy11) {
        this.detail_banner_happy11 = detail_banner_happy11;
    }

    FloatDlg detail_banner_happy11;

    public CouponInfo getCoupon_info() {
        return coupon_info;
    }

    public void setCoupon_info(CouponInfo coupon_info) {
        this.coupon_info = coupon_info;
    }

    /**
     * Only the listing fields above are printed; presale, video, id, commission and the later
     * fields do not appear.
     */
    @Override
    public String toString() {
        return "GoodsInfo{" +
                "user_type=" + user_type +
                ", title='" + title + '\'' +
                ", item_id=" + item_id +
                ", volume=" + volume +
                ", origin_price='" + origin_price + '\'' +
                ", zk_final_price='" + zk_final_price + '\'' +
                ", item_url='" + item_url + '\'' +
                ", pict_url='" + pict_url + '\'' +
                ", small_images=" + small_images +
                ", level_one_category_id=" + level_one_category_id +
                ", level_one_category_name='" + level_one_category_name + '\'' +
                ", category_id=" + category_id +
                ", category_name='" + category_name + '\'' +
                ", shop_title='" + shop_title + '\'' +
                ", provcity='" + provcity + '\'' +
                ", seller_id=" + seller_id +
                ", coupon_info=" + coupon_info +
                '}';
    }

    /**
     * A null record gives an empty string. Otherwise Gson writes every non-static field and skips
     * null ones. The getter fallbacks play no part, because Gson reads the fields directly.
     */
    public static String tojson(GoodsInfo g) {
        if (g == null) {
            return "";
        }
        Gson gson = new Gson();
        return gson.toJson(g);
    }

    /**
     * This returns null for malformed JSON, after printing the stack trace, and for a null input,
     * so callers must check the result. Unknown keys are ignored, and absent keys leave fields at
     * null or 0.
     */
    public static GoodsInfo toGoodsInfo(String json) {
        Gson gson = new Gson();
        GoodsInfo goodsInfo = null;
        try {
            goodsInfo = gson.fromJson(json, GoodsInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return goodsInfo;
    }
}
