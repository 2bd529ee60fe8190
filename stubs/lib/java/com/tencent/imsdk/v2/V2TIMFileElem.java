// Stand-in for the Tencent IM SDK, written for this project (in-memory IM service, see IMServer).
package com.tencent.imsdk.v2;

public class V2TIMFileElem extends V2TIMElem {
    final String path;
    final String fileName;
    String uuid;
    String stored;
    int fileSize;

    V2TIMFileElem(String path, String fileName) {
        this.path = path;
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUUID() {
        return uuid;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void downloadFile(String path, V2TIMDownloadCallback callback) {
        IMServer.download(stored, path, callback);
    }

    public void getUrl(V2TIMValueCallback<String> callback) {
        IMServer.url(stored, callback);
    }
}
