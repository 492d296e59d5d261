/*
 * Gives the face flow fixed file paths in one app-private folder and writes pictures to them.
 * Every path is built through dir, so the folder is made sure to exist before each write.
 * getFirstImagePath and getCropImage1Path return the same string. Write errors are logged and not
 * rethrown, so a caller sees no failure and any older file may remain.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceconvert;

import android.content.Context;
import android.graphics.Bitmap;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of the face flow. The camera picture, the crop and the aged result are one file
 * (the "first image"), rewritten step by step; writes are synchronous.
 */
public class FileUtil {

    private static final String FIRST_IMAGE = "face_first.jpg";
    private static final String SECOND_IMAGE = "face_second.jpg";

    private static File dir(Context context) {
        File dir = context.getExternalFilesDir("face");
        // getExternalFilesDir gives null when shared storage is unavailable. The internal files
        // folder then takes over, so the path can differ between calls.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "face");
        }
        // The result is ignored, because an existing folder makes mkdirs return false.
        dir.mkdirs();
        return dir;
    }

    public static String getFirstImagePath(Context context) {
        return new File(dir(context), FIRST_IMAGE).getAbsolutePath();
    }

    public static String getCropImage1Path(Context context) {
        return getFirstImagePath(context);
    }

    public static String getSecondImagePath(Context context) {
        return new File(dir(context), SECOND_IMAGE).getAbsolutePath();
    }

    public static void saveFirstBitmap(Context context, Bitmap bitmap) {
        writeBitmap(bitmap, getFirstImagePath(context));
    }

    public static void saveSecondBitmap(Context context, Bitmap bitmap) {
        writeBitmap(bitmap, getSecondImagePath(context));
    }

    public static void saveFirstBytes(Context context, byte[] data) {
        writeBytes(data, getFirstImagePath(context));
    }

    public static void saveSecondBytes(Context context, byte[] data) {
        writeBytes(data, getSecondImagePath(context));
    }

    /** The path of a file of this name in the app's face folder (the share image). */
    public static String getFilePath(String name) {
        // Uses the application instance instead of a caller context, so callers need no context to
        // get the path.
        return new File(dir(LeApplication.getInstance()), name).getAbsolutePath();
    }

    public static void saveBitmap(Bitmap bitmap, String name) {
        writeBitmap(bitmap, getFilePath(name));
    }

    private static void writeBitmap(Bitmap bitmap, String path) {
        // A null bitmap writes nothing and leaves any earlier file in place.
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Always writes JPEG at quality 95 of 100, whatever extension the path carries.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            LogUtil.logException("FileUtil", e);
        }
    }

    private static void writeBytes(byte[] data, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        } catch (IOException e) {
            LogUtil.logException("FileUtil", e);
        }
    }
}
