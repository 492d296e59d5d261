/*
 * Writes log messages to Android's Log under a tag prefixed with "LeScanner_". Messages are
 * printed only when DEBUG_ENABLED holds; since both string comparisons in it are false, that
 * reduces to BuildFlags.isDebug(). Each public level method passes a level number to printLog and
 * then the same text to logToFile. printLog splits long messages into 2000-character pieces, and
 * warnings and errors get the calling file and line prepended. logException turns a throwable's
 * stack trace into text and sends it at error level.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.util;

import android.text.TextUtils;
import android.util.Log;

import veltavo.smart.document.scanner.passport.idcardtopdf.config.BuildFlags;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志Log工具类
 */
public class LogUtil {

    // 构建渠道为 "public_"
    private static final boolean DEBUG_ENABLED = BuildFlags.isDebug() || "dev".equals("public_")
            || "leak".equals("public_");

    /**
     * Log打印信息开关
     *
     * @param logLevel Log级别（1 VERBOSE，2 DEBUG，3 INFO，4 WARN，5 ERROR）
     * @param tag      Log Tag
     * @param message  Log 信息
     */
    private static void printLog(final int logLevel, final String tag, final String message) {
        // Nothing is printed when debug logging is off or the message is null. An empty message
        // runs the loop zero times.
        if (!DEBUG_ENABLED || message == null) {
            return;
        }

        final String logTag = "LeScanner_" + tag;
        final int length = message.length();
        for (int start = 0; start < length; ) {
            // Each chunk of at most 2000 characters is logged as its own entry. A 4500-character
            // message gives pieces 0 to 2000, 2000 to 4000 and 4000 to 4500.
            final int end = Math.min(length, start + 2000);

            final String content = message.substring(start, end);

            switch (logLevel) {
                case 1:
                    Log.v(logTag, content);
                    break;
                case 2:
                    Log.d(logTag, content);
                    break;
                case 3:
                    Log.i(logTag, content);
                    break;
                case 4:
                    // Only warn and error levels prepend the caller location, and the stack is
                    // walked again for each chunk.
                    Log.w(logTag, getCallerLocation(content));
                    break;
                case 5:
                    Log.e(logTag, getCallerLocation(content));
                    break;
                // Any level number outside 1 to 5 is logged as an error without a caller location.
                default:
                    Log.e(logTag, content);
            }
            start = end;
        }
    }

    private static String getCallerLocation(final String content) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // Index 5 assumes a fixed chain: stack walk, this method, printLog, one public log method,
        // then the caller. Further LogUtil frames, such as the two-argument logException, are
        // skipped so the reported frame is still the caller.
        int index = 5;
        // Stopping at the second-to-last frame keeps the index inside the array. If every frame
        // checked belongs to LogUtil, that last checked frame is reported.
        while (index < trace.length - 1 && LogUtil.class.getName().equals(trace[index].getClassName())) {
            index++;
        }
        String fullClassName = trace[index].getClassName();
        // The file name is the simple class name plus ".java". A nested class gives a name such as
        // Outer$Inner.java, and the line number is negative when the frame has none.
        String fileName = fullClassName.substring(fullClassName.lastIndexOf(".") + 1) + ".java";
        String lineNumber = String.valueOf(trace[index].getLineNumber());
        return "(" + fileName + ":" + lineNumber + ") " + content;
    }

    /**
     * VERBOSE 级别日志
     *
     * @param tag
     * @param message
     */
    public static void logVerbose(final String tag, final String message) {
        // Each level method passes its fixed number, 1 to 5, to printLog, then hands the unchanged
        // text to logToFile.
        printLog(1, tag, message);
        logToFile(tag, message);
    }

    /**
     * DEBUG 级别日志
     *
     * @param tag
     * @param message
     */
    public static void logDebug(final String tag, final String message) {
        printLog(2, tag, message);
        logToFile(tag, message);
    }

    /**
     * INFO 级别日志
     *
     * @param tag
     * @param message
     */
    public static void logInfo(final String tag, final String message) {
        printLog(3, tag, message);
        logToFile(tag, message);
    }

    /**
     * WARN 级别日志
     *
     * @param tag
     * @param message
     */
    public static void logWarn(final String tag, final String message) {
        printLog(4, tag, message);
        logToFile(tag, message);
    }

    /**
     * ERROR 级别日志
     *
     * @param tag
     * @param message
     */
    public static void logError(final String tag, final String message) {
        printLog(5, tag, message);
        logToFile(tag, message);
    }

    public static void logException(final String tag, final Throwable throwable) {
        // Delegating adds one more LogUtil frame to the stack, which getCallerLocation skips past.
        logException(tag, "", throwable);
    }

    public static void logException(final String tag, final String moreExtra, final Throwable throwable) {
        BuildFlags.isPublicBuild();
        String devTip = moreExtra + "\n-----------ERROR.PRINTED BY DEV-----------\n";
        // devTip always contains the separator, so it is never empty and a newline always follows
        // it. With an empty moreExtra, the message is a newline, the separator line, a blank line,
        // then the stack trace.
        String errorMsg = devTip + (TextUtils.isEmpty(devTip) ? "" : "\n")
                + stackTraceToString(throwable);
        printLog(5, tag, errorMsg);
        logToFile(tag, errorMsg);
    }

    private static String stackTraceToString(Throwable throwable) {
        if (throwable == null) {
            // A null throwable adds no trace text, so only the separator is logged.
            return "";
        }
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            // 遍历异常链，无实际作用
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // printStackTrace writes the whole cause chain, so nested causes appear in the logged
        // text.
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return stringWriter.toString();
    }

    private static void logToFile(final String tag, final String message) {
    }
}
