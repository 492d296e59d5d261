/*
 * Holds one shared, lazily built list of seven filter items and renders images with them.
 * initFilters must run before the list is used; autoFilter calls it itself, while selectDefault
 * and generatePreview do not. generatePreview shrinks a source bitmap, renders each item's filter
 * onto that thumbnail on a background thread, stores each result in its item, and then calls the
 * presenter back on the main thread. autoFilter and autoFilterFromPath apply the second list entry
 * to a full-size bitmap and return the new bitmap synchronously.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.filter;

import android.content.Context;
import android.graphics.Bitmap;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;
import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ImageUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;

import com.lowagie.text.PageSize;

import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：提供过滤器列表和过滤器
 */

public class FilterPrefab {

    /**
     * Shared by every caller. Items are added in the order below, so list index and type number
     * differ: index 1 is type 2 and index 5 is type 3.
     */
    public static List<FilterItem> filters = new ArrayList<>();

    /**
     * Only generatePreview locks on this.
     */
    private static Object lock = new Object();

    public static void initFilters() {

        // A non-empty list means it is already built, so repeated calls, including the one in
        // autoFilter, add no duplicates.
        if (filters.size() > 0) {
            return;
        }

        // The original entry wraps a pass-through GPUImageFilter in a group, so this item holds a
        // GPUImageFilterGroup like the others.
        jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup original = new jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup();
        original.addFilter(new jp.co.cyberagent.android.gpuimage.GPUImageFilter());

        filters.add(new FilterItem(1, LeApplication.getInstance().getString(R.string.filter_original), original, true));
        filters.add(new FilterItem(2, LeApplication.getInstance().getString(R.string.filter_auto), new AutoFilter()));
        filters.add(new FilterItem(4, LeApplication.getInstance().getString(R.string.filter_black_white), new BlackWhiteFilter()));

        filters.add(new FilterItem(5, LeApplication.getInstance().getString(R.string.filter_lighten), new LightenFilter()));
        filters.add(new FilterItem(6, LeApplication.getInstance().getString(R.string.filter_enhance), new EnhanceFilter()));

        jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup gray = new jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup();
        gray.addFilter(new jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter());

        filters.add(new FilterItem(3, LeApplication.getInstance().getString(R.string.filter_gray), gray));
        filters.add(new FilterItem(7, LeApplication.getInstance().getString(R.string.filter_detect), new DetectFilter()));
    }

    /**
     * 使用缩略图生成预览结果，并为界面设置预览
     */
    public static void generatePreview(final Bitmap source, final FilterContract.FilterPresenter presenter) {
        // The lock covers only building and subscribing the chain. subscribe returns once the work
        // is handed to the scheduler, so the render itself runs after the lock is released.
        synchronized (lock) {
            LogUtil.logDebug("FilterPrefab", "开始生成预览：" + source);
            // The renders run one at a time on the single scheduler below, so a second request
            // waits for the first: both use the shared filters and their thumbnails.

            io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(io.reactivex.ObservableEmitter<Integer> emitter) {

                    LogUtil.logDebug("FilterPrefab", "缩小图片:");

                    int targetWidth, targetHeight;
                    // The shorter side becomes 140 and the other side keeps the ratio: 1000x2000
                    // gives 140x280, 3000x2000 gives 210x140, and a square takes the else branch
                    // and becomes 140x140.
                    int newSize = 140;
                    if (source.getWidth() < source.getHeight()) {//等比例缩小
                        targetWidth = newSize;
                        targetHeight = (int) (source.getHeight() / ((float) source.getWidth() / newSize));
                    } else {
                        targetHeight = newSize;
                        targetWidth = (int) (source.getWidth() / ((float) source.getHeight() / newSize));
                    }
                    Bitmap thumbnail = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);

                    jp.co.cyberagent.android.gpuimage.GPUImage gpuImage = new jp.co.cyberagent.android.gpuimage.GPUImage(LeApplication.getInstance());
                    gpuImage.setImage(thumbnail);

                    for (int i = 0; i < filters.size(); i++) {
                        // Type 4 is BlackWhiteFilter, whose multiply blend takes the thumbnail as
                        // its second image; it is set before this item's filter is applied.
                        if (filters.get(i).type == 4) {//黑白滤镜特殊处理
                            ((BlackWhiteFilter)filters.get(i).filter).updateBitmap(thumbnail);
                        }
                        gpuImage.setFilter(filters.get(i).filter);
                        // Each render overwrites the item's previous thumbnail. The index emitted
                        // next is ignored by the observer below.
                        filters.get(i).thumbnail = gpuImage.getBitmapWithFilterApplied();
                        LogUtil.logDebug("FilterPrefab", "渲染第" + i + "张预览完成");
                        emitter.onNext(i);
                    }

                    LogUtil.logDebug("FilterPrefab", "生成预览完成！");
                    // Reached only if every render succeeded. An exception thrown in subscribe
                    // skips this and goes to onError instead.
                    gpuImage.deleteImage();
                    emitter.onComplete();
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.single())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {

                        // Kept from onSubscribe so that onComplete can dispose the subscription.
                        private io.reactivex.disposables.Disposable d;

                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {
                            this.d = d;
                        }

                        @Override
                        public void onNext(Integer value) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (presenter != null) {
                                presenter.onPreviewReady();
                            }
                        }

                        @Override
                        public void onComplete() {
                            // The presenter is notified here and, after a failed render, from
                            // onError. A null presenter is allowed.
                            d.dispose();
                            if (presenter != null) {
                                presenter.onPreviewReady();
                            }
                        }
                    });
        }
    }

    /**
     * Clears every flag and selects index 0, the original filter. It throws
     * IndexOutOfBoundsException if initFilters has not run.
     */
    public static void selectDefault() {
        for (int i = 0; i < filters.size(); i++) {
            filters.get(i).selected = false;
        }
        filters.get(0).selected = true;
    }

    public static Bitmap autoFilter(Context context, Bitmap src) {

        LogUtil.logDebug("FilterPrefab", "autoFilter:");

        initFilters();

        jp.co.cyberagent.android.gpuimage.GPUImage gpuImage = new jp.co.cyberagent.android.gpuimage.GPUImage(context);
        gpuImage.setImage(src);
        // Index 1 is the AutoFilter item (type 2) by insertion order, so reordering initFilters
        // changes what this applies.
        gpuImage.setFilter(filters.get(1).filter);

        // Returns a new bitmap, and src is left to the caller.
        return gpuImage.getBitmapWithFilterApplied();
    }

    /**
     * 从本地读取图片文件，应用自动滤镜
     */
    public static Bitmap autoFilterFromPath(Context context, String path) {

        LogUtil.logDebug("FilterPrefab", "autoFilter:" + path);

        long start = System.currentTimeMillis();

        // The size argument is the A3 page width in PDF points, cast to int. The time logged next
        // covers only this decode.
        Bitmap src = ImageUtil.loadBitmap(path, (int) PageSize.A3.getRight());
        LogUtil.logDebug("FilterPrefab", "bitmap decode time:" + (System.currentTimeMillis() - start));
        return autoFilter(context, src);
    }
}
