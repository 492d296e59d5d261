/*
 * Loads, crops and writes the image for a crop view. loadImage decodes on an io thread, applies
 * the EXIF rotation and hands the bitmap to showBitmap on the main thread, or null on failure.
 * saveCrop runs the fragment's crop animation and writes its last frame on the main thread,
 * reporting to onCropDone. saveCropAsync crops straight from the view on an io thread and hands
 * the doc to saveDoc. Both write paths save a JPEG named crop_ plus the original file name in the
 * camera directory and set doc.cropPath to it.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.cropper;

import android.graphics.Bitmap;

import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.FileUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ImageUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.pqpo.smartcropperlib.SmartCropper;
import me.pqpo.smartcropperlib.view.CropImageView;

public class CropperPresenter implements CropContract.CropPresenter {

    private final CropContract.CropView view;

    /**
     * The constructor registers itself with the view, so creating it is enough to connect the two.
     */
    public CropperPresenter(CropContract.CropView view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * Does nothing unless mCropView.canRightCrop() returns true. The view must be a CropperFragment because
     * of the cast. Corner drawing is turned off for the animation. Every frame is shown, and only
     * the last one is rotated, saved and reported.
     */
    @Override
    public void saveCrop(CropImageView mCropView, Doc doc, int degreeOffset) {
        if (mCropView.canRightCrop()) {

            final CropperFragment fragment = (CropperFragment) view;
            fragment.mCropView.setCanDrawPL(false);

            fragment.startCropAnimation(new SmartCropper.CropCallback() {
                @Override
                public void onCropFrame(final Bitmap result, final boolean last) {
                    // Each frame, including the last, replaces the image shown in the crop view.
                    fragment.mCropView.setImageBitmap(result);
                    if (last) {
                        // The angle is the view's rotation plus the caller's offset; the fragment
                        // always passes 0, so a view at 270 gives 270.
                        int degree = mCropView.getRotateAngle() + degreeOffset;
                        LogUtil.logDebug("CropperPresenter", "rotate:" + degree);
                        Bitmap resultBitmap = result;
                        if (degree != 0) {
                            resultBitmap = ImageUtil.rotateBitmap(Bitmap.createBitmap(result), degree);
                        }
                        String fileName = FileUtils.getFileName(doc.originPath);
                        // The name depends only on originPath, so cropping the same doc again
                        // writes over its earlier crop file.
                        File file = new File(FileUtils.getCameraDir(), "crop_" + fileName);
                        try (FileOutputStream outputStream = new FileOutputStream(file)) {
                            // Written as JPEG at quality 100. On success cropPath points at the
                            // file; an IOException or a failed compress is reported as onCropDone(null).
                            if (!resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                                throw new IOException("compress failed");
                            }
                            outputStream.flush();
                            outputStream.close();
                            doc.cropPath = file.getAbsolutePath();
                            view.onCropDone(doc);
                        } catch (IOException e) {
                            LogUtil.logException("CropperPresenter", e);
                            view.onCropDone(null);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void loadImage(final String absolutePath) {
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) {
                decodeBitmap(absolutePath, e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap result) {
                view.showBitmap(result);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable o) {
                onLoadError(o);
            }
        });
    }

    private static void decodeBitmap(String absolutePath, ObservableEmitter<Bitmap> e) {
        // If the EXIF rotation is nonzero and rotateBitmap returns a bitmap, the unrotated source
        // is recycled and the rotated one is emitted; otherwise the source is emitted as loaded.
        Bitmap originBitmap = ImageUtil.loadBitmap(absolutePath, 1080);
        if (originBitmap != null) {
            LogUtil.logDebug("CropperPresenter", "originBitmap height：" + originBitmap.getHeight() + "\n width:" + originBitmap.getWidth());
            int exifRotation = ImageUtil.getExifRotation(absolutePath);
            Bitmap rotatedBitmap = null;
            if (exifRotation != 0) {
                rotatedBitmap = ImageUtil.rotateBitmap(originBitmap, exifRotation);
            }
            if (rotatedBitmap != null) {
                originBitmap.recycle();
            }
            if (rotatedBitmap == null) {
                rotatedBitmap = originBitmap;
            }
            e.onNext(rotatedBitmap);
        } else {
            // A failed load becomes an error, which loadImage routes to onLoadError.
            e.onError(new Throwable());
        }
        // After onError has been called, this onComplete does not reach the subscriber.
        e.onComplete();
    }

    private void onLoadError(Throwable o) {
        // The view handles null as a failed load.
        view.showBitmap(null);
    }

    /**
     * saveCropInBackground emits the saved doc, which reaches saveDoc on the main thread. An error
     * there reaches onSaveError, which reports onCropDone(null), so the screen stays open.
     */
    @Override
    public void saveCropAsync(final CropImageView mCropView, final Doc doc, final int degreeOffset) {

        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) {
                saveCropInBackground(mCropView, degreeOffset, doc, e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                view.saveDoc((Doc) o);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable o) {
                onSaveError(o);
            }
        });

    }

    /**
     * Does nothing but complete unless mCropView.canRightCrop() returns true. The bitmap is recycled only
     * after a successful write, and an IOException or a failed compress is emitted as an error.
     */
    private void saveCropInBackground(CropImageView mCropView, int degreeOffset, Doc doc, ObservableEmitter<Object> e) {
        if (mCropView.canRightCrop()) {
            // The crop is taken from the view's current corners on the io thread, with no
            // animation.
            Bitmap resultBitmap = mCropView.crop();
            int degree = mCropView.getRotateAngle() + degreeOffset;
            LogUtil.logDebug("CropperPresenter", "rotate:" + degree);
            if (degree != 0) {
                resultBitmap = ImageUtil.rotateBitmap(resultBitmap, degree);
            }

            String fileName = FileUtils.getFileName(doc.originPath);
            File file = new File(FileUtils.getCameraDir(), "crop_" + fileName);
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                if (!resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                    throw new IOException("compress failed");
                }
                outputStream.flush();
                outputStream.close();
                // Recycled after the write; the emitted doc carries only the file path.
                resultBitmap.recycle();
                doc.cropPath = file.getAbsolutePath();
                e.onNext(doc);
            } catch (IOException ex) {
                LogUtil.logException("CropperPresenter", ex);
                e.onError(ex);
            }
        }
        e.onComplete();
    }

    private void onSaveError(Throwable o) {
        // Any save error reaches the view as onCropDone(null).
        view.onCropDone(null);
    }
}
