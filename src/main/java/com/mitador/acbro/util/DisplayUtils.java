/*
 * density starts at 1, so calls made before init treat dp as pixels.
 */
package com.mitador.acbro.util;

import android.content.Context;

/**
 * Screen density, read once by init at application start, for dp to pixel conversion.
 */
public class DisplayUtils {
    private static float density = 1f;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28.
        return Math.round(dp * density);
    }
}
