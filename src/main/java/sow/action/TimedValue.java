/*
 * Pairs a non-null value with the uptime millis at wrapping; timestamp stays writable.
 */
package sow.action;

import android.os.SystemClock;

import androidx.annotation.NonNull;

public class TimedValue<T> {
    @NonNull
    public final T value;
    public  long timestamp;

    public TimedValue(@NonNull T value) {
        this.value = value;
        this.timestamp = SystemClock.uptimeMillis();
    }

}
