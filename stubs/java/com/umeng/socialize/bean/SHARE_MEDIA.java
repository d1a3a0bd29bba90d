// Stand-in for the Umeng share SDK: share targets. Not the vendor's code.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE
}
