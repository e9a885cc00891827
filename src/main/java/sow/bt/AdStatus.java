/*
 * Mutable holder for a status code, message, timestamp and item list; log, onError and onTick have
 * empty bodies, so they only take effect when a subclass overrides them.
 */
package sow.bt;

import java.util.ArrayList;
import java.util.List;

public class AdStatus {
    public int status;
    public String message;
    public long timestamp = 0l;
    /**
     * Starts empty, but setItems replaces the reference and may set it to null.
     */
    public List<String> items = new ArrayList<String>();

    public AdStatus() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void log(String message) {
    }

    public void onError(String message) {
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void onTick(long l) {
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }
}
