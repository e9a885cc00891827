/*
 * No-op AdEventListener; callers can extend it and override only the callbacks they need.
 */
package sow.display;

public class EmptyAdEventListener implements AdEventListener
{
    @Override
    public void onFinish()
    {
    }

    @Override
    public void onAdRewarded()
    {
    }

    @Override
    public void onSurfaceTextureAvailable()
    {
    }

    @Override
    public void onPerformClick(String sourceType, boolean openOpt, boolean azOpt)
    {}

    @Override
    public void onComplete()
    {
    }
}
