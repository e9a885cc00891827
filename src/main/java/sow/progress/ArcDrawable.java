/*
 * Draws a progress arc whose length follows the drawable level, with level 10000 giving a full
 * circle. Style 0 keeps the arc's start at the top, while style 1 also turns the start by the same
 * fraction of a full turn. When doubled is set, the arc is drawn a second time.
 */
package sow.progress;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public class ArcDrawable extends ScaledDrawable implements DoubledDrawable {

    public final float rotationScale;
    public boolean doubled;

    /**
     * Only styles 0 and 1 are accepted; any other value throws IllegalArgumentException.
     */
    public ArcDrawable(int style) {
        switch (style) {
            case 0:
                rotationScale = 0;
                break;
            case 1:
                rotationScale = 360;
                break;
            default:
                throw new IllegalArgumentException("Invalid value for style");
        }
    }

    @Override
    public boolean onLevelChange(@IntRange(from = 0, to = 10000) int level) {
        // Every level change redraws, and returning true tells the framework the appearance
        // changed.
        invalidateSelf();
        return true;
    }

    @Override
    public boolean isDoubled() {
        return doubled;
    }

    @Override
    public void setDoubled(boolean doubled) {
        if (this.doubled != doubled) {
            this.doubled = doubled;
            invalidateSelf();
        }
    }

    @Override
    public void drawContent(@NonNull Canvas canvas, @NonNull Paint paint) {
        final int level = getLevel();
        if (level == 0) {
            return;
        }
        // Example: level 2500 gives coef 0.25 and sweep 90 degrees; style 1 also moves the start
        // to 90, while style 0 keeps it at 0.
        final float coef = level / 10000f;
        final float start = rotationScale * coef;
        final float sweep = 360 * coef;
        super.drawArc(canvas, paint, start, sweep);
        if (doubled) {
            super.drawArc(canvas, paint, start, sweep);
        }
    }
}
