// Stand-in for GPUImage 1.x (see GPUImageFilter): a filter with a second image. The shader is
// kept, not run; on the CPU the second image, scaled to the first, is blended over it
// (source-over). Blend subclasses put their own per-pixel maths in blend().
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {
    private static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "attribute vec4 inputTextureCoordinate2;\n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 textureCoordinate2;\n"
            + "void main()\n{\n    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "    textureCoordinate2 = inputTextureCoordinate2.xy;\n}";

    private Bitmap mBitmap;

    public GPUImageTwoInputFilter(String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    public GPUImageTwoInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public void setBitmap(final Bitmap bitmap) {
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void recycleBitmap() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        Bitmap second = mBitmap;
        if (second == null || second.isRecycled()) {
            return;
        }
        if (second.getWidth() != w || second.getHeight() != h) {
            second = Bitmap.createScaledBitmap(second, w, h, true);
        }
        int[] over = new int[w * h];
        second.getPixels(over, 0, w, 0, 0, w, h);
        if (second != mBitmap) {
            second.recycle();
        }
        for (int i = 0; i < px.length; i++) {
            px[i] = blend(px[i], over[i]);
        }
    }

    /** Source-over: the second image's colour weighted by its alpha over the first. */
    protected int blend(int base, int overlay) {
        int oa = overlay >>> 24;
        int ba = base >>> 24;
        int r = (((overlay >> 16) & 0xff) * oa + ((base >> 16) & 0xff) * (255 - oa)) / 255;
        int g = (((overlay >> 8) & 0xff) * oa + ((base >> 8) & 0xff) * (255 - oa)) / 255;
        int b = ((overlay & 0xff) * oa + (base & 0xff) * (255 - oa)) / 255;
        int a = oa + ba * (255 - oa) / 255;
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
