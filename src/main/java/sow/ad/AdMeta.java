/*
 * Plain holder with public string fields, all null until they are set.
 */
package sow.ad;

/**
 * How an ad was requested: its network, request mode and id, and the least time before it may
 * show again.
 */
public class AdMeta {
    public String minIntervalToReturn;
    public String networkName;
    public String requestMode;
    public String requestId;
}
