package veltavo.smart.document.scanner.passport.idcardtopdf.filter;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.l;
import jp.co.cyberagent.android.gpuimage.p;

/**
 * 功能：黑白滤镜
 */

public class BlackWhiteFilter extends jp.co.cyberagent.android.gpuimage.g {

    private jp.co.cyberagent.android.gpuimage.j bitmapFilter;

    public BlackWhiteFilter() {
        this.g.add(new jp.co.cyberagent.android.gpuimage.f());
        this.g.add(new IntensityFilter(2.0f));
        this.g.add(new p());
        this.g.add(new jp.co.cyberagent.android.gpuimage.c_2());
        this.g.add(new jp.co.cyberagent.android.gpuimage.h(0.2f));

        // Kept as a field so updateBitmap can reach it. It stays between the fifth stage and the
        // final l(0f).
        bitmapFilter = new jp.co.cyberagent.android.gpuimage.j();
        this.g.add(bitmapFilter);

        this.g.add(new l(0f));
        m();
    }

    /**
     * FilterPrefab calls this with each preview thumbnail before rendering. e() runs before
     * a(bitmap).
     */
    public void updateBitmap(Bitmap bitmap) {
        bitmapFilter.e();
        bitmapFilter.a(bitmap);
    }
}
