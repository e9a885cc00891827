/*
 * Callbacks a displayed ad uses to report finishing, rewards, clicks and surface readiness.
 */
package sow.display;

public interface AdEventListener
{
    void onFinish();

    void onAdRewarded();

    void onSurfaceTextureAvailable();

    void onPerformClick(String sourceType, boolean openOpt, boolean azOpt);

    void onComplete();
}
