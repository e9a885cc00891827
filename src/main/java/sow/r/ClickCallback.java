/*
 * A generic three-value listener; what each value means is set by whoever calls it.
 */
package sow.r;

/**
 * Told about a tap, with three values that describe it.
 */
public interface ClickCallback<A, B, C> {
    void onClick(A first, B second, C third);
}
