package com.velvovio.linksmspayment.utiltools;

import android.content.Context;

public final class DensityUtil {
    private DensityUtil() {
    }

    /** dp to pixels by the display density. */
    public static int dipToPx(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
