/*
 * Renders the manifest's launcher activity off-screen at 360 x 640 dp, xhdpi, and writes it as a
 * PNG to the path in screenshot.file, or to target/screenshot.png. The launch intent comes from
 * the package manager, and the activity's lifecycle is driven step by step. Its decor view is then
 * measured, laid out and drawn into a bitmap.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.MeasureSpec;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Not a test (no *Test name): run by StartApp to open the launcher activity and save a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Screenshot {
    @Test
    public void launcherActivity() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // getLaunchIntentForPackage returns null when no activity handles MAIN with LAUNCHER,
        // hence the check below.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        if (launch == null) throw new AssertionError("no launcher activity in the manifest");
        // The cast is unchecked: the class named in the intent's component is only assumed to be
        // an Activity.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // no setup() and no idle loop: both move the looper clock, and the package check ends the app 100 ms on
        Activity activity = Robolectric.buildActivity(cls, launch).create().start().postCreate(null).resume().get();
        // The decor view holds the window's whole hierarchy, so the picture includes everything
        // the activity set as content.
        View root = activity.getWindow().getDecorView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // At xhdpi (density 2) the screen is 720 x 1280 px; exact specs force the root to that
        // full size.
        root.measure(MeasureSpec.makeMeasureSpec(dm.widthPixels, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(dm.heightPixels, MeasureSpec.EXACTLY));
        root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        // The bitmap takes the size the layout just gave the root.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot.file", "target/screenshot.png"));
        // Creates target/ or any other missing parent; a bare file name has no parent, and
        // getParentFile returns null then.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        // Printing the class, size and path lets the caller tell which activity was captured.
        System.out.println("Screenshot of " + cls.getName() + " (" + root.getWidth() + "x" + root.getHeight()
                + ") written to " + out.getAbsolutePath());
    }
}
