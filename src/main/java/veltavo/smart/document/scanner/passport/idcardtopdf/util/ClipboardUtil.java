/*
 * Joins the lines with line breaks and puts them on the system clipboard as one plain-text clip,
 * taking the application instance as context so callers pass none; a missing clipboard service or
 * a null list leaves the clipboard unchanged.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;

import java.util.List;

public class ClipboardUtil {

    /**
     * Puts the lines, joined by line breaks, on the clipboard as plain text.
     */
    public static void copy(List<String> lines) {
        Context context = LeApplication.getInstance();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && lines != null) {
            // An empty list joins to an empty string, which still replaces the current clip.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", TextUtils.join("\n", lines)));
        }
    }
}
