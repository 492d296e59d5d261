/*
 * Turns the shown result view into a bitmap and sends a picture file to another app through a
 * chooser.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceconvert;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;

import java.io.File;

/**
 * Renders the result screen to a picture and shares a picture file.
 */
public class ShareHelper {

    public static Bitmap buildShareImage(Activity activity, ViewGroup view, int bgColor) {
        // Made at least 1 by 1, because createBitmap rejects a zero size, which a view not yet
        // laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fills the canvas first, so parts the view leaves transparent come out in bgColor.
        canvas.drawColor(bgColor);
        view.draw(canvas);
        return bitmap;
    }

    public static void shareImage(Activity activity, String path) {
        // The authority must match a FileProvider declared in the manifest, and the file must lie
        // under its configured paths, or this call throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
