/*
 * Converts dp to pixels, rounded to the nearest: 10 dp at density 1.5 gives 10 × 1.5 + 0.5 = 15.5,
 * cut to 15.
 */
package com.evmevex.yxads.util;

import android.content.Context;

public class DimenUtil {
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
