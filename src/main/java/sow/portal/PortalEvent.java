/*
 * A plain mutable pair of an error's key and its detail text, with no checks on either.
 */
package sow.portal;

/**
 * An error to report: the key it is known by, and its details.
 */
public class PortalEvent {
    public String method;
    public String detail;

    public PortalEvent(String method, String detail) {
        this.method = method;
        this.detail = detail;
    }
}
