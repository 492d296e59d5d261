package veltavo.smart.document.scanner.passport.idcardtopdf.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

/**
 * 功能：自动滤镜
 */

public class AutoFilter extends jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup {

    public AutoFilter() {
        this.mFilters.add(new jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter(1.69f));
        this.mFilters.add(new GPUImageSaturationFilter(1.18f));
        // All stages go into mFilters before updateMergedFilters() is called, as in every filter class here.
        updateMergedFilters();
    }
}
