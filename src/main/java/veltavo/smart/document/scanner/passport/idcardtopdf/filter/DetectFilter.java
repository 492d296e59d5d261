package veltavo.smart.document.scanner.passport.idcardtopdf.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;

/**
 * 功能：识别滤镜
 */

public class DetectFilter extends jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup {

    public DetectFilter() {
        // Same IntensityFilter, edge detection, invert sequence as BlackWhiteFilter, with intensity 2.5 instead of
        // 2.0.
        this.mFilters.add(new IntensityFilter(2.5f));
        this.mFilters.add(new GPUImageSobelEdgeDetection());
        this.mFilters.add(new jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter());
        updateMergedFilters();
    }
}
