/*
 * Turns a download result into the VideoAd's outcome: success passes the ad's own adData to
 * VideoAd.handleReady and ignores the reported value, and failure raises the library's video
 * error.
 */
package sow.video;

import sow.download.DownloadListener;

public class ResultCallback implements DownloadListener {
    public final VideoAd videoAd;
    public ResultCallback(VideoAd videoAd) {
        this.videoAd = videoAd;
    }

    @Override
    public void onSuccess(long value) {
        VideoAd.handleReady(videoAd, videoAd.adData);
    }

    @Override
    public void onFailure() {
        this.videoAd.notifyError(com.brivatix.ads.AdError.XZ_VIDEO_ERROR);
    }
}
