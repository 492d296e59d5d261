package veltavo.smart.document.scanner.passport.idcardtopdf.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

/**
 * 功能：增强滤镜
 */

public class EnhanceFilter extends jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup {

    public EnhanceFilter() {
        // Shares the saturation 1.18 stage with AutoFilter and differs only in the first stage.
        this.mFilters.add(new jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter(0.5f));
        this.mFilters.add(new GPUImageSaturationFilter(1.18f));
        updateMergedFilters();
    }
}
