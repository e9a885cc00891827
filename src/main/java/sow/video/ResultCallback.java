package sow.video;

import sow.download.DownloadListener;

public class ResultCallback implements DownloadListener {
    public final VideoAd callback;
    public ResultCallback(VideoAd videoAd) {
        this.callback = videoAd;
    }

    @Override
    public void onSuccess(long value) {
        VideoAd videoAd = this.callback;
        VideoAd.handleReady(videoAd, videoAd.adData);
    }

    @Override
    public void onFailure() {
        this.callback.notifyError(com.brivatix.ads.AdError.XZ_VIDEO_ERROR);
    }
}
