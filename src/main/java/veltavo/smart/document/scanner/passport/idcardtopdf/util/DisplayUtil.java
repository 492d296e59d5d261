/*
 * Converts dp values to pixels and reads the default display's width and height in pixels, plus
 * the device model name. The density and metrics fields are read from the application context
 * once, when the class is first loaded. LeApplication.getInstance() must therefore already return
 * a context at that point. The density value stays fixed from then on.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;

/**
 * 屏幕像素密度工具类
 */
public class DisplayUtil {

    private static Context appContext = LeApplication.getInstance();

    public static final float density = appContext.getResources().getDisplayMetrics().density;
    public static final DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();

    /**
     * dp转像素
     *
     * @param dpValue
     * @return
     */
    public static int dpToPx(final float dpValue) {
        // Rounds to the nearest whole pixel. At density 2.75, 6dp gives 16.5, which rounds to 17.
        return Math.round(density * dpValue);
    }

    /**
     * 获取屏幕高度
     *
     * @param activity fragment所在activity
     * @return
     */
    public static int getScreenHeight(final Context activity) {
        WindowManager windowManager = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
        if (windowManager == null) {
            // Without a window service the size is reported as 0, so callers must handle a zero
            // height.
            return 0;
        }
        Display display = windowManager.getDefaultDisplay();
        Point outPoint = new Point();
        // getSize fills the point with the display size in pixels, which can leave out system
        // decoration such as the navigation bar.
        display.getSize(outPoint);
        return outPoint.y;
    }

    /**
     * 获取屏幕宽度
     *
     * @param activity fragment所在activity
     * @return
     */
    public static int getScreenWidth(final Context activity) {
        WindowManager windowManager = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
        if (windowManager == null) {
            return 0;
        }
        Display display = windowManager.getDefaultDisplay();
        Point outPoint = new Point();
        display.getSize(outPoint);
        // Same lookup as getScreenHeight, returning the x extent; it is also 0 when no window
        // service is available.
        return outPoint.x;
    }

    /**
     * 获取机型型号
     *
     * @return
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
