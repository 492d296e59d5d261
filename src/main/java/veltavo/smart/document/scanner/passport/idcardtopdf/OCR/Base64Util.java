/*
 * Wraps android.util.Base64 in a single call, so every caller uses identical encoding flags.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.OCR;

import android.util.Base64;

public class Base64Util {

    /**
     * Standard Base64 with padding and no line breaks, as the upload fields take it.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
