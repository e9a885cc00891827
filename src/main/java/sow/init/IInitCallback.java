/*
 * A participant in an init action supplies its setting and is told when the action starts and how
 * it ended, with an error type and message; the action may be null in the result.
 */
package sow.init;

import androidx.annotation.Nullable;

import sow.action.IAction;

/**
 * Takes part in an init action: gives its current setting, and hears the action start and end.
 */
public interface IInitCallback {
    String getSettingValue();

    void onInitStart(IAction action);

    void onInitResult(boolean success, @Nullable IAction action, int errorType, String message);
}
