// Stand-in for GPUImage 1.x (see GPUImageFilter): multiply blend of the second image over the
// first: overlay * base + overlay * (1 - base.a) + base * (1 - overlay.a).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageMultiplyBlendFilter extends GPUImageTwoInputFilter {
    public static final String MULTIPLY_BLEND_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + " varying highp vec2 textureCoordinate2;\n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform sampler2D inputImageTexture2;\n"
            + " void main()\n {\n"
            + "     lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "     lowp vec4 overlayer = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "     gl_FragColor = overlayer * base + overlayer * (1.0 - base.a) + base * (1.0 - overlayer.a);\n"
            + " }";

    public GPUImageMultiplyBlendFilter() {
        super(MULTIPLY_BLEND_FRAGMENT_SHADER);
    }

    /**
     * This is the shader's formula in integers, one channel at a time with alpha included;
     * dividing by 255 truncates, whereas the GPU keeps fractions.
     */
    @Override
    protected int blend(int base, int overlay) {
        int out = 0;
        int ba = base >>> 24, oa = overlay >>> 24;
        for (int shift = 0; shift <= 24; shift += 8) {
            int bc = (base >> shift) & 0xff, oc = (overlay >> shift) & 0xff;
            int v = (oc * bc + oc * (255 - ba) + bc * (255 - oa)) / 255;
            out |= Math.min(v, 255) << shift;
        }
        return out;
    }
}
