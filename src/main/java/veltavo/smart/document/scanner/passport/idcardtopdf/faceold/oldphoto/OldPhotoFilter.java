package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.oldphoto;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.m;

public class OldPhotoFilter extends m {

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

        // Kept so b() can re-apply the strength given at construction.
        this.intensity = intensity;
    }

    @Override
    public void a() {
        super.a();
        // Looked up by the name "old", which must match the uniform declared in the shader.
        oldLocation = GLES20.glGetUniformLocation(k(), "old");
    }

    @Override
    public void b() {
        super.b();
        setIntensity(intensity);
    }

    /**
     * Stores the value and pushes it to the "old" uniform. Before a() has run, oldLocation is
     * still 0, so the push does not target the looked-up "old" location.
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        a(oldLocation, intensity);
    }
}
