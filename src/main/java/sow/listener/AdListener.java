package sow.listener;

/**
 * Marks a listener of an ad configured by AdConfig.
 */
public interface AdListener {
}
