/*
 * Holds app-wide settings as one flat object: URL strings, string and navigation lists, banners,
 * float dialog entries, three UpdateMsgInfo slots, a nested Contact and two int values. Every
 * field is package-private and reached through a getter and setter that pass the same reference in
 * and out, with no validation, copying or defaulting beyond Java's null for objects and 0 for
 * ints. ConfigData exposes one instance as its d field. toString walks the fields in declaration
 * order and defers to each nested object's own toString.
 */
package com.valsaro.speed.entity;

import java.util.List;

public class DynamicConfig {
    /**
     * Type declared elsewhere in this package; only its reference is held and printed.
     */
    FunctionUrls               function_urls;
    /**
     * Category list; each entry may nest more entries through its subs field.
     */
    List<Category>             cat;
    /**
     * First of three UpdateMsgInfo slots of the same type; each is set and read on its own, and
     * none falls back to another.
     */
    UpdateMsgInfo              android_up;
    UpdateMsgInfo              android_up_ttk;
    UpdateMsgInfo              android_up_tthj;
    /**
     * Plain string lists; null until set, and the getters return the list itself rather than a
     * copy.
     */
    List<String>               hot_search_keywords;
    List<String>               invite_share_posts;
    String                     user_search_guide_url;
    String                     faq_url;
    String                     city_provider_apply_url;
    /**
     * Nested Contact type declared at the end of this class.
     */
    Contact                    contact;
    /**
     * Held as an int rather than a boolean; reads 0 when never set, and no range is enforced here.
     */
    int                        is_hidden_invite;
    String                     vip_share_rule_url;
    String                     invite_pwd_video_url;
    /**
     * Three FloatDlg slots, each an img string with Happy11 data; exchange_btn_happy11 holds a
     * bare Happy11 without the image.
     */
    FloatDlg                   float_dlg;
    FloatDlg                   index_bot_float_ad;
    Happy11                    exchange_btn_happy11;
    FloatDlg                   detail_poster_happy11;
    /**
     * Three HomeNav lists, while middle_nav_btn holds a single HomeNav entry.
     */
    List<IndexCombine.HomeNav>      news_user_purview;
    List<IndexCombine.HomeNav>      user_center_tools;
    List<IndexCombine.HomeNav>      user_center_blocks;
    IndexCombine.HomeNav       middle_nav_btn;
    /**
     * A single Banner, so it carries that class's duration int and optional Happy11 as well as its
     * text and link.
     */
    Banner                     lunch_ad;
    String                     update_super_vip_link;
    /**
     * Plain int with no unit or bounds enforced here; 0 when never set.
     */
    int                        super_vip_commission_rate;
    /**
     * tb_auth_url and tb_auth_url_key are stored separately; nothing here ties one to the other or
     * requires both.
     */
    String                     tb_auth_url;
    String                     tb_auth_url_key;
    String                     bot_tab_ddh_link_v2;
    String                     wallet_faq_url;
    String                     active_center_url;
    String                     about_us_url;
    /**
     * List of Banner entries, printed through Banner.toString, which shows only title, pic_url,
     * type and link.
     */
    List<Banner>               search_banner;
    WebViewModelUrls           webview_model_urls;
    /**
     * Declared last and the only field that toString leaves out.
     */
    String feed_cow_game_url;

    public String getFeed_cow_game_url() {
        return feed_cow_game_url;
    }

    public void setFeed_cow_game_url(String feed_cow_game_url) {
        this.feed_cow_game_url = feed_cow_game_url;
    }

    /**
     * Returns the stored list object, so adding or removing entries through it changes this config
     * for every holder of the same instance.
     */
    public List<IndexCombine.HomeNav> getUser_center_blocks() {
        return user_center_blocks;
    }

    public void setUser_center_blocks(List<IndexCombine.HomeNav> user_center_blocks) {
        this.user_center_blocks = user_center_blocks;
    }

    public WebViewModelUrls getWebview_model_urls() {
        return webview_model_urls;
    }

    /**
     * Stores the argument as is; passing null clears the value, and later getter calls return
     * null.
     */
    public void setWebview_model_urls(WebViewModelUrls webview_model_urls) {
        this.webview_model_urls = webview_model_urls;
    }

    /**
     * Returns the stored Banner list; its entries are the same Banner objects, not copies.
     */
    public List<Banner> getSearch_banner() {
        return search_banner;
    }

    public void setSearch_banner(List<Banner> search_banner) {
        this.search_banner = search_banner;
    }

    public String getAbout_us_url() {
        return about_us_url;
    }

    public void setAbout_us_url(String about_us_url) {
        this.about_us_url = about_us_url;
    }

    public String getActive_center_url() {
        return active_center_url;
    }

    public void setActive_center_url(String active_center_url) {
        this.active_center_url = active_center_url;
    }

    public List<IndexCombine.HomeNav> getUser_center_tools() {
        return user_center_tools;
    }

