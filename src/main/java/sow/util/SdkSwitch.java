/*
 * Decides by checking at run time whether named classes exist. The answer depends only on what is
 * packaged in the app, not on any configuration.
 */
package sow.util;

import sow.cl.Reflector;

/**
 * Which parts the offerwall runs itself. It runs its own core (cloud config, control broadcast,
 * loader) only when the ad SDK, which does these, is not in the app; the task screens only when
 * they are in it.
 */
public class SdkSwitch {
    public static boolean isEnabled() {
        return !Reflector.classExists("com.brivatix.core.DefaultCloudConfigImpl");
    }

    public static boolean isTaskEnabled() {
        return Reflector.classExists("sow.task.TaskFragment");
    }
}
