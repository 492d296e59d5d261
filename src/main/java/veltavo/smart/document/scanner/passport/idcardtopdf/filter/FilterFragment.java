/*
 * Runs the filter step for one page. It loads the page image of a Doc, given directly or through a
 * PreviewWrapper, draws it through GPUImage on a GLSurfaceCompatView, and offers a horizontal
 * PaletteAdapter of filters. onViewCreated passes the bitmap and itself to
 * FilterPrefab.generatePreview, and onPreviewReady builds or refreshes the palette. Palette clicks
 * return through selectFilter to change the GPUImage filter. onImagePathChanged and onCropBack
 * replace the shared bitmap, and saveFilter renders it with currentFilter on an IO thread, writes
 * doc.cropPath, stores the Doc and finishes the activity.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.filter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;
import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocChildrenActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.BaseFragment;
import veltavo.smart.document.scanner.passport.idcardtopdf.preview.PreviewWrapper;
import veltavo.smart.document.scanner.passport.idcardtopdf.system.LeIntent;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.EditActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.FileUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ImageUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ToastUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.LoadingDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class FilterFragment extends BaseFragment implements FilterContract.FilterPresenter, EditActivity.EditCallback {

    @BindView(R.id.palette_recycler_view)
    RecyclerView paletteView;
    /**
     * Receives showBitmap calls from onCropBack; it defaults to a PreviewListener on this fragment
     * unless accept set one first.
     */
    private FilterContract.FilterView view;
    private Unbinder unbinder;
    private boolean fromMain = false;
    private PaletteAdapter paletteAdapter;
    /**
     * Created only when onViewCreated loads the bitmap; applyFilter locks on it because saveFilter
     * reaches applyFilter from an IO thread.
     */
    GPUImage gpuImage;
    private GLSurfaceCompatView glSurfaceView;
    private Doc doc;
    private Bitmap bitmap;
    private PreviewWrapper previewWrapper;

    /**
     * Starts as the first FilterPrefab entry; selectFilter replaces it only with an item of a
     * different type.
     */
    FilterItem currentFilter;
    LoadingDialog loadingDialog;

    /**
     * Set only by newInstanceFromPreview and kept in a field, not the arguments Bundle; instances
     * from newInstanceFromDoc have none.
     */
    private FilterFragment.OnFilterSelectedListener listener;
    private String TAG = "FilterFragment";

    public static FilterFragment newInstanceFromPreview(PreviewWrapper previewWrapper, FilterFragment.OnFilterSelectedListener listener) {

        FilterFragment fragment = new FilterFragment();
        fragment.listener = listener;

        Bundle args = new Bundle();
        args.putParcelable("preview_wrapper", previewWrapper);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Puts the Doc under the "bitmap" key, which onViewCreated reads back into doc; fromMain
     * decides whether saving opens DocChildrenActivity.
     */
    public static FilterFragment newInstanceFromDoc(Doc doc, boolean fromMain) {

        FilterFragment fragment = new FilterFragment();
        Bundle args = new Bundle();
        args.putBoolean("from_main", fromMain);
        args.putParcelable("bitmap", doc);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Filters are initialised before anything reads FilterPrefab.filters, such as get(0) below
        // and the PaletteAdapter.
        FilterPrefab.initFilters();

        unbinder = ButterKnife.bind(this, view);
        Bundle args = getArguments();

        if (args != null) {
            this.previewWrapper = args.getParcelable("preview_wrapper");
            this.doc = args.getParcelable("bitmap");
            this.fromMain = args.getBoolean("from_main", false);
        }

        // A Doc from the arguments wins; the wrapper's document is only a fallback.
        if (doc == null && previewWrapper != null) {
            doc = previewWrapper.document;
        }

        if (doc == null) {
            LogUtil.logWarn(TAG, "init: doc is null, finish.");
            finishActivity();
            return;
        }

        if (this.view == null) {
            this.view = new PreviewListener(this);
        }

        showLoading();
        String path = FileUtils.getExistingPath(doc);

        // An empty path ends the screen with a toast instead of loading anything.
        if (TextUtils.isEmpty(path)) {
            ToastUtil.showToast(getActivity(), R.string.file_not_exist);
            finishActivity();
            return;
        }

        // Only logged here; the EXIF angle is applied to the image in onImagePathChanged.
        int exifOrientation = ImageUtil.getExifRotation(path);
        LogUtil.logDebug(TAG, "exifOrientation:" + exifOrientation);

        currentFilter = FilterPrefab.filters.get(0);
        if(bitmap == null)
            bitmap = ImageUtil.loadBitmap(path, 1080);
        if (bitmap != null) {
            FilterPrefab.selectDefault();
            FilterPrefab.generatePreview(bitmap, this);

            gpuImage = new GPUImage(getActivity());
            // Looked up in this fragment's own view: EditActivity's layout has an ImageView with
            // the same id.
            glSurfaceView = view.findViewById(R.id.filter_view);
            // The image size must be set before the view measures, so that onMeasure can fit the
            // surface to the bitmap's aspect ratio.
            glSurfaceView.setImageSize(bitmap.getWidth(), bitmap.getHeight());
            gpuImage.setGLSurfaceView(glSurfaceView);
            gpuImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
            gpuImage.setImage(bitmap);
        } else {
            // On a failed decode, gpuImage and glSurfaceView stay null; onImagePathChanged and
            // onCropBack check glSurfaceView before touching them.
            hideLoading();
        }

        LogUtil.logDebug(TAG, "onViewCreated");
    }

    /**
     * Reloads the image at path, turned by its EXIF angle plus the wrapper's rotation, then
     * rebuilds thumbnails, swaps the GL image and resets the selection to the type 1 item. Expects
     * previewWrapper to be set, as newInstanceFromPreview does.
     */
    @Override
    public void onImagePathChanged(String path) {

        if (view == null) {
            LogUtil.logWarn(TAG, "mPresenter is null.");
            return;
        }

        showLoading();
        previewWrapper.setRotation(0);
        Bitmap loadedBitmap = ImageUtil.loadBitmap(path, 1080);
        LogUtil.logDebug(TAG, "rotate:" + previewWrapper.getRotation());

        int exifOrientation = ImageUtil.getExifRotation(path);
        // If the wrapper reports 0 after the reset and the EXIF angle is 90, the image turns 90
        // degrees; a sum of 0 uses the decoded bitmap as is.
        if(previewWrapper.getRotation() + exifOrientation != 0) {
            Bitmap rotated = ImageUtil.rotateBitmap(loadedBitmap, previewWrapper.getRotation() + exifOrientation);
            // stop when the rotated image starts with an opaque black pixel, keeping the shown one
            int pixel = rotated.getPixel(0, 0);
            int alpha = Color.alpha(pixel);
            int red = Color.red(pixel);
            int green = Color.green(pixel);
            int blue = Color.blue(pixel);
            if(alpha == 255 && red == 0 && green == 0 && blue == 0){
                hideLoading();
                return;
            }
            bitmap = rotated;
        } else {
            bitmap = loadedBitmap;
        }

        FilterPrefab.generatePreview(bitmap, this);
        LogUtil.logDebug(TAG, "resetView");

        if (bitmap != null && glSurfaceView != null) {

            // forceLayout makes the surface measure again with the new image size before the old
            // GL image is dropped and replaced.
            glSurfaceView.setImageSize(bitmap.getWidth(), bitmap.getHeight());
            glSurfaceView.forceLayout();
            gpuImage.deleteImage();
            gpuImage.setImage(bitmap);
        } else {
            return;
        }
        // Marks the type 1 item selected and current and clears every other flag; the GPUImage
        // filter is only set to currentFilter in onPreviewReady's rebind branch.
        for(FilterItem item : FilterPrefab.filters){
            if (item.type == 1) {
                item.selected = true;
                currentFilter = item;
            } else {
                item.selected = false;
            }
        }
        if(paletteAdapter != null) {
            paletteAdapter.notifyDataSetChanged();
            // resetSelection points the adapter back at its first item; the flags were already set
            // above.
            paletteAdapter.resetSelection();
        }
    }

    private void showLoading() {

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }

        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    /**
     * Hides the loading dialog. The first call builds the horizontal palette with this fragment as
     * click listener; later calls only refresh the rows and reapply currentFilter to gpuImage.
     * paletteView is null after onDestroyView.
     */
    @Override
    public void onPreviewReady() {
        hideLoading();

        if (paletteView == null) {
            LogUtil.logWarn(TAG, "createPreviewComplete: paletteView is null. Ignore it.");
            return;
        }

        if (paletteAdapter == null) {
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            paletteView.setLayoutManager(llm);
            paletteAdapter = new PaletteAdapter();
            paletteAdapter.setListener(this);
            paletteView.setAdapter(paletteAdapter);
        } else { // rebind
            paletteAdapter.notifyDataSetChanged();
            if(currentFilter != null) {
                gpuImage.setFilter(currentFilter.filter);
            }
        }
    }

    public Bitmap getFilteredBitmap() {

        return applyFilter(bitmap);
    }

    /**
     * Needs gpuImage and currentFilter from onViewCreated. A type 4 BlackWhiteFilter first gets
     * the bitmap and is set on gpuImage again; GPUImage then renders the bitmap with the current
     * filter. The lock serialises renders from saveFilter's IO thread with other blocks that lock
     * gpuImage.
     */
    public Bitmap applyFilter(Bitmap bitmap) {

        synchronized (gpuImage) {
            if (currentFilter.type == 4) {
                ((BlackWhiteFilter)currentFilter.filter).updateBitmap(bitmap);
                gpuImage.setFilter(currentFilter.filter);
            }
            Bitmap outbitmap = gpuImage.getBitmapWithFilterApplied(bitmap);
            // round-trip through JPEG to return a separately decoded copy
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            outbitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        }

    }

    /**
     * Reached from PaletteAdapter clicks. The wrapper always records the item, but currentFilter
     * and the GL filter change only when the type differs: with a current type 1 item, picking
     * another type 1 item keeps the old filter, while picking type 4 switches. The listener hears
     * every pick.
     */
    @Override
    public void selectFilter(FilterItem item) {
        // A type 4 item carries a BlackWhiteFilter that is fed the source bitmap before use.
        if (item.type == 4) {
            ((BlackWhiteFilter)item.filter).updateBitmap(bitmap);
        }
        if (previewWrapper != null) {
            previewWrapper.filter = item;
        }

        if (currentFilter == null ||
                (currentFilter != null && currentFilter.type != item.type)) {
            currentFilter = item;
            gpuImage.setFilter(item.filter);
        }

        if (listener != null) {
            listener.onFilterApplied(item);
        }
    }

    @Override
    public void onFilterChanged(FilterItem item) {
        return;
    }

    @Override
    public void accept(FilterContract.FilterView view) {
        this.view = view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    /**
     * Renders and writes on Schedulers.io and handles the outcome on the main thread. With a
     * current filter, the filtered copy is written and the held bitmap recycled; without one, the
     * held bitmap itself is written and then recycled, so bitmap is unusable afterwards either
     * way.
     */
    public void saveFilter() {
        LogUtil.logDebug(TAG, "save filter");
        showLoading();

        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                Bitmap bmp = bitmap;
                if (currentFilter != null) {
                    bmp = getFilteredBitmap();
                    bitmap.recycle(); // clean memory
                }

                if (bmp == null) {
                    emitter.onError(new Exception("export image error"));
                    return;
                }
                LogUtil.logDebug(TAG, "save filter bitmap:"
                        + bmp.getWidth() + "x" + bmp.getHeight());

                // cropPath is rewritten in absolute form before the Doc goes into the result
                // intent and the database.
                File file = new File(doc.cropPath);
                doc.cropPath = file.getAbsolutePath();

                boolean written = FileUtils.writeBitmap(file, bmp);
                bmp.recycle();
                if (!written) {
                    emitter.onError(new Exception("export image error"));
                    return;
                }
                emitter.onNext(0);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onSaveSuccess((Integer) o);
                    }

                    // The result intent carries the Doc under "CROP_BACK". When fromMain is set, a
                    // new intent opens DocChildrenActivity with "show_rating".
                    public void onSaveSuccess(Integer integer) {

                        hideLoading();
                        LeIntent intent = new LeIntent();
                        intent.putExtra("CROP_BACK", doc);
                        LeApplication.getInstance().getDaoSession().getDocDao().insert(doc);
                        // The result is set only when getSafeActivity returns an activity.
                        if (getSafeActivity() != null) {
                            getSafeActivity().setResult(Activity.RESULT_OK, intent);
                        }
                        if (fromMain) {
                            intent = new LeIntent(getActivity(), DocChildrenActivity.class);
                            intent.putExtra("doc", doc);
                            intent.putExtra("show_rating", fromMain);
                            startActivity(intent);
                        }
                        finishActivity();
                    }

                    // On failure the loading dialog closes and a toast shows; the screen stays
                    // open.
                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtil.showToast(getActivity(), R.string.save_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onPreviewChanged(PreviewWrapper previewWrapper) {
        if (this.previewWrapper !=  null) {
            this.previewWrapper.setRotation(previewWrapper.getRotation());
        }
    }

    /**
     * Swaps in the cropped bitmap and redraws it without rebuilding thumbnails or touching
     * currentFilter; with a null bitmap or no surface, bitmap is still replaced but nothing is
     * redrawn.
     */
    public void onCropBack(Bitmap croppedBitmap, PreviewWrapper previewWrapper) {

        LogUtil.logDebug(TAG, "cropBack");
        this.bitmap = croppedBitmap;
        if (this.previewWrapper != null) {
            this.previewWrapper.setRotation(previewWrapper.getRotation());
        }

        if (croppedBitmap != null && glSurfaceView != null) {
            view.showBitmap(bitmap);
            glSurfaceView.setImageSize(bitmap.getWidth(), bitmap.getHeight());
            glSurfaceView.forceLayout();
            gpuImage.deleteImage();
            gpuImage.setImage(bitmap);
        } else {
            return;
        }
    }

    public interface OnFilterSelectedListener {
        void onFilterApplied(FilterItem filter);
    }

    /**
     * Null until onViewCreated gets past its Doc and path checks.
     */
    public FilterItem getCurrentFilter() {
        return currentFilter;
    }
}
