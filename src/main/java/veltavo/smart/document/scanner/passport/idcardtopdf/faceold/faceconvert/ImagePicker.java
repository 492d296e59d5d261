/*
 * Starts the gallery picker, then turns the returned Intent into a path that plain file APIs can
 * read, copying content that is reachable only through a ContentResolver.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceconvert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture from the gallery and turns the answer into a readable file path.
 */
public class ImagePicker {

    /**
     * The choice comes back to the activity's onActivityResult under requestCode, and that Intent
     * then goes to getImagePath.
     */
    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /** A file URI gives its path; any other URI is copied into the cache folder. */
    public static String getImagePath(Context context, Intent data) {
        Uri uri = data.getData();
        // data must be non-null; an Intent without a URI gives null.
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Uses one fixed cache file, so each pick overwrites the previous copy.
        File out = new File(context.getCacheDir(), "face_picked.jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            // A null stream from the resolver skips the loop and leaves an empty file, whose path
            // is still returned.
            while (in != null && (n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        } catch (IOException | SecurityException e) {
            // A SecurityException means there is no read grant for the URI; like an I/O error, it
            // gives null.
            LogUtil.logException("ImagePicker", e);
            return null;
        }
        return out.getAbsolutePath();
    }
}
