/*
 * Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize.bean), written for this project:
 * the share platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    GENERIC, WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, DINGTALK
}
