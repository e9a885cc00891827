/*
 * Keeps every scheduled request in call order, duplicates included. Readers iterate a snapshot, so
 * adding while iterating does not throw.
 */
package sow.schedule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sow.request.AdRequest;

/**
 * Requests the service module scheduled, in order.
 */
public class AdScheduler {
    public static final List<AdRequest> scheduled = new CopyOnWriteArrayList<>();

    public static void schedule(AdRequest req) {
        scheduled.add(req);
    }
}
