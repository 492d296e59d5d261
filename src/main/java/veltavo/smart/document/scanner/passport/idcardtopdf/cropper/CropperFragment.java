/*
 * Runs the crop step for one document. onCreateView reads the doc and mode flags from the
 * arguments and creates a CropperPresenter, which registers itself through setPresenter.
 * onViewCreated then starts presenter.loadImage, whose bitmap returns to showBitmap; the first
 * load may run smart corner detection, and later loads use the whole image as the crop area. The
 * adsorb button and rotate() change the crop area and its angle. startCropAnimation streams crop
 * frames back to a caller's callback while originBitmap, backupBitmap, backupPoints and the
 * cropping flag are shared between the main thread and a background thread. Crop results come back
 * through onCropDone or saveDoc, which open the filter screen or the document list.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;
import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.Analytics;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocChildrenActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.BaseFragment;
import veltavo.smart.document.scanner.passport.idcardtopdf.filter.FilterItem;
import veltavo.smart.document.scanner.passport.idcardtopdf.smartcrop.SmartCropHelper;
import veltavo.smart.document.scanner.passport.idcardtopdf.preferences.AppPreferences;
import veltavo.smart.document.scanner.passport.idcardtopdf.preview.PreviewWrapper;
import veltavo.smart.document.scanner.passport.idcardtopdf.system.LeIntent;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.EditActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.FilterActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.FileUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ImageUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ToastUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ViewAnimUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.LoadingDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.pqpo.smartcropperlib.SmartCropper;
import me.pqpo.smartcropperlib.view.CropImageView;

public class CropperFragment extends BaseFragment implements View.OnClickListener, CropContract.CropView,
        EditActivity.EditCallback {

    /**
     * Assigned by ButterKnife.bind in onCreateView through CropperFragment_ViewBinding, so it is
     * null before onCreateView runs.
     */
    @BindView(R.id.crop_iv)
    public CropImageView mCropView;

    @BindView(R.id.enlarge_size)
    ImageView mCropTrim;
    @BindView(R.id.rotate_img)
    View mCropRotate;

    private CropContract.CropPresenter presenter;

    /**
     * When true, a successful crop opens the filter screen, and a RESULT_OK from that screen
     * finishes this one with RESULT_OK.
     */
    private boolean singleMode;
    /**
     * Set by onImagePathChanged so the next showBitmap skips smart detection and shows a
     * whole-image crop; showBitmap clears it again after doing so.
     */
    boolean needReset = false;

    /**
     * True when the last shown bitmap is wider than it is tall; updateRotateScale uses it to pick
     * 1.2 or 0.8 for quarter turns.
     */
    boolean landscape = false;

    /**
     * Toggled by the enlarge_size button; true means the crop area is the whole image, false means
     * the corners saved by setAdsorb are restored.
     */
    boolean adsorbEnabled = false;

    private Doc doc;
    /**
     * Copy of the crop corners, taken only the first time adsorb is switched on while it is still
     * null; every later switch-off restores this same copy.
     */
    private Point[] savedCropPoints;
    private boolean fromMain;

    private LoadingDialog loadingView;

    private PreviewWrapper previewWrapper;

    private CropHandler handler = new CropHandler(this);
    private SmartCropHelper smartCropHelper;

    /**
     * Quarter-turn angle in degrees; rotate() keeps it at 0, 90, 180 or 270, and
     * onImagePathChanged resets it to 0.
     */
    int rotateAngle = 0;
    private RotateListener rotateListener;
    boolean fromEdit;
    /**
     * Counts the intermediate frames that reach the main thread; once it equals frameCount, the
     * next frame that arrives is handled as the last one.
     */
    private int currentFrame = 1;
    private int frameCount = 12;
    /**
     * True while startCropAnimation runs. It is written on the main thread and read by the
     * background frame loop. The last frame, the no-bitmap path or onDetach clears it.
     */
    public boolean cropping = false;

    /**
     * Bitmap under the crop view. It is replaced by a filtered bitmap, by the final crop frame, or
     * by backupBitmap in restoreCrop.
     */
    Bitmap originBitmap;
    /**
     * Uncropped bitmap and its corners, saved by startCropAnimation before cropping so restoreCrop
     * can put them back.
     */
    Bitmap backupBitmap;
    Point[] backupPoints;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cropper, container, false);
        ButterKnife.bind(this, view);
        Bundle bundle = getArguments();

        // ORIGIN_FROM marks the edit-screen case. There the document comes from preview_wrapper
        // and replaces any doc argument; single_mode and from_main only set flags.
        if (bundle != null) {
            doc = bundle.getParcelable("doc");
            fromMain = bundle.getBoolean("from_main", false);
            fromEdit = bundle.getBoolean("ORIGIN_FROM", false);
            if (fromEdit) {
                previewWrapper = bundle.getParcelable("preview_wrapper");
                // Returning before the presenter is created tells onViewCreated that the screen is
                // closing.
                if (previewWrapper == null) {
                    LogUtil.logWarn(tag, "init: wrapper is null, finish");
                    finishActivity();
                    return view;
                }
                doc = previewWrapper.document;
            }
            singleMode = bundle.getBoolean("single_mode", false);
        }
        if (doc == null) {
            LogUtil.logWarn(tag, "init: doc is null, finish");
            finishActivity();
            return view;
        }
        // The CropperPresenter constructor also calls setPresenter on this fragment, so presenter
        // ends up as that new instance; a presenter already set is kept.
        if (presenter == null) {
            presenter = new CropperPresenter(this);
        }

        loadingView = new LoadingDialog(getContext());
        smartCropHelper = new SmartCropHelper(getContext());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // No presenter means onCreateView returned early and finished the activity: nothing to load.
        if (presenter == null) {
            super.onViewCreated(view, savedInstanceState);
            return;
        }
        bindClickListeners(view);
        // Asynchronous: the decoded bitmap arrives later in showBitmap on the main thread.
        loadImage();
        if (fromEdit) {
            View cropEditLayout = view.findViewById(R.id.crop_edit_layout);
            cropEditLayout.setBackgroundColor(getResources().getColor(R.color.activity_bg_color));
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Called when a new image path is set. It animates the view from its current angle back to 0,
     * zeroes both the view's and this fragment's angle, and sets needReset so the reload shows a
     * whole-image crop instead of running smart detection.
     */
    @Override
    public void onImagePathChanged(String path) {
        final int rotateAngle = mCropView.getRotateAngle();
        ViewAnimUtils.rotate(mCropView, rotateAngle, 0);
        mCropView.setRotateAngle(0);
        this.rotateAngle = 0;
        needReset = true;

        // The EXIF rotation is only logged here; the presenter's decode applies it to the bitmap
        // it loads.
        int exifRotation = ImageUtil.getExifRotation(path);
        LogUtil.logDebug(tag, "exifOrientation:" + exifRotation);

        presenter.loadImage(path);
    }

    private void loadImage() {
        // An empty path means the doc has no file on disk, so the screen shows a toast and closes
        // instead of loading.
        String path = FileUtils.getExistingPath(doc);
        if (TextUtils.isEmpty(path)) {
            ToastUtil.showToast(getActivity(), R.string.file_not_exist);
            finishActivity();
        } else {
            presenter.loadImage(path);
        }
    }


    private void bindClickListeners(View root) {
        mCropTrim.setOnClickListener(this);
        mCropRotate.setOnClickListener(this);
        // The edit screen hides the trim layout, so adsorb cannot be toggled there.
        if (fromEdit) {
            root.findViewById(R.id.trim_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCropDone(Doc doc) {
        LogUtil.logDebug(tag, "onCropDone");
        if (doc == null) {
            ToastUtil.showToast(getActivity(), R.string.crop_failed);
        } else {
            if (singleMode) {
                openFilter(doc);
            } else if (fromEdit) {
                LogUtil.logDebug(tag, "isFromEdit:true");
            }
        }
    }


    @Override
    public void saveDoc(Doc doc) {
        LogUtil.logDebug(tag, "saveDoc");
        try {
            LeApplication.getInstance().getDaoSession().getDocDao().insert(doc);
        } catch (Exception e) {
            LogUtil.logDebug(tag, e.toString());
        }
        LeIntent leIntent = new LeIntent(getSafeActivity(), DocChildrenActivity.class);
        leIntent.putExtra("doc", doc);
        leIntent.putExtra("show_rating", true);
        startActivity(leIntent);
        setResultCode(Activity.RESULT_OK);
        finishActivity();
    }

    @Override
    public void showBitmap(final Bitmap bitmap) {
        // A null bitmap comes from a failed decode in the presenter; the crop view is left as it
        // was.
        if (bitmap == null) {
            LogUtil.logDebug(tag, "bitmap is null,zoom failed");
            return;
        }
        LogUtil.logDebug(tag, "originBitmap height：" + bitmap.getHeight() + "\n width:" + bitmap.getWidth());
        landscape = bitmap.getHeight() < bitmap.getWidth();
        originBitmap = bitmap;
        // Smart detection needs three things: this is not a reload after a path change, the doc
        // has no tempPath, and the open_smart_crop preference is on (default true). Otherwise the
        // whole image becomes the crop area.
        if (!needReset && TextUtils.isEmpty(doc.tempPath) && AppPreferences.getInstance().getBoolean("open_smart_crop", true)) {
            LogUtil.logDebug(tag, "smart crop");
            if (getSafeActivity() != null) {
                // The loading dialog is shown only while an activity is attached, and the
                // detection callback dismisses it after placing the detected corners.
                loadingView.showMode(1);
            }
            smartCropHelper.detect(bitmap, new SmartCropHelper.Callback() {
                @Override
                public void onCornersDetected(float[] corners) {
                    loadingView.cancel();
                    mCropView.setImageToCrop(bitmap, corners);
                }
            });
        } else {
            mCropView.setImageBitmap(bitmap);
            mCropView.setFullImgCrop();
            if (needReset) {
                // needReset is true whenever this line runs, so the toggle always sets it back to
                // false.
                needReset = !needReset;
            }
        }
    }

    private void openFilter(Doc doc) {
        Analytics.getInstance().trackEvent("cemera_single_filter");
        LeIntent intent = new LeIntent(getActivity(), FilterActivity.class);
        intent.putExtra("single_mode", true);
        intent.putExtra("doc", doc);
        intent.putExtra("from_main", fromMain);
        // Request code 100 is the one onActivityResult checks for the filter screen's result.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request, or a canceled filter screen, leaves this screen open.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (singleMode) {
                setResultCode(Activity.RESULT_OK);
                finishActivity();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enlarge_size:
                Analytics.getInstance().trackEvent("cemera_single_cropcoordinate");
                // The icon shows the new state: icon_adsorb while the whole image is the crop
                // area, icon_trim_all while the saved corners are in use.
                adsorbEnabled = !adsorbEnabled;
                if (adsorbEnabled) {
                    mCropTrim.setImageResource(R.drawable.icon_adsorb);
                } else {
                    mCropTrim.setImageResource(R.drawable.icon_trim_all);
                }
                setAdsorb(adsorbEnabled);
                break;
            case R.id.rotate_img:
                LogUtil.logDebug(tag, "crop cancel");
                rotate();
                break;
        }
    }

    @Override
    public void onFilterChanged(FilterItem filter) {
        // previewWrapper is only set in the edit-screen case, so elsewhere the filter is not
        // recorded.
        if (previewWrapper != null) {
            previewWrapper.filter = filter;
        }
    }

    @Override
    public void onPreviewChanged(PreviewWrapper wrapper) {

    }

    /**
     * Later crops start from the filtered image because originBitmap is replaced, and the crop
     * area is reset to the whole image; a null bitmap changes nothing.
     */
    public void setFilteredBitmap(Bitmap filteredBitmap) {
        LogUtil.logDebug(tag, "filterImg: ");
        if (filteredBitmap != null) {
            originBitmap = filteredBitmap;
            mCropView.setImageBitmap(filteredBitmap);
            mCropView.setFullImgCrop();
        }
    }

    /**
     * Holds the fragment only through a WeakReference, so a queued message does not keep a
     * detached fragment from being collected.
     */
    private static class CropHandler extends Handler {

        private WeakReference<CropperFragment> fragmentRef;

        private CropHandler(CropperFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CropperFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
        }
    }


    public void setRotateListener(RotateListener rotateListener) {
        this.rotateListener = rotateListener;
    }

    public Bitmap getOriginBitmap() {
        return originBitmap;
    }

    /**
     * Switching on remembers the current corners, at most once, and then makes the whole image the
     * crop area. Switching off puts back the remembered corners, or leaves the crop unchanged if
     * none were ever saved.
     */
    public void setAdsorb(boolean adsorb) {
        if (adsorb) {
            if (savedCropPoints == null) {
                Point[] cropPoints = mCropView.getCropPoints();
                if (cropPoints != null) {
                    savedCropPoints = new Point[4];
                    for (int i = 0; i < cropPoints.length; i++) {
                        // New Point objects are made, so later moves of the view's corners do not
                        // change the saved copy.
                        savedCropPoints[i] = new Point(cropPoints[i].x, cropPoints[i].y);
                    }
                }
            }
            mCropView.setFullImgCrop();
        } else if (savedCropPoints != null) {
            mCropView.setImgCropPoints(savedCropPoints);
        }
    }

    public void saveCropAsync() {
        // Offset 0 means the saved file is rotated by exactly the view's current angle; the result
        // comes back through saveDoc or onCropDone(null).
        presenter.saveCropAsync(mCropView, doc, 0);
    }

    public void rotate() {
        // The angle steps by 90 and wraps at 360: 0, 90, 180, 270, then (270 + 90) % 360 = 0.
        rotateAngle = (rotateAngle + 90) % 360;
        mCropView.setRotateAngle(rotateAngle);
        if (rotateListener != null) {
            rotateListener.onRotate(rotateAngle);
        }
        LogUtil.logDebug(tag, "rotate:" + rotateAngle + "度");

        updateRotateScale();

        if (fromEdit) {
            Analytics.getInstance().trackEvent("editor_crop_rotate");
        } else {
            Analytics.getInstance().trackEvent("cemera_single_croprotate");
        }
    }

    /**
     * Animates from the previous angle to the new one, so after a wrap to 0 it turns from -90 to
     * 0. At 90 or 270 a landscape image is scaled to 1.2 and a portrait one to 0.8; at 0 or 180
     * the scale returns to 1.
     */
    public void updateRotateScale() {
        ViewAnimUtils.rotate(mCropView, rotateAngle - 90, rotateAngle);
        if (rotateAngle % 180 != 0) {
            if (landscape) {
                mCropView.setScaleX(1.2f);
                mCropView.setScaleY(1.2f);
            } else {
                mCropView.setScaleX(0.8f);
                mCropView.setScaleY(0.8f);
            }

        } else {
            mCropView.setScaleX(1);
            mCropView.setScaleY(1);
        }

    }

    @Override
    public void setPresenter(CropContract.CropPresenter presenter) {
        this.presenter = presenter;
    }

    public void saveCropSync(Doc doc) {

        // Runs the presenter's animated saveCrop on this fragment's own doc with offset 0; the
        // outcome arrives at onCropDone.
        presenter.saveCrop(mCropView, this.doc, 0);
    }

    public void restoreCrop() {
        // Puts back the image and corners saved before the last crop animation. The backup may be
        // half size if copying it ran out of memory. Corner drawing, which saveCrop turns off, is
        // always switched back on.
        if (backupBitmap != null) {
            originBitmap = backupBitmap;
            mCropView.setImageBitmap(backupBitmap);
            mCropView.setCropPoints(backupPoints);
        }
        mCropView.setCanDrawPL(true);
    }

    public void smartCrop(final SmartCropper.CropCallback callback) {
        // A second request is ignored while cropping is true, except on the edit screen
        // (previewWrapper set), where a new animation starts anyway.
        if (previewWrapper != null || !cropping) {
            startCropAnimation(callback);
        }
    }


    /**
     * Sets cropping and shows the loading dialog, then emits crop frames from a background
     * scheduler. With no crop points it emits originBitmap once. With every corner within 10% of
     * its image corner it emits one full crop. Otherwise it emits frameCount frames that close in
     * from the image edges. The single-item paths set currentFrame to frameCount before emitting;
     * the animation counts its frames in accept from 1, so its frameCount-th frame is the last.
     */
    public void startCropAnimation(final SmartCropper.CropCallback callback) {
        cropping = true;
        // The loading dialog stays up until the last frame, or the no-bitmap path, cancels it in
        // accept.
        loadingView.showMode(-1);
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                        // Runs on a computation thread, so the view's corners and originBitmap are
                        // read off the main thread.
                        Point[] srcPoints = mCropView.getCropPoints();
                        if (srcPoints == null) {
                            currentFrame = frameCount;
                            emitter.onNext(originBitmap);
                            return;
                        }
                        try {
                            // If copying runs out of memory, a half-size copy is kept instead,
                            // e.g. 2000x3000 becomes 1000x1500.
                            backupBitmap = Bitmap.createBitmap(originBitmap);
                        } catch (OutOfMemoryError oom) {
                            LogUtil.logException(tag, oom);
                            backupBitmap = Bitmap.createScaledBitmap(originBitmap, originBitmap.getWidth() / 2, originBitmap.getHeight() / 2, true);
                        }
                        backupPoints = srcPoints;
                        List<Point> points = new ArrayList<>();
                        Point leftTop = new Point();
                        Point rightTop = new Point();
                        Point rightBottom = new Point();
                        Point leftBottom = new Point();

                        int width = originBitmap.getWidth();
                        int height = originBitmap.getHeight();

                        // Example: a 1000x1500 image gives thresholds 100 and 150, so corners
                        // (50,80), (950,100), (960,1400), (40,1420) all fall inside and take the
                        // single-crop path.
                        int wThreshold = width / 10;
                        int hThreshold = height / 10;

                        // Corners close to the image edges are cropped at once; otherwise the crop is animated frame by frame
                        if ((srcPoints[0].x < wThreshold && srcPoints[0].y < hThreshold && (width - srcPoints[1].x) < wThreshold && srcPoints[1].y < hThreshold && (width - srcPoints[2].x) < wThreshold && (height - srcPoints[2].y) < hThreshold && srcPoints[3].x < wThreshold && (height - srcPoints[3].y) < hThreshold)) {
                            currentFrame = frameCount;
                            Bitmap cropped = SmartCropper.crop(originBitmap, srcPoints);
                            LogUtil.logDebug(tag, "裁剪后的bitmap：" + cropped.getWidth() + "x" + cropped.getHeight());
                            emitter.onNext(cropped);
                        } else {
                            currentFrame = 1;
                            // Frame i of frameCount moves each corner i/frameCount of the way from
                            // its image corner to its target corner.
                            for (int i = 1; i <= frameCount; ++i) {
                                LogUtil.logDebug(tag, "i=" + i + "   cropAnimationFrameRate=" + frameCount);
                                // cropping is cleared from the main thread by onDetach(). The loop then
                                // stops emitting at the next frame.
                                if (!cropping) {
                                    return;
                                }
                                // Division comes before multiplication, so steps are truncated: x
                                // = 305 gives 305 / 12 = 25, so frame 11 lands at 275. That is why
                                // the last frame crops with srcPoints itself.
                                leftTop.x = srcPoints[0].x / frameCount * i;
                                leftTop.y = srcPoints[0].y / frameCount * i;
                                // Right and bottom edges shrink inward from the image size: with
                                // width 1000 and target x 880, each frame moves 120 / 12 = 10, so
                                // frame 6 gives 940.
                                rightTop.x = width - (width - srcPoints[1].x) / frameCount * i;
                                rightTop.y = srcPoints[1].y / frameCount * i;
                                rightBottom.x = width - (width - srcPoints[2].x) / frameCount * i;
                                rightBottom.y = height - (height - srcPoints[2].y) / frameCount * i;
                                leftBottom.x = srcPoints[3].x / frameCount * i;
                                leftBottom.y = height - (height - srcPoints[3].y) / frameCount * i;
                                points.clear();
                                points.add(leftTop);
                                points.add(rightTop);
                                points.add(rightBottom);
                                points.add(leftBottom);

                                if (i != frameCount) {
                                    emitter.onNext(SmartCropper.crop(originBitmap, points.toArray(new Point[4])));
                                    // A 10 ms pause between intermediate frames spaces the
                                    // animation out.
                                    Thread.sleep(10L);
                                } else {
                                    emitter.onNext(SmartCropper.crop(originBitmap, srcPoints));
                                }
                            }
                        }
                    }
                }
        ).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap result) {
                if (result == null) {
                    // With no bitmap to crop, the doc's file is decoded again at 1080 with its
                    // EXIF rotation applied, the same way the presenter's decodeBitmap does it.
                    if (originBitmap == null) {
                        String path = FileUtils.getExistingPath(doc);
                        Bitmap loadedBitmap = ImageUtil.loadBitmap(path, 1080);
                        if (loadedBitmap != null) {
                            LogUtil.logDebug(tag, "originBitmap height：" + loadedBitmap.getHeight() + "\n width:" + loadedBitmap.getWidth());
                            int exifRotation = ImageUtil.getExifRotation(path);
                            Bitmap rotatedBitmap = null;
                            if (exifRotation != 0) {
                                rotatedBitmap = ImageUtil.rotateBitmap(loadedBitmap, exifRotation);
                            }
                            if (rotatedBitmap != null) {
                                loadedBitmap.recycle();
                            }
                            if (rotatedBitmap == null) {
                                rotatedBitmap = loadedBitmap;
                            }
                            originBitmap = rotatedBitmap;
                        }
                    }
                    loadingView.cancel();
                    // The dialog is dismissed first, so a detached fragment closes the dialog
                    // without calling back.
                    if (!cropping) {
                        return;
                    }
                    // On this path, originBitmap itself is handed to the callback as the last
                    // frame.
                    callback.onCropFrame(originBitmap, true);
                    cropping = false;
                } else if (frameCount == currentFrame) {
                    loadingView.cancel();
                    if (!cropping) {
                        return;
                    }
                    try {
                        // The last frame becomes the new originBitmap, so a later crop starts from
                        // the cropped image; if copying runs out of memory, the copy is half size.
                        originBitmap = Bitmap.createBitmap(result);
                    } catch (OutOfMemoryError oom) {
                        LogUtil.logException(tag, oom);
                        originBitmap = Bitmap.createScaledBitmap(result, result.getWidth() / 2, result.getHeight() / 2, true);
                    }

                    callback.onCropFrame(result, true);
                    cropping = false;
                } else {
                    // Frames are counted here, as they arrive, so a frame is never taken for the
                    // last one because the loop has already moved on.
                    currentFrame++;
                    if (!cropping) {
                        return;
                    }
                    // Intermediate frames are passed with last=false.
                    callback.onCropFrame(result, false);
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the background loop at its next frame and makes accept skip further callbacks.
        cropping = false;
    }

    public Bitmap getCroppedBitmap() {
        // Crops straight from the crop view, with no animation, backup or file write.
        return mCropView.crop();
    }



    public boolean isCropAdjusted() {
        return mCropView.isCropAdjusted();
    }

    /**
     * Receives the new angle (0, 90, 180 or 270) after each rotate().
     */
    public interface RotateListener {
        void onRotate(int degree);
    }
}
