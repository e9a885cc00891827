/*
 * Declares no methods; ErrorInfo.Builder stores one next to an ErrorCallback.
 */
package sow.report;

public interface ErrorObserver {
}
