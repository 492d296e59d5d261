// Stand-in for GPUImage 1.x (see GPUImageFilter): luminance grey as a ColorMatrix.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageSaturationFilter {

    public GPUImageGrayscaleFilter() {
        super(0f);
    }
}
