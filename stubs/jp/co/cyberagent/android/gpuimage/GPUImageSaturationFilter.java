// Stand-in for GPUImage 1.x (see GPUImageFilter): mix(luminance, colour, saturation) as a
// ColorMatrix, with the library's luminance weights.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageSaturationFilter extends GPUImageFilter {
    static final float WR = 0.2125f, WG = 0.7154f, WB = 0.0721f;
    private float mSaturation;

    public GPUImageSaturationFilter() {
        this(1.0f);
    }

    public GPUImageSaturationFilter(float saturation) {
        mSaturation = saturation;
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        float s = mSaturation, i = 1 - s;
        return new ColorMatrix(new float[]{
                WR * i + s, WG * i, WB * i, 0, 0,
                WR * i, WG * i + s, WB * i, 0, 0,
                WR * i, WG * i, WB * i + s, 0, 0,
                0, 0, 0, 1, 0});
    }
}
