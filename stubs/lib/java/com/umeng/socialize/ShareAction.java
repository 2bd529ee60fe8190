/*
 * Stand-in for Umeng share's ShareAction (com.umeng.socialize), written for this project. There is
 * no target app here, so nothing leaves the process: share() records what was shared in memory
 * (StandIn.shares) and reports start and result to the callback. open() has no panel to show; it
 * shares to the first platform of the display list, as if the user had picked it.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private final List<SHARE_MEDIA> displayList = new ArrayList<>();
    private String text;
    private BaseMediaObject media;
    private File file;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList.clear();
        displayList.addAll(Arrays.asList(platforms));
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction withFile(File file) {
        this.file = file;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        SHARE_MEDIA target = platform;
        if (callback != null) callback.onStart(target);
        if (target == null) {
            if (callback != null) callback.onError(null, new IllegalStateException("no platform set"));
            return;
        }
        if (text == null && media == null && file == null) {
            if (callback != null) callback.onError(target, new IllegalStateException("nothing to share"));
            return;
        }
        synchronized (StandIn.shares) {
            StandIn.shares.add(new Shared(target, text, media, file));
        }
        if (callback != null) callback.onResult(target);
    }

    public void open() {
        if (displayList.isEmpty()) {
            if (callback != null) callback.onCancel(null);
            return;
        }
        platform = displayList.get(0);
        share();
    }

    /** One share that share() recorded. */
    public static final class Shared {
        public final SHARE_MEDIA platform;
        public final String text;
        public final BaseMediaObject media;
        public final File file;

        Shared(SHARE_MEDIA platform, String text, BaseMediaObject media, File file) {
            this.platform = platform;
            this.text = text;
            this.media = media;
            this.file = file;
        }
    }

    /** Test hook: the shares made so far. */
    public static final class StandIn {
        static final List<Shared> shares = new ArrayList<>();

        private StandIn() {
        }

        public static List<Shared> shares() {
            synchronized (shares) {
                return Collections.unmodifiableList(new ArrayList<>(shares));
            }
        }

        public static void reset() {
            synchronized (shares) {
                shares.clear();
            }
        }
    }
}
