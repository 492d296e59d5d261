// Stand-in for GPUImage 1.x (see GPUImageFilter): greyscale, then the 3x3 Sobel gradient length
// as grey, edges clamped.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSobelEdgeDetection extends GPUImageFilter {
    @Override
    protected void filterPixels(int[] px, int w, int h) {
        float[] lum = new float[px.length];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            lum[i] = (GPUImageSaturationFilter.WR * ((c >> 16) & 0xff) + GPUImageSaturationFilter.WG * ((c >> 8) & 0xff)
                    + GPUImageSaturationFilter.WB * (c & 0xff)) / 255f;
        }
        for (int y = 0; y < h; y++) {
            int ym = Math.max(y - 1, 0) * w, y0 = y * w, yp = Math.min(y + 1, h - 1) * w;
            for (int x = 0; x < w; x++) {
                int xm = Math.max(x - 1, 0), xp = Math.min(x + 1, w - 1);
                float tl = lum[ym + xm], t = lum[ym + x], tr = lum[ym + xp];
                float l = lum[y0 + xm], r = lum[y0 + xp];
                float bl = lum[yp + xm], b = lum[yp + x], br = lum[yp + xp];
                float hor = -tl - 2 * t - tr + bl + 2 * b + br;
                float ver = -bl - 2 * l - tl + br + 2 * r + tr;
                int g = clamp(255 * (float) Math.sqrt(hor * hor + ver * ver));
                // Keeps each pixel's own alpha, where the library's shader writes alpha 1.
                px[y0 + x] = (px[y0 + x] & 0xff000000) | (g << 16) | (g << 8) | g;
            }
        }
    }
}
