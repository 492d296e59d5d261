package veltavo.smart.document.scanner.passport.idcardtopdf.filter;

import jp.co.cyberagent.android.gpuimage.l;

/**
 * 功能：增强滤镜
 */

public class EnhanceFilter extends jp.co.cyberagent.android.gpuimage.g {

    public EnhanceFilter() {
        // Shares l(1.18f) with AutoFilter and differs only in the first stage.
        this.g.add(new jp.co.cyberagent.android.gpuimage.e_2(0.5f));
        this.g.add(new l(1.18f));
        m();
    }
}
