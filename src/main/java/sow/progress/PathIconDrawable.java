/*
 * Draws a fixed filled vector icon, tinted with the theme's activated control color and scaled to
 * its bounds. The path is defined in a 24 by 24 viewport. fullBounds chooses between mapping the
 * whole viewport or only its inner 3 to 21 square, and it also picks the intrinsic size of 48 or
 * 42 dp. Each draw maps the shared static path into this instance's scaledPath through the reused
 * matrix.
 */
package sow.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Px;

import com.brivatix.R;

import sow.drawable.ThemeColors;

public class PathIconDrawable extends IntrinsicSizeDrawable {

    public static final RectF VIEWPORT_BOUNDS = new RectF(0, 0, 24, 24);
    /**
     * Cropping to this 18 unit square makes the icon fill more of its bounds than the full 24 unit
     * viewport does.
     */
    public static final RectF INNER_BOUNDS = new RectF(3, 3, 21, 21);

    /**
     * Coordinates are viewport units; each rCubicTo or rLineTo is measured from the end of the
     * previous segment, not from the origin.
     */
    public static final Path ICON_PATH;

    static {
        ICON_PATH = new Path();
        ICON_PATH.moveTo(17.65f, 6.35f);
        ICON_PATH.cubicTo(
                16.2f,
                4.9f,
                14.21f,
                4f,
                12f,
                4f);
        ICON_PATH.cubicTo(
                7.58f,
                4f,
                4.01f,
                7.58f,
                4.01f,
                12f);
        ICON_PATH.rCubicTo(
                0f,
                4.42f,
                3.57f,
                8f,
                7.99f,
                8f);
        ICON_PATH.rCubicTo(
                3.73f,
                0f,
                6.84f,
                -2.55f,
                7.73f,
                -6f);
        ICON_PATH.rLineTo(
                -2.08f,
                0f);
        ICON_PATH.cubicTo(
                16.83f,
                16.33f,
                14.61f,
                18f,
                12f,
                18f);
        ICON_PATH.cubicTo(
                8.69f,
                18f,
                6f,
                15.31f,
                6f,
                12f);
        ICON_PATH.cubicTo(
                6f,
                8.69f,
                8.69f,
                6f,
                12f,
                6f);
        ICON_PATH.rCubicTo(
                1.66f,
                0f,
                3.1f,
                0.69f,
                4.22f,
                1.78f);
        ICON_PATH.lineTo(
                13f,
                11f);
        ICON_PATH.rLineTo(
                7f,
                0f);
        ICON_PATH.lineTo(
                20f,
                4f);
        ICON_PATH.close();
    }

    @Px
    public final int sizeSmall;
    @Px
    public final int sizeLarge;
    @NonNull
    public final Path scaledPath = new Path();
    @NonNull
    public final Matrix matrix = new Matrix();

    public PathIconDrawable(@NonNull Context context) {
        final float density = context.getResources().getDisplayMetrics().density;
        // Both sizes are dp converted to pixels and rounded, so a density of 2 gives 84 and 96 px.
        sizeSmall = Math.round(42 * density);
        sizeLarge = Math.round(48 * density);
        setTint(ThemeColors.resolveColor(R.attr.colorControlActivated, 0xFF000000, context));
    }

    @Px
    @Override
    public int getIntrinsicWidth() {
        // Width and height return the same value, so the icon's natural shape is square.
        return getIntrinsicSize();
    }

    @Px
    @Override
    public int getIntrinsicHeight() {
        return getIntrinsicSize();
    }

    @Override
    public void onPreparePaint(@NonNull Paint paint) {
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDrawWithPaint(@NonNull Canvas canvas, int width, int height, @NonNull Paint paint) {
        final RectF bounds = fullBounds ? VIEWPORT_BOUNDS : INNER_BOUNDS;
        // preTranslate places the translation before the scale: a point first moves by minus the
        // bounds' top left corner, then scales. Example with inner bounds and width 84: the scale
        // is 84 / 18, about 4.67, so viewport point 3 maps to 0 and 21 maps to 84.
        matrix.setScale(width / bounds.width(), height / bounds.height());
        matrix.preTranslate(-bounds.left, -bounds.top);
        // Writing into scaledPath instead of transforming ICON_PATH in place leaves the shared
        // static path unchanged for other instances and later draws.
        ICON_PATH.transform(matrix, scaledPath);
        canvas.drawPath(scaledPath, paint);
    }

    @Px
    @Override
    public final int getIntrinsicSize() {
        // fullBounds comes from the base class and is read on each call, so the intrinsic size
        // follows its current value.
        return fullBounds ? sizeLarge : sizeSmall;
    }
}
