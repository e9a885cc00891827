package sow.adview;

/**
 * Listener for status changes of an ad item.
 */
public interface AdStatusListener<T> {

    void onStatusChanged(AdItem<T> item, int status);

    /**
     * Overload that passes an extra payload and an int type alongside the status.
     */
    void onStatusChanged(AdItem<T> item, int status, Object info, int type);
}
