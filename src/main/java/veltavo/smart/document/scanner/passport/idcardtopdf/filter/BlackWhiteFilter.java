package veltavo.smart.document.scanner.passport.idcardtopdf.filter;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;

/**
 * 功能：黑白滤镜
 */

public class BlackWhiteFilter extends jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup {

    private jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter bitmapFilter;

    public BlackWhiteFilter() {
        this.mFilters.add(new jp.co.cyberagent.android.gpuimage.GPUImageFilter());
        this.mFilters.add(new IntensityFilter(2.0f));
        this.mFilters.add(new GPUImageSobelEdgeDetection());
        this.mFilters.add(new jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter());
        this.mFilters.add(new jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter(0.2f));

        // Kept as a field so updateBitmap can reach it. It stays between the fifth stage and the
        // final saturation 0.
        bitmapFilter = new jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter();
        this.mFilters.add(bitmapFilter);

        this.mFilters.add(new GPUImageSaturationFilter(0f));
        updateMergedFilters();
    }

    /**
     * FilterPrefab and FilterFragment call this with the bitmap about to be rendered. The previous
     * second image is only replaced, not recycled: it may be the bitmap being rendered.
     */
    public void updateBitmap(Bitmap bitmap) {
        bitmapFilter.setBitmap(bitmap);
    }
}
