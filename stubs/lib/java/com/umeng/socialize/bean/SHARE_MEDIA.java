/* Stand-in for Umeng share's platform names (only those the app names). */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, DINGTALK, GENERIC
}
