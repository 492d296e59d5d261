/*
 * Uses the same delegation as DimenUtil for this package: width from AppUtils with the application
 * instance and dp conversion from DisplayUtil, so both classes always agree.
 */
package com.sollavex.library.common.base.core.util;

import veltavo.smart.document.scanner.passport.idcardtopdf.util.DisplayUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.AppUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;

public class ScreenUtil {

    /**
     * @return the width of the display in pixels
     */
    public static int getScreenWidth() {
        return AppUtils.getScreenWidth(LeApplication.getInstance());
    }

    public static int dpToPx(float dp) {
        return DisplayUtil.dpToPx(dp);
    }
}
