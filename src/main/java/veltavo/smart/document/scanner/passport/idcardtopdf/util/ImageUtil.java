/*
 * Loads image files as bitmaps scaled down toward a target width, rotates bitmaps, reads the EXIF
 * rotation of a file, and turns an image into Base64 JPEG text. loadScaledBitmap first decodes
 * only the image bounds and derives a target height that keeps the aspect ratio. It then asks
 * calculateInSampleSize for a power-of-two sample size and decodes the pixels. toJpegBase64 chains
 * loadScaledBitmap at width 1080, JPEG compression and Base64Util.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import veltavo.smart.document.scanner.passport.idcardtopdf.OCR.Base64Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 图片工具类
 */
public class ImageUtil {

    /**
     * 从file读取图片,并缩放到某一固定分辨率
     *
     * @param filePath
     * @param needWidth
     * @return
     */
    public static Bitmap loadBitmap(final String filePath, final int needWidth) {
        return loadScaledBitmap(filePath, needWidth, false);
    }

    /**
     * 从file读取图片,并缩放到某一固定分辨率
     *
     * @param filePath
     * @param needWidth
     * @param isOCR     是否OCR扫描
     * @return
     */
    public static Bitmap loadScaledBitmap(final String filePath, final int needWidth, final boolean isOCR) {
        Bitmap bitmap = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        // The bounds-only decode fills outWidth and outHeight without allocating pixels. For a
        // file that cannot be decoded they are -1, and the later full decode returns null.
        BitmapFactory.decodeFile(filePath, opt);
        int sourceWidth = opt.outWidth;
        int needHeight = opt.outHeight;
        LogUtil.logDebug("ImageUtil", "處理前圖片大小：" + opt.outWidth + "x" + opt.outHeight);
        // The target width never exceeds the source width, so small images are never scaled up.
        final int optimalWidth = Math.min(sourceWidth, needWidth);
        // This holds only when the source is at least needWidth wide; the height is then scaled in
        // proportion. For 4000x3000 with needWidth 1080, needHeight becomes 1080 * 3000 / 4000 =
        // 810. A narrower source keeps its own width and height as the target, which makes the
        // sample size 1.
        if (optimalWidth >= needWidth) {
            needHeight = Float.valueOf((float) optimalWidth * needHeight / sourceWidth).intValue();
        }
        opt.inJustDecodeBounds = false;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try {
            // The decoder shrinks each side by this factor while reading, so the full-size image
            // is never held in memory.
            opt.inSampleSize = calculateInSampleSize(opt, optimalWidth, needHeight, isOCR);
            LogUtil.logDebug("ImageUtil", "inSampleSize: " + opt.inSampleSize);
            bitmap = BitmapFactory.decodeFile(filePath, opt);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // On OutOfMemoryError the decode is retried once with the sample size one higher. A
            // second OutOfMemoryError is not caught and reaches the caller.
            opt.inSampleSize += 1;
            LogUtil.logDebug("ImageUtil", "inSampleSize: " + opt.inSampleSize);
            bitmap = BitmapFactory.decodeFile(filePath, opt);
        }
        // A file that cannot be decoded leaves bitmap null, and the null is returned to the
        // caller.
        if (bitmap != null) {
            final int byteCount = bitmap.getByteCount();
            LogUtil.logDebug("ImageUtil", "occupy memroy size " + byteCount);
            LogUtil.logInfo("ImageUtil", "處理後圖片大小:" + bitmap.getWidth() + "x" + bitmap.getHeight());
        }
        return bitmap;
    }

    /**
     * 设置 inSampleSize 内存优化设置
     *
     * @param options
     * @param requestWidth
     * @param requestHeight
     * @param isOCR         是否OCR扫描
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int requestWidth,
                                            int requestHeight, boolean isOCR) {
        // Raw height and width of image
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;

        // The loop doubles the factor while both sides are still above the request, and it stops
        // at the first factor that brings either side to or below it. For 4000x3000 with a request
        // of 1080x810: factor 2 gives 2000x1500, which is still above, and factor 4 gives
        // 1000x750. So 4 is returned, and the decode comes out slightly under the request.
        if (height > requestHeight || width > requestWidth) {
            while ((height / inSampleSize) > requestHeight
                    && (width / inSampleSize) > requestWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 旋转图片
     *
     * @param bitmap
     * @param degree
     * @return
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degree) {
        // A null input yields null rather than an exception.
        if (bitmap == null) {
            return null;
        }
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.setRotate(degree);
        Bitmap newBitmap;
        try {
            // The matrix rotates about the origin and createBitmap fits the result into a new
            // bitmap. Filtering is off, so pixels are not smoothed.
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        } catch (OutOfMemoryError e) {
            // OOM情况下使用原图
            LogUtil.logException("ImageUtil", e);
            // If there is no memory for the rotated copy, the unrotated input is returned instead.
            newBitmap = bitmap;
        }
        // When a new bitmap was made, the input is recycled, so callers must keep only the
        // returned bitmap. At 0 degrees createBitmap can return the source itself, and this check
        // keeps it from being recycled.
        if (!newBitmap.equals(bitmap)) {
            bitmap.recycle();
            bitmap = newBitmap;
        }
        return bitmap;
    }

    /**
     * 获取ExifInterface记录的旋转角度
     *
     * @param fileName
     * @return
     */
    public static int getExifRotation(String fileName) {
        // An empty path or a missing file counts as no rotation.
        if (TextUtils.isEmpty(fileName)) {
            return 0;
        }
        File file = new File(fileName);
        if (!file.exists()) {
            return 0;
        }
        int rotate = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(fileName);
        } catch (IOException e1) {
            // A read failure leaves exifInterface null, and the method then returns 0.
            LogUtil.logException("ImageUtil", e1);
        }

        if (exifInterface != null) {
            // A missing orientation tag reads as -1 and falls to the default case. Flipped or
            // transposed orientations also give 0, so only pure 90, 180 and 270 rotations are
            // reported.
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                default:
                    rotate = 0;
                    break;
            }
        }
        return rotate;
    }

    /**
     * 将图片转为byte[]
     */
    private static byte[] compressToJpegBytes(String imagePath) {
        //1080 为OCR缩略图宽度，50 为JPEG压缩质量
        Bitmap thumbBitmap = loadScaledBitmap(imagePath, 1080, true);
        // A missing or undecodable image gives no bytes, which the OCR service answers with no
        // text.
        if (thumbBitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compresses the thumbnail into an in-memory buffer rather than a file.
        thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);

        return baos.toByteArray();
    }

    /**
     * 将图片压缩为JPEG后进行base64编码
     *
     * @param imagePath
     * @return
     */
    public static String toJpegBase64(String imagePath) {
        // This returns the Base64 text of a JPEG at most 1080 pixels wide, or "" when the image
        // cannot be read. No text recognition happens here.
        return Base64Util.encode(compressToJpegBytes(imagePath));
    }
}
