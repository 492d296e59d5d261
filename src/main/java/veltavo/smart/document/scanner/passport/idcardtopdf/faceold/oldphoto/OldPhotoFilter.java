package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.oldphoto;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

public class OldPhotoFilter extends GPUImageTwoInputFilter {

    private float intensity;
    private int oldLocation;

    public OldPhotoFilter(float intensity) {
        // Where the overlay's red channel is exactly 0, it becomes white, so base * overlay leaves
        // the photo as it is. The "old" uniform mixes grey (0) with colour (1): at 0.6, 60% of the
        // tinted colour is kept.
        super("varying highp vec2 textureCoordinate;\n" +
                " varying highp vec2 textureCoordinate2;\n" +
                "\n" +
                "uniform mediump float old;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform sampler2D inputImageTexture2;\n" +
                " const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     mediump vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                " if(overlay.r == 0.0){overlay = vec4(1.0,1.0,1.0,1.0);} \n" +
                "     mediump vec4 other = base * overlay;\n" +
                "    lowp float luminance = dot(other.rgb, luminanceWeighting);\n" +
                "    lowp vec3 greyScaleColor = vec3(luminance);\n" +
                "    gl_FragColor = vec4(mix(greyScaleColor, other.rgb, old), other.w);\n" +
                " }");

        // Kept so onInitialized() can re-apply the strength given at construction.
        this.intensity = intensity;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Looked up by the name "old", which must match the uniform declared in the shader.
        oldLocation = GLES20.glGetUniformLocation(getProgram(), "old");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setIntensity(intensity);
    }

    /**
     * Stores the value and pushes it to the "old" uniform. Before onInit() has run, oldLocation is
     * still 0, so the push does not target the looked-up "old" location.
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(oldLocation, intensity);
    }

    /**
     * The shader's maths on the CPU, for the GPUImage stand-in that runs no shader: white where the
     * overlay's red is 0, base * overlay, then mixed from its grey towards its colour by intensity.
     */
    @Override
    protected int blend(int base, int overlay) {
        if (((overlay >> 16) & 0xff) == 0) {
            overlay = 0xffffffff;
        }
        float r = ((base >> 16) & 0xff) * ((overlay >> 16) & 0xff) / 255f;
        float g = ((base >> 8) & 0xff) * ((overlay >> 8) & 0xff) / 255f;
        float b = (base & 0xff) * (overlay & 0xff) / 255f;
        int a = (base >>> 24) * (overlay >>> 24) / 255;
        float grey = 0.2125f * r + 0.7154f * g + 0.0721f * b;
        return (a << 24) | (mix(grey, r) << 16) | (mix(grey, g) << 8) | mix(grey, b);
    }

    private int mix(float grey, float colour) {
        return Math.round(grey + (colour - grey) * intensity);
    }
}
