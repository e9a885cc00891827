package sow.progress;

/**
 * Marks a drawable that serves as a progress indicator.
 */
public interface IndicatorDrawable {
}
