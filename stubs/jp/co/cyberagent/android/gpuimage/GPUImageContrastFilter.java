// Stand-in for GPUImage 1.x (see GPUImageFilter): (c - 0.5) * contrast + 0.5 as a ColorMatrix.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float mContrast;

    public GPUImageContrastFilter() {
        this(1.2f);
    }

    public GPUImageContrastFilter(float contrast) {
        mContrast = contrast;
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        float t = 127.5f * (1 - mContrast);
        return new ColorMatrix(new float[]{
                mContrast, 0, 0, 0, t,
                0, mContrast, 0, 0, t,
                0, 0, mContrast, 0, t,
                0, 0, 0, 1, 0});
    }
}
