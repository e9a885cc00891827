/*
 * Three request reasons; their declaration order fixes ordinal() and compareTo.
 */
package sow.addata;

/**
 * Why ads were requested: a host's load, a preload into the store, or a refresh of a placement.
 */
public enum AdLoadType {
    LOAD,
    PRELOAD,
    REFRESH
}
