/*
 * Ages a face photo. It takes the first face in a detection result and rejects it if pitch or yaw
 * exceeds 20 degrees. It then picks a mask drawable and a colour intensity from oldKind and draws
 * the mask, scaled and placed from face landmarks, onto a transparent canvas the size of the
 * source. GPUImage runs OldPhotoFilter over the source with that canvas as the second input, and
 * null is returned when no face is found or the head is turned too far.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.oldphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face.bean.FaceDetectResult;

import com.sollavex.face_plus.bean.Face;
import com.sollavex.face_plus.bean.FaceplusDetectResult;
import com.sollavex.face_plus.bean.Point;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class OldPhotoMaskHelper {

    /**
     * Intensity is baseIntensity minus intensityStep times the age index: oldKind 20, 30, 40, 50
     * and 60 give 0.80, 0.75, 0.70, 0.65 and 0.60. In the filter, a lower intensity mixes the
     * result further towards grey.
     */
    public static float intensityStep = 0.05f;
    public static float baseIntensity = 0.8f;

    public static Bitmap applyOldMask(Context context, Bitmap srcBitmap, FaceDetectResult result,
                                      int oldKind) {

        FaceplusDetectResult faceplusDetectResult = result.getDetectResult();

        if (faceplusDetectResult.getFaces().size() <= 0) {
            return null;
        }

        Face resultFace = faceplusDetectResult.getFaces().get(0);

        // A head turned more than 20 degrees up, down or sideways yields null; for example, a yaw
        // of -25 is rejected.
        if (Math.abs(resultFace.getAttributes().getHeadpose().getPitch_angle()) > 20
                || Math.abs(resultFace.getAttributes().getHeadpose().getYaw_angle()) > 20) {
            return null;
        }

        float rotateDegree = resultFace.getAttributes().getHeadpose().getRoll_angle();
        float scaleFace = resultFace.getAttributes().getHeadpose().getYaw_angle();

        Point contourLeft = resultFace.getLandmark().getContour_left1();
        Point contourRight = resultFace.getLandmark().getContour_right1();

        // Width is the horizontal distance between the two contour points, and height is 1.6 times
        // the face rectangle's height; for example, a rectangle height of 200 gives 320.
        float faceWidth = contourRight.getX() - contourLeft.getX();
        float faceHeight = resultFace.getFace_rectangle().getHeight() * 1.6f;

        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setImage(srcBitmap);

        // These defaults apply when oldKind is not one of the listed cases.
        float intensity = baseIntensity;
        int maskResId = R.drawable.old_mask_20;

        switch (oldKind) {
            case 20:
                intensity = baseIntensity - 0 * intensityStep;
                maskResId = R.drawable.old_mask_20;
                break;
            case 30:
                intensity = baseIntensity - 1 * intensityStep;
                maskResId = R.drawable.old_mask_40;
                break;
            case 40:
                intensity = baseIntensity - 2 * intensityStep;
                maskResId = R.drawable.old_mask_60;
                break;
            case 50:
                intensity = baseIntensity - 3 * intensityStep;
                maskResId = R.drawable.old_mask_80;
                break;
            case 60:
                intensity = baseIntensity - 4 * intensityStep;
                maskResId = R.drawable.old_mask_99;
                break;
        }

        Bitmap maskBitmap = drawMask(
                srcBitmap,
                BitmapFactory.decodeResource(context.getResources(), maskResId),
                faceWidth,
                faceHeight,
                rotateDegree,
                contourLeft,
                scaleFace);

        OldPhotoFilter filter = new OldPhotoFilter(intensity);
        filter.setBitmap(maskBitmap);
        gpuImage.setFilter(filter);

        return gpuImage.getBitmapWithFilterApplied();
    }

    private static Bitmap drawMask(Bitmap srcBitmap, Bitmap maskBitmap,
                                   float faceWidth, float faceHeight,
                                   float rotateDegree, Point contourLeft,
                                   float scaleFace) {

        Matrix matrix = new Matrix();
        // Both scale factors are divided by the mask's width. For example, a mask 500 pixels wide
        // with faceWidth 250 and faceHeight 320 gives x 0.6 and y 0.512.
        matrix.postScale(faceWidth / maskBitmap.getWidth() * 1.2f,
                faceHeight / maskBitmap.getWidth() * 0.8f);

        Bitmap maskScaled = Bitmap.createBitmap(
                maskBitmap,
                0,
                0,
                maskBitmap.getWidth(),
                maskBitmap.getHeight(),
                matrix,
                true);

        // The new ARGB_8888 bitmap starts fully transparent. Where no mask is drawn, red is 0, and
        // the shader treats that overlay as white, so those pixels keep their base colour before
        // the grey mix.
        Bitmap destBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(destBitmap);

        // The mask's top-left is placed at contourLeft.x - 0.1 × faceWidth and contourLeft.y -
        // 0.45 × faceHeight; for example, (100, 400) with width 250 and height 320 gives (75,
        // 256).
        canvas.drawBitmap(maskScaled,
                contourLeft.getX() - faceWidth * .1f,
                contourLeft.getY() - faceHeight * .45f,
                null);
        canvas.save();
        canvas.restore();

        return destBitmap;
    }

}
