/*
 * Stand-in for Umeng share's ShareAction. share() hands the content to the platform's app: when that
 * app is not installed (as on this host) it reports onStart and then onError, as the SDK does on such
 * a phone; when it is, onResult. The last share is kept for tests to read.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

public class ShareAction {
    /** The last ShareAction that share() ran (for tests). */
    public static volatile ShareAction last;

    public final Activity activity;
    public SHARE_MEDIA platform;
    public String text;
    public Object media;
    public File file;
    public String subject;
    public UMImage extra;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(Object media) {
        this.media = media;
        return this;
    }

    public ShareAction withFile(File file) {
        this.file = file;
        return this;
    }

    public ShareAction withSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public ShareAction withExtra(UMImage extra) {
        this.extra = extra;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        if (platform == null && platforms.length > 0) platform = platforms[0];
        return this;
    }

    /** The share board: the first platform of the display list, then as share(). */
    public void open() {
        share();
    }

    public void share() {
        last = this;
        if (listener == null) return;
        listener.onStart(platform);
        try {
            activity.getPackageManager().getPackageInfo(appOf(platform), 0);
            listener.onResult(platform);
        } catch (Exception e) {
            listener.onError(platform, new IllegalStateException(platform + " is not installed"));
        }
    }

    private static String appOf(SHARE_MEDIA platform) {
        if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) return "com.tencent.mm";
        if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) return "com.tencent.mobileqq";
        if (platform == SHARE_MEDIA.DINGTALK) return "com.alibaba.android.rimet";
        return "";
    }
}
