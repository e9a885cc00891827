/*
 * Collects intercept records as JSON strings and keeps the service binder it was made with. record
 * turns the builder's output into a JSONObject and stores its string form; Companion.create only
 * calls the constructor.
 */
package sow.intercept;

import android.os.IBinder;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sow.config.InterceptEventBuilder;

/**
 * Keeps the cache intercepts of a page that has its hybrid service helper, in the page's process.
 */
public class InterceptRecorder {
    public static final Companion Companion = new Companion();

    public final IBinder service;
    /**
     * The list is copy-on-write, so records can be added from several threads while another thread
     * iterates.
     */
    public final List<String> records = new CopyOnWriteArrayList<>();

    public InterceptRecorder(IBinder service) {
        this.service = service;
    }

    public void record(String id, String url, String bridge, String cache, String template) {
        // The builder's result is passed through the JSONObject constructor, so a failure there
        // propagates to the caller and nothing is added.
        records.add(new JSONObject(InterceptEventBuilder.build(id, url, bridge, cache, template)).toString());
    }

    public static final class Companion {
        public InterceptRecorder create(IBinder service) {
            return new InterceptRecorder(service);
        }
    }
}
