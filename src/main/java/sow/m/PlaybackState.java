/*
 * Plain mutable record of one player's state, with getters and setters. reset returns every field
 * to its initial value so the object can be reused for a new source.
 */
package sow.m;

/**
 * What one player holds: its source, status, position (also the offset a new preparation seeks
 * to), duration and whether it starts on its own once prepared.
 */
public class PlaybackState {
    public String dataSource;
    /**
     * Starts as IDLE and goes back to IDLE on reset.
     */
    public PlayerState status = PlayerState.IDLE;
    public int position;
    public int duration;
    public boolean autoPlay;

    /**
     * Clears autoPlay too, so a caller that reuses the object must set it again before loading.
     */
    public void reset() {
        dataSource = null;
        status = PlayerState.IDLE;
        position = 0;
        duration = 0;
        autoPlay = false;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public PlayerState getStatus() {
        return status;
    }

    public void setStatus(PlayerState status) {
        this.status = status;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * There is no separate seek offset: this returns position, so every setPosition during
     * playback also moves where the next preparation seeks.
     */
    public int getSeekPosition() {
        return position;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
