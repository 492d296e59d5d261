package veltavo.smart.document.scanner.passport.idcardtopdf.filter;

/**
 * 功能：提亮滤镜
 */

public class LightenFilter extends jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup {

    public LightenFilter() {
        // Single stage. It uses exposure 0.57, where EnhanceFilter uses 0.5.
        this.mFilters.add(new jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter(0.57f));
        updateMergedFilters();
    }
}
