/*
 * Single-method callback that receives a user id string after login.
 */
package sow.callback;

/**
 * Told the user id once an offerwall login has finished ("" when there is none).
 */
public interface LoginCallback {
    void onMessage(String userId);
}
