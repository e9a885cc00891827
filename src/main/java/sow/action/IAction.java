/*
 * Implementations hand over their setting as JSON text through getData.
 */
package sow.action;

/**
 * An init action; its data is the setting it carries, as JSON.
 */
public interface IAction {
    String getData();
}
