/*
 * BaseEntity subclass whose d holds one ContactInfo under the name dialog, with wx, wx_qrcode_url
 * and tips strings.
 */
package com.valsaro.speed.entity;

import com.valsaro.speed.Volleyhttp.BaseEntity;

public class ContactData extends BaseEntity {
    public D d;
    public static class D  {
        public ContactInfo dialog;
    }
    public static class ContactInfo {
        public String wx;
        public String wx_qrcode_url;
        public String tips;
    }
}
