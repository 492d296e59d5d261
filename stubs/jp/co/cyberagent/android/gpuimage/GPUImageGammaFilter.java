// Stand-in for GPUImage 1.x (see GPUImageFilter): pow(c, gamma) per channel through a table.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGammaFilter extends GPUImageFilter {
    private float mGamma;

    public GPUImageGammaFilter() {
        this(1.2f);
    }

    public GPUImageGammaFilter(float gamma) {
        mGamma = gamma;
    }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        int[] lut = new int[256];
        for (int i = 0; i < 256; i++) {
            // The stub rounds the result to 8 bits through a 256-entry table, whereas the real
            // shader raises each float channel directly.
            lut[i] = clamp((float) (255 * Math.pow(i / 255.0, mGamma)));
        }
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = (c & 0xff000000) | (lut[(c >> 16) & 0xff] << 16) | (lut[(c >> 8) & 0xff] << 8) | lut[c & 0xff];
        }
    }
}
