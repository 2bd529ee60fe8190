/*
 * Stand-in for Umeng share's ShareAction. No share app (WeChat, QQ, ...) is installed on this host,
 * so share() reports onStart and then onError, as the SDK does on such a phone. The last share is
 * kept for tests to read.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

public class ShareAction {
    /** The last ShareAction that share() ran (for tests). */
    public static volatile ShareAction last;

    public final Activity activity;
    public SHARE_MEDIA platform;
    public String text;
    public Object media;
    public File file;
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

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        if (platform == null && platforms.length > 0) platform = platforms[0];
        return this;
    }

    /** The share board: with no share app installed it ends as share() does. */
    public void open() {
        share();
    }

    public void share() {
        last = this;
        if (listener == null) return;
        listener.onStart(platform);
        listener.onError(platform, new IllegalStateException(platform + " is not installed"));
    }
}
