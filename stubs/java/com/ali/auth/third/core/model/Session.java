// Stand-in for the Alibaba auth SDK: the logged-in Taobao user. Not the vendor's code.
package com.ali.auth.third.core.model;

public class Session {
    public String userid;
    public String nick;
    public String openId;
}
