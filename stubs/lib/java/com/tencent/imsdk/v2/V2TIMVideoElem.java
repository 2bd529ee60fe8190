// Stand-in for the Tencent IM SDK, written for this project (in-memory IM service, see IMServer).
package com.tencent.imsdk.v2;

/**
 * Video element; downloads and URL lookups go to IMServer with the stored video or snapshot, and
 * the UUID and size fields start unset.
 */
public class V2TIMVideoElem extends V2TIMElem {
    final String videoPath;
    final String videoType;
    final int duration;
    final String snapshotPath;
    String videoUUID;
    String snapshotUUID;
    String storedVideo;
    String storedSnapshot;
    int videoSize;

    V2TIMVideoElem(String videoPath, String videoType, int duration, String snapshotPath) {
        this.videoPath = videoPath;
        this.videoType = videoType;
        this.duration = duration;
        this.snapshotPath = snapshotPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public String getVideoUUID() {
        return videoUUID;
    }

    public String getSnapshotUUID() {
        return snapshotUUID;
    }

    public int getVideoSize() {
        return videoSize;
    }

    public int getDuration() {
        return duration;
    }

    public void downloadVideo(String path, V2TIMDownloadCallback callback) {
        IMServer.download(storedVideo, path, callback);
    }

    public void downloadSnapshot(String path, V2TIMDownloadCallback callback) {
        IMServer.download(storedSnapshot, path, callback);
    }

    public void getVideoUrl(V2TIMValueCallback<String> callback) {
        IMServer.url(storedVideo, callback);
    }

    public void getSnapshotUrl(V2TIMValueCallback<String> callback) {
        IMServer.url(storedSnapshot, callback);
    }
}
