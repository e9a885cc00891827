/*
 * Image helpers: choosing the Glide request manager for a context, and making a rounded-corner
 * copy of a bitmap. getRequestManager binds Glide to the application context when ContextUtils
 * asks for it, else to the given context.
 */
package sow.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import sow.common.ContextUtils;

public class GlideImageUtils {
    public static RequestManager getRequestManager(Context context) {
        if (ContextUtils.shouldUseApplicationContext(context)) {
            return Glide.with(context.getApplicationContext());
        } else {
            return Glide.with(context);
        }

    }


    /**
     * Draws an antialiased rounded rectangle as a mask on a new ARGB_8888 bitmap of the same size.
     * The input is then drawn with SRC_IN, so only pixels inside the mask keep the image. The
     * input bitmap is neither modified nor recycled.
     */
    public static Bitmap toRoundedCorners(Bitmap inputBitmap, float radius) {
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);

//创建一个相同大小的画布
        Canvas canvas = new Canvas(outputBitmap);
        Paint paint = new Paint();
//设置边缘光滑，去掉边缘锯齿
        paint.setAntiAlias(true);
//绘制RoundRect
        Rect rect = new Rect(0, 0, inputBitmap.getWidth(), inputBitmap.getHeight());
        RectF rectF = new RectF(rect);
//第二个参数是x半径，第三个参数是y半径
        canvas.drawRoundRect(rectF, radius, radius, paint);
//设置相交模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
//把图片绘制到画布中
        canvas.drawBitmap(inputBitmap, rect, rect, paint);
        return outputBitmap;
    }
}
