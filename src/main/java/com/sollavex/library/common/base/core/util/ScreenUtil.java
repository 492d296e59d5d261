package com.sollavex.library.common.base.core.util;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;

public class ScreenUtil {

    /**
     * @return the width of the display in pixels
     */
    public static int getScreenWidth() {
        return LeApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(float dp) {
        return Math.round(LeApplication.getInstance().getResources().getDisplayMetrics().density * dp);
    }
}
