package veltavo.smart.document.scanner.passport.idcardtopdf.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;

import veltavo.smart.document.scanner.passport.idcardtopdf.push.intent.FirebasePushIntent;

import java.util.List;

public class AppUtils {

    public static int getScreenWidth(Context mContext) {
        // Width in pixels for the current display metrics, so the value changes with orientation.
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context,float dp) {
        // Example: at density 2.0, 16 dp gives 32.0, and the cast truncates fractional results
        // toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 打开谷歌商店，失败就打开网页
     *
     * @return true为成功，false为失败或没有安装 googlePlay。
     */
    public static boolean openStore(Context mContext, String publishUrl, boolean savePageReference) {
        // A null context or an empty URL returns false with no side effects.
        if (mContext == null || TextUtils.isEmpty(publishUrl)) {
            return false;
        }

        if (isMarketInstalled(mContext)) {
            try {
                // Four cases: a market link is kept; an http or https Play details URL is cut to
                // the text after "id="; any other web URL goes to the browser; anything else is
                // treated as a bare package id.
                if (publishUrl.startsWith("market://details?id=")) {
                    // fix nothing
                } else if (publishUrl.startsWith("http://play.google.com/store/apps/details")) {
                    publishUrl = publishUrl.substring(publishUrl.indexOf("id=") + "id=".length());
                } else if (publishUrl.startsWith("https://play.google.com/store/apps/details")) {
                    publishUrl = publishUrl.substring(publishUrl.indexOf("id=") + "id=".length());
                } else if (publishUrl.startsWith("http://") || publishUrl.startsWith("https://")) {
                    return openWebStore(mContext, publishUrl);
                }
                if (!publishUrl.startsWith("market://details?id=")) {
                    publishUrl = "market://details?id=" + publishUrl;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(publishUrl));
                // Restricts the intent to the Play Store package so no other app that handles
                // market links is offered.
                intent.setPackage("com.android.vending");

                // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity; an
                // Activity instead keeps the store out of its back stack with NO_HISTORY.
                if (mContext instanceof Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }

                mContext.startActivity(intent);
                return true;
            } catch (Exception e) {
                // If the start throws, for example with ActivityNotFoundException, the web page is
                // tried, but false is still returned.
                openWebStore(mContext, publishUrl);
                return false;
            }
        } else {
            // Without the Play Store, the web page is opened only when savePageReference is true;
            // otherwise the result is false.
            if (savePageReference) {
                return openWebStore(mContext, publishUrl);
            }
        }
        return false;
    }

    /**
     * 是否安装 googlePlay
     */
    protected static boolean isMarketInstalled(Context mContext) {
        return isPackageInstalled(mContext, "com.android.vending");
    }

    public static boolean isPackageInstalled(Context mContext, String packageName) {
        if (mContext == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        boolean installed;

        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which the catch
            // turns into false.
            mContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SHARED_LIBRARY_FILES);
            installed = true;
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    protected static boolean openWebStore(Context mContext, String publishUrl) {
        if (mContext == null || TextUtils.isEmpty(publishUrl)) {
            return false;
        }

        // Any http or https URL is used as given; every other input is appended to the Play
        // details web address.
        if (publishUrl.startsWith("http://play.google.com/store/apps/details")) {
            // fix nothing
        } else if (publishUrl.startsWith("https://play.google.com/store/apps/details")) {
            // fix nothing
        } else if (publishUrl.startsWith("http://") || publishUrl.startsWith("https://")) {
            // fix nothing
        } else {
            if (publishUrl.startsWith("market://details?id=")) {
                publishUrl = publishUrl.replace("market://details?id=", "?id=");
            }
            // it doesn't contain google play part, join it.
            publishUrl = "https://play.google.com/store/apps/details" + publishUrl;
        }

        try {
            return startUri(mContext, publishUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置灵活传递
     * Returns true only when an activity was started for a web URL.
     */
    public static boolean startUri(Context mContext, String url) {
        if (mContext == null || TextUtils.isEmpty(url)) {
            return false;
        }
        // Only strings starting with "http" lead to an activity start and a true result; strings
        // starting with "intent" are parsed but always end with false.
        if (url.startsWith("http")) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                PackageManager pm = mContext.getPackageManager();
                // Setting the first resolved activity as the explicit target avoids a chooser;
                // when nothing resolves, the implicit intent is started, and any exception is
                // caught below.
                List<ResolveInfo> resolvers = pm.queryIntentActivities(intent, 0);
                if (resolvers != null && resolvers.size() > 0) {
                    ResolveInfo info = null;
                    if (resolvers.get(0) != null) {
                        info = resolvers.get(0);
                    }
                    ActivityInfo activityInfo = null;
                    if (info != null) {
                        activityInfo = resolvers.get(0).activityInfo;
                    }

                    String pkg = null;
                    if (activityInfo != null) {
                        pkg = activityInfo.packageName;
                    }
                    String cls = null;
                    if (activityInfo != null) {
                        cls = activityInfo.name;
                    }

                    if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(cls)) {
                        intent.setClassName(pkg, cls);
                    }
                }

                // Same flag choice as openStore: NO_HISTORY from an Activity, NEW_TASK and
                // CLEAR_TASK from any other context.
                if (mContext instanceof Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }

                mContext.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.startsWith("intent")) {
            // The text after "intent:" is parsed as JSON into a FirebasePushIntent; the named page
            // class is only loaded with Class.forName, and any failure is logged.
            String src = url.substring(url.indexOf("intent:") + "intent:".length());
            final FirebasePushIntent intent = JsonUtil.fromJson(src, FirebasePushIntent.class);
            if (intent != null && !TextUtils.isEmpty(intent.getPageName())) {
                String className = intent.getPageName();

                LogUtil.logDebug("AppUtils", "intent 传递的class:" + className);

                try {
                    Class.forName(className);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return false;
    }

    /**
     * 检查是不是大于一天
     */
    public static boolean isOlderThanOneDay(long timestamp) {
        // True once at least 86,400,000 ms have passed; a future timestamp gives a negative
        // difference and false.
        return System.currentTimeMillis() - timestamp >= 24L * 60L * 60L * 1000L;
    }

	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	/**
	 * Returns null when the package lookup throws.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}
}
