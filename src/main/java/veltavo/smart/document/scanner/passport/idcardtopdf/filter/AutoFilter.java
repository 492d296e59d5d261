package veltavo.smart.document.scanner.passport.idcardtopdf.filter;

import jp.co.cyberagent.android.gpuimage.l;

/**
 * 功能：自动滤镜
 */

public class AutoFilter extends jp.co.cyberagent.android.gpuimage.g {

    public AutoFilter() {
        this.g.add(new jp.co.cyberagent.android.gpuimage.d_2(1.69f));
        this.g.add(new l(1.18f));
        // All stages go into g before m() is called, as in every filter class here.
        m();
    }
}
