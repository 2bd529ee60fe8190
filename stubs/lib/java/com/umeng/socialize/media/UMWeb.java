/* Stand-in for Umeng share's web-link media. */
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public final String url;

    public UMWeb(String url) {
        this.url = url;
    }
}
