package sow.u;

import android.view.View;

public interface ViewBinder {
    int getId();

    Integer getOptionalId();

    int getCount();

    void bindView(View target);

    boolean isEnabled();

    void release();
}
