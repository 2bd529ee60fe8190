/*
 * Stand-in for Umeng share's UMVideo (com.umeng.socialize.media), written for this project:
 * a video to share, by URL or local path.
 */
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {
    private final String url;

    public UMVideo(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }
}
