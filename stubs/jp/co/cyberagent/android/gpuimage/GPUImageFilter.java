// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage), a GL renderer that cannot run
// here: filters are applied on the CPU (colour filters through ColorMatrix, the rest with pixel
// maths). Shader text given by subclasses is kept but not run.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/** The identity filter and the base of all others. */
public class GPUImageFilter {
    public static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}";
    public static final String NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";

    private final String mVertexShader;
    private final String mFragmentShader;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
    }

    /** GL set-up hooks of the real library; no GL program exists here, so nothing calls them. */
    public void onInit() {
    }

    public void onInitialized() {
    }

    public int getProgram() {
        // Always 0 here, where the library returns the linked GL program handle after
        // initialisation.
        return 0;
    }

    /** A uniform of a shader that is not run: there is no location to set. */
    protected void setFloat(int location, float floatValue) {
    }

    /** Stand-in: this stage's colour matrix, or null when the stage does pixel maths instead. */
    protected ColorMatrix getColorMatrix() {
        return null;
    }

    /** Stand-in: renders this stage on the CPU into a new ARGB_8888 bitmap of the input's size. */
    public Bitmap render(Bitmap input) {
        int w = input.getWidth();
        int h = input.getHeight();
        int[] px = new int[w * h];
        input.getPixels(px, 0, w, 0, 0, w, h);
        filterPixels(px, w, h);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /** Applies getColorMatrix() (if any) to ARGB pixels in place. */
    protected void filterPixels(int[] px, int w, int h) {
        ColorMatrix matrix = getColorMatrix();
        if (matrix == null) {
            return;
        }
        float[] m = matrix.getArray();
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int a = c >>> 24, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
            int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
            int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
            int na = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]);
            px[i] = (na << 24) | (nr << 16) | (ng << 8) | nb;
        }
    }

    static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
    }
}
