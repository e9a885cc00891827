/*
 * Pairs a value with the uptime clock reading taken at construction. For example, a value created
 * at 5000 ms with an interval of 1000 reports elapsed from 6000 ms on.
 */
package sow.bg;

import android.os.SystemClock;

import androidx.annotation.NonNull;

/**
 * @desc 带创建时间记录的泛型
 */
public class TimedValue<T> {

    @NonNull
    public T value;

    public long createdTime;

    public TimedValue(T value) {
        this.value = value;
        this.createdTime = SystemClock.uptimeMillis();
    }

    /**
     * @desc 距离创建是否已超过指定时长
     */
    public boolean hasElapsed(long interval) {
        return (SystemClock.uptimeMillis() - createdTime) >= interval;
    }
}
