package veltavo.smart.document.scanner.passport.idcardtopdf.cropper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import veltavo.smart.document.scanner.passport.idcardtopdf.camera.CameraTestKit;
import veltavo.smart.document.scanner.passport.idcardtopdf.smartcrop.SmartCropHelper;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.FileUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ImageUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.LoadingDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropScratchTest {
    @Test
    public void scratch() throws Exception {
        File f = CameraTestKit.writeDocumentJpeg(new File(FileUtils.getCameraDir(), "x.jpg"));
        long t = System.currentTimeMillis();
        Bitmap b = ImageUtil.loadBitmap(f.getPath(), 1080);
        System.out.println("SCRATCH decode " + b + " " + (System.currentTimeMillis() - t));
        t = System.currentTimeMillis();
        System.out.println("SCRATCH scan " + java.util.Arrays.toString(me.pqpo.smartcropperlib.SmartCropper.scan(b)) + " " + (System.currentTimeMillis() - t));
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        try { new LoadingDialog(a).showMode(1); System.out.println("SCRATCH dialog ok"); } catch (Throwable e) { e.printStackTrace(System.out); }
        final float[][] got = new float[1][];
        new SmartCropHelper(a).detect(b, c -> got[0] = c);
        CameraTestKit.waitFor(() -> got[0] != null);
        System.out.println("SCRATCH helper " + java.util.Arrays.toString(got[0]));
    }
}
