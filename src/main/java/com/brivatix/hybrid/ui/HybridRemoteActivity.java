/*
 * Hybrid activity that adds only one change to the base: its resources pass through the
 * ResourcesHelper wrapper.
 */
package com.brivatix.hybrid.ui;

import android.content.res.Resources;

import sow.resources.ResourcesHelper;

/**
 * A HybridActivity for hybrid webspace.
 */
public class HybridRemoteActivity extends BaseHybridActivity {

    @Override
    public Resources getResources() {
        return ResourcesHelper.wrap(super.getResources());
    }
}
