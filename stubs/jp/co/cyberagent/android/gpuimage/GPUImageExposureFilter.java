// Stand-in for GPUImage 1.x (see GPUImageFilter): c * 2^exposure as a ColorMatrix.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageExposureFilter extends GPUImageFilter {
    private float mExposure;

    public GPUImageExposureFilter() {
        this(1.0f);
    }

    public GPUImageExposureFilter(float exposure) {
        mExposure = exposure;
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        ColorMatrix m = new ColorMatrix();
        float s = (float) Math.pow(2.0, mExposure);
        m.setScale(s, s, s, 1);
        return m;
    }
}
