package veltavo.smart.document.scanner.passport.idcardtopdf.filter;

import jp.co.cyberagent.android.gpuimage.p;

/**
 * 功能：识别滤镜
 */

public class DetectFilter extends jp.co.cyberagent.android.gpuimage.g {

    public DetectFilter() {
        // Same IntensityFilter, p, c_2 sequence as BlackWhiteFilter, with intensity 2.5 instead of
        // 2.0.
        this.g.add(new IntensityFilter(2.5f));
        this.g.add(new p());
        this.g.add(new jp.co.cyberagent.android.gpuimage.c_2());
        m();
    }
}
