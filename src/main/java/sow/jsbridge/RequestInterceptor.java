/*
 * Declares an empty interface with no methods.
 */
package sow.jsbridge;

public interface RequestInterceptor {
}
