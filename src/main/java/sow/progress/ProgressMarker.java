package sow.progress;

/**
 * Has no methods. Only the type itself carries meaning.
 */
public interface ProgressMarker {
}
