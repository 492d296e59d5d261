package veltavo.smart.document.scanner.passport.idcardtopdf.filter;

/**
 * 功能：提亮滤镜
 */

public class LightenFilter extends jp.co.cyberagent.android.gpuimage.g {

    public LightenFilter() {
        // Single stage. It uses e_2 with 0.57, where EnhanceFilter uses 0.5.
        this.g.add(new jp.co.cyberagent.android.gpuimage.e_2(0.57f));
        m();
    }
}
