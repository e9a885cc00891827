/*
 * The kinds of tracked pings, ad impressions and clicks, named in the stats by these constant
 * names.
 */
package sdk.track;

public enum TrackType {
    SHOW,
    CLICK
}
