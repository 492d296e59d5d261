/*
 * Gives this package its own entry to DisplayUtil.dpToPx, so results always match that method.
 */
package com.sollavex.base.core.common.lib.utils;

import veltavo.smart.document.scanner.passport.idcardtopdf.util.DisplayUtil;

public class DensityUtil {

    /**
     * dp to pixels, rounded, with the application's display density
     */
    public static int dpToPx(float dp) {
        return DisplayUtil.dpToPx(dp);
    }
}
