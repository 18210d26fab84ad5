/*
 * Captures a view's drawing cache as a bitmap and rescales it so that its shorter side is 500
 * pixels while keeping the aspect ratio. captureViewBitmap relies on scaleBitmap for the resize.
 */
package com.mitador.acbro.util;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapUtil{

    /**
     * 截取View的图像
     */
    public static Bitmap captureViewBitmap(View view){
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap drawingCache = view.getDrawingCache();
        Bitmap bitmap = null;
        if (null != drawingCache) {
            bitmap = scaleBitmap(drawingCache, 500);
            view.setDrawingCacheEnabled(false);
        }
        view.destroyDrawingCache();
        if (null != drawingCache)
            drawingCache.recycle();
        return bitmap;
    }

    /**
     * 设置Bitmap的大小，较短边缩放为size
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int size) {
        int boxWidth = bitmap.getWidth();
        int boxHeight = bitmap.getHeight();
        float scaledWidth;
        float scaledHeight;

        if (boxWidth > boxHeight) {
            scaledHeight = size;
            scaledWidth = boxWidth * size / boxHeight;
        } else {
            scaledWidth = size;
            // The integer arithmetic runs before the float is stored, so the long side is
            // truncated: 1080x1920 at size 500 gives 500x888, because 960000/1080 is 888. A square
            // bitmap also takes this branch.
            scaledHeight = boxHeight * size / boxWidth;
        }
        return Bitmap.createScaledBitmap(bitmap, (int) (scaledWidth), (int) (scaledHeight), true);
    }
}