    public void setUser_center_tools(List<IndexCombine.HomeNav> user_center_tools) {
        this.user_center_tools = user_center_tools;
    }

    public String getWallet_faq_url() {
        return wallet_faq_url;
    }

    public void setWallet_faq_url(String wallet_faq_url) {
        this.wallet_faq_url = wallet_faq_url;
    }

    public String getBot_tab_ddh_link_v2() {
        return bot_tab_ddh_link_v2;
    }

    public void setBot_tab_ddh_link_v2(String bot_tab_ddh_link_v2) {
        this.bot_tab_ddh_link_v2 = bot_tab_ddh_link_v2;
    }

    public String getTb_auth_url_key() {
        return tb_auth_url_key;
    }

    public void setTb_auth_url_key(String tb_auth_url_key) {
        this.tb_auth_url_key = tb_auth_url_key;
    }

    /**
     * Returns the string as it was set, with no URL parsing or checks.
     */
    public String getTb_auth_url() {
        return tb_auth_url;
    }

    public void setTb_auth_url(String tb_auth_url) {
        this.tb_auth_url = tb_auth_url;
    }

    public String getUpdate_super_vip_link() {
        return update_super_vip_link;
    }

    public void setUpdate_super_vip_link(String update_super_vip_link) {
        this.update_super_vip_link = update_super_vip_link;
    }

    /**
     * Returns 0 if the value was never set, since int fields default to 0.
     */
    public int getSuper_vip_commission_rate() {
        return super_vip_commission_rate;
    }

    public void setSuper_vip_commission_rate(int super_vip_commission_rate) {
        this.super_vip_commission_rate = super_vip_commission_rate;
    }

    /**
     * Returns the held Banner reference; changes to its public fields show through this config
     * too.
     */
    public Banner getLunch_ad() {
        return lunch_ad;
    }

    public void setLunch_ad(Banner lunch_ad) {
        this.lunch_ad = lunch_ad;
    }

    public IndexCombine.HomeNav getMiddle_nav_btn() {
        return middle_nav_btn;
    }

    public void setMiddle_nav_btn(IndexCombine.HomeNav middle_nav_btn) {
        this.middle_nav_btn = middle_nav_btn;
    }

    public FloatDlg getDetail_poster_happy11() {
        return detail_poster_happy11;
    }

    public void setDetail_poster_happy11(FloatDlg detail_poster_happy11) {
        this.detail_poster_happy11 = detail_poster_happy11;
    }

    public FloatDlg getIndex_bot_float_ad() {
        return index_bot_float_ad;
    }

    public void setIndex_bot_float_ad(FloatDlg index_bot_float_ad) {
        this.index_bot_float_ad = index_bot_float_ad;
    }

    public List<IndexCombine.HomeNav> getNews_user_purview() {
        return news_user_purview;
    }

    public void setNews_user_purview(List<IndexCombine.HomeNav> news_user_purview) {
        this.news_user_purview = news_user_purview;
    }

    public Happy11 getExchange_btn_happy11() {
        return exchange_btn_happy11;
    }

    public void setExchange_btn_happy11(Happy11 exchange_btn_happy11) {
        this.exchange_btn_happy11 = exchange_btn_happy11;
    }

    /**
     * Returns a FloatDlg whose img and happy11 may each be null independently.
     */
    public FloatDlg getFloat_dlg() {
        return float_dlg;
    }

    public void setFloat_dlg(FloatDlg float_dlg) {
        this.float_dlg = float_dlg;
    }

    public String getInvite_pwd_video_url() {
        return invite_pwd_video_url;
    }

    public void setInvite_pwd_video_url(String invite_pwd_video_url) {
        this.invite_pwd_video_url = invite_pwd_video_url;
    }

    public String getVip_share_rule_url() {
        return vip_share_rule_url;
    }

    public void setVip_share_rule_url(String vip_share_rule_url) {
        this.vip_share_rule_url = vip_share_rule_url;
    }

    public List<String> getInvite_share_posts() {
        return invite_share_posts;
    }

    public void setInvite_share_posts(List<String> invite_share_posts) {
        this.invite_share_posts = invite_share_posts;
    }

    /**
     * Returns the raw int; this class attaches no meaning to any particular value.
     */
    public int getIs_hidden_invite() {
        return is_hidden_invite;
    }

    public void setIs_hidden_invite(int is_hidden_invite) {
        this.is_hidden_invite = is_hidden_invite;
    }

    public String getCity_provider_apply_url() {
        return city_provider_apply_url;
    }

    public void setCity_provider_apply_url(String city_provider_apply_url) {
        this.city_provider_apply_url = city_provider_apply_url;
    }

    /**
     * Returns null if no Contact was set, so callers must check before using its getters.
     */
    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    /**
     * Returns the same list reference that was stored; null when never set, and no empty list is
     * ever created here.
     */
    public List<String> getHot_search_keywords() {
        return hot_search_keywords;
    }

