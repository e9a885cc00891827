/*
 * Declares no methods; ErrorInfo.Builder only keeps a reference to one.
 */
package sow.report;

public interface ErrorCallback {
}
