// Stand-in for the Tencent IM SDK, written for this project (in-memory IM service, see IMServer).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMImageElem extends V2TIMElem {
    final String path;
    final List<V2TIMImage> imageList = new ArrayList<>();

    V2TIMImageElem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    /** One stored size of the picture: type 1 is the original, 2 the thumbnail (as the callers read them). */
    public static class V2TIMImage {
        private final int type;
        private final int size;
        private final String url;

        V2TIMImage(int type, int size, String url) {
            this.type = type;
            this.size = size;
            this.url = url;
        }

        public int getType() {
            return type;
        }

        public int getSize() {
            return size;
        }

        public String getUrl() {
            return url;
        }
    }
}