    public void setHot_search_keywords(List<String> hot_search_keywords) {
        this.hot_search_keywords = hot_search_keywords;
    }

    public String getUser_search_guide_url() {
        return user_search_guide_url;
    }

    public void setUser_search_guide_url(String user_search_guide_url) {
        this.user_search_guide_url = user_search_guide_url;
    }

    public String getFaq_url() {
        return faq_url;
    }

    public void setFaq_url(String faq_url) {
        this.faq_url = faq_url;
    }

    /**
     * Returns the FunctionUrls reference, or null when the config never received one.
     */
    public FunctionUrls getFunction_urls() {
        return function_urls;
    }

    public void setFunction_urls(FunctionUrls function_urls) {
        this.function_urls = function_urls;
    }

    /**
     * Returns the top-level Category list; walking the tree means following each entry's subs,
     * which may itself be null.
     */
    public List<Category> getCat() {
        return cat;
    }

    public void setCat(List<Category> cat) {
        this.cat = cat;
    }

    public UpdateMsgInfo getAndroid_up() {
        return android_up;
    }

    public void setAndroid_up(UpdateMsgInfo android_up) {
        this.android_up = android_up;
    }

    public UpdateMsgInfo getAndroid_up_ttk() {
        return android_up_ttk;
    }

    public void setAndroid_up_ttk(UpdateMsgInfo android_up_ttk) {
        this.android_up_ttk = android_up_ttk;
    }

    public UpdateMsgInfo getAndroid_up_tthj() {
        return android_up_tthj;
    }

    public void setAndroid_up_tthj(UpdateMsgInfo android_up_tthj) {
        this.android_up_tthj = android_up_tthj;
    }

    @Override
    public String toString() {
        // Plain concatenation: null objects print as null, string fields are wrapped in single
        // quotes and ints print in decimal. Example: with faq_url set to a, contact unset and
        // is_hidden_invite 1, the output contains faq_url='a', contact=null and
        // is_hidden_invite=1.
        return "DynamicConfig{" +
                "function_urls=" + function_urls +
                ", cat=" + cat +
                ", android_up=" + android_up +
                ", android_up_ttk=" + android_up_ttk +
                ", android_up_tthj=" + android_up_tthj +
                ", hot_search_keywords=" + hot_search_keywords +
                ", invite_share_posts=" + invite_share_posts +
                ", user_search_guide_url='" + user_search_guide_url + '\'' +
                ", faq_url='" + faq_url + '\'' +
                ", city_provider_apply_url='" + city_provider_apply_url + '\'' +
                ", contact=" + contact +
                ", is_hidden_invite=" + is_hidden_invite +
                ", vip_share_rule_url='" + vip_share_rule_url + '\'' +
                ", invite_pwd_video_url='" + invite_pwd_video_url + '\'' +
                ", float_dlg=" + float_dlg +
                ", index_bot_float_ad=" + index_bot_float_ad +
                ", exchange_btn_happy11=" + exchange_btn_happy11 +
                ", detail_poster_happy11=" + detail_poster_happy11 +
                ", news_user_purview=" + news_user_purview +
                ", user_center_tools=" + user_center_tools +
                ", user_center_blocks=" + user_center_blocks +
                ", middle_nav_btn=" + middle_nav_btn +
                ", lunch_ad=" + lunch_ad +
                ", update_super_vip_link='" + update_super_vip_link + '\'' +
                ", super_vip_commission_rate=" + super_vip_commission_rate +
                ", tb_auth_url='" + tb_auth_url + '\'' +
                ", tb_auth_url_key='" + tb_auth_url_key + '\'' +
                ", bot_tab_ddh_link_v2='" + bot_tab_ddh_link_v2 + '\'' +
                ", wallet_faq_url='" + wallet_faq_url + '\'' +
                ", active_center_url='" + active_center_url + '\'' +
                ", about_us_url='" + about_us_url + '\'' +
                ", search_banner=" + search_banner +
                ", webview_model_urls=" + webview_model_urls +
                '}';
    }

    /**
     * Four string fields with plain accessor pairs and no checks; any of them may be null.
     */
    public static class Contact {
        String qq;
        String wx;
        String email;
        String fans_qq_group_id;

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getWx() {
            return wx;
        }

        public void setWx(String wx) {
            this.wx = wx;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getFans_qq_group_id() {
            return fans_qq_group_id;
        }

        public void setFans_qq_group_id(String fans_qq_group_id) {
            this.fans_qq_group_id = fans_qq_group_id;
        }

        @Override
        public String toString() {
            // Quotes every value, so an unset qq prints as qq='null' rather than qq=null.
            return "Contact{" +
                    "qq='" + qq + '\'' +
                    ", wx='" + wx + '\'' +
                    ", email='" + email + '\'' +
                    ", fans_qq_group_id='" + fans_qq_group_id + '\'' +
                    '}';
        }
    }
}
