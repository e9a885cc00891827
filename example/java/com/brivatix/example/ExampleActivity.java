/*
 * A bare host screen whose only content is a public FrameLayout, set as the content view in
 * onCreate, into which the example adds ad views.
 */
package com.brivatix.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The example host screen: loads and shows each ad kind and opens the offerwall.
 */
public class ExampleActivity extends Activity {
    public FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
    }
}
