/*
 * Reports whether the system has an active network that it marks as available, regardless of the
 * network type.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.util;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * 网络判断工具类
 */
public class NetworkUtil {

    /**
     * 判断网络是否连接，不区分网络类型
     * android.permission.ACCESS_NETWORK_STATE 权限
     *
     * @param context 上下文
     * @return
     */
    public static boolean isNetworkAvailable(final Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            // Without a connectivity service the answer is false.
            return false;
        } else {
            // A null active network means there is no default network, which also gives false.
            return (connectivityManager.getActiveNetworkInfo() != null) ?
                    connectivityManager.getActiveNetworkInfo().isAvailable() : false;
        }
    }
}
