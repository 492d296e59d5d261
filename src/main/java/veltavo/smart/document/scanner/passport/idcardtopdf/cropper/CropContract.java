/*
 * Declares the two sides of the crop screen. The view shows a decoded bitmap, takes the crop
 * result (null on failure) and saves a finished document. The presenter loads an image by path and
 * crops or saves with a rotation offset.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.cropper;

import android.graphics.Bitmap;

import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.Callback;

import me.pqpo.smartcropperlib.view.CropImageView;

public interface CropContract {
    interface CropView extends Callback<CropPresenter> {

        void showBitmap(Bitmap result);

        void onCropDone(Doc doc);

        void saveDoc(Doc doc);
    }

    interface CropPresenter {

        void saveCrop(CropImageView mCropView, Doc doc, int degree);

        void loadImage(String absolutePath);

        void saveCropAsync(CropImageView mCropView, Doc doc, int degree);
    }
}
