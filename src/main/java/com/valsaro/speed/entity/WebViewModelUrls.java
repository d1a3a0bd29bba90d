/*
 * Holds seven package-private strings, one per web page key: set_invite_code, set_wx,
 * custom_service, home, fq, change_phone and market_school. Each is exposed through a getter and
 * setter pair. Any key that is never set stays null, so callers must check it before loading it.
 */
package com.valsaro.speed.entity;

public class WebViewModelUrls {

    String set_invite_code;
    String set_wx;
    String custom_service;
    String home;
    String fq;
    String change_phone;
    String market_school; // 营销学院

    public String getMarket_school() {
        return market_school;
    }

    public void setMarket_school(String market_school) {
        this.market_school = market_school;
    }

    public String getCustom_service() {
        return custom_service;
    }

    public void setCustom_service(String custom_service) {
        this.custom_service = custom_service;
    }

    /**
     * Getters return the stored string as is, with no fallback when it is null. The same holds for
     * every getter here.
     */
    public String getSet_invite_code() {
        return set_invite_code;
    }

    public void setSet_invite_code(String set_invite_code) {
        this.set_invite_code = set_invite_code;
    }


    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getFq() {
        return fq;
    }

    public void setFq(String fq) {
        this.fq = fq;
    }

    public String getChange_phone() {
        return change_phone;
    }

    public void setChange_phone(String change_phone) {
        this.change_phone = change_phone;
    }

    public String getSet_wx() {
        return set_wx;
    }

    public void setSet_wx(String set_wx) {
        this.set_wx = set_wx;
    }
}
