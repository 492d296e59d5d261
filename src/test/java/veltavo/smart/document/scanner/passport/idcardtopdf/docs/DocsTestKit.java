/*
 * Shared static helpers for the Docs* tests. Data helpers write real PNG files into the camera
 * folder and insert real Doc rows through the app's DAO, and screen helpers open activities and
 * lay out their lists. Waiting only idles the main looper, so background PDF work runs on real
 * threads and waitFor polls for its outcome. click works around ButterKnife's shared debounce flag
 * by setting it through reflection before and after every click.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.docs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.plugins.RxJavaPlugins;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;
import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.db.DocDao;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.MainActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.FileUtils;

/** Data and waiting helpers of the Docs* tests: real image files, real DB rows, main-looper idling only. */
public final class DocsTestKit {
    private DocsTestKit() {
    }

    /** DB work of DocsActionHandler runs on the calling thread; its results still go through the main looper. */
    public static void ioOnCallingThread() {
        // Every RxJava io() call gets the trampoline scheduler, which runs the work at once on the
        // subscribing thread. Tests must undo this with RxJavaPlugins.reset().
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    /**
     * Opens the home screen. After its first frame, vsync frames no longer move the main looper's
     * clock (and the grid has no item animations that would ask for frames without end):
     * MainActivity's delayed package-name check must never come due in a test.
     */
    /** Opens the document screen of the document that {@code doc} belongs to. */
    public static DocChildrenActivity openDocument(Doc doc) {
        Intent intent = new Intent(LeApplication.getInstance(), DocChildrenActivity.class).putExtra("doc", doc);
        DocChildrenActivity activity = Robolectric.buildActivity(DocChildrenActivity.class, intent).setup().get();
        // Runs the load results posted to the main looper, so the list is filled on return.
        idle();
        return activity;
    }

    public static MainActivity home() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        ((RecyclerView) activity.findViewById(R.id.documents_data)).setItemAnimator(null);
        idle();
        return activity;
    }

    /** FileProvider caches its roots per authority; each test has its own temp folders. */
    public static void freshFileProviderRoots() throws Exception {
        // sCache is private and static, so it can only be reached by reflection. Clearing it makes
        // the next URI lookup build roots from the current folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public static DocDao dao() {
        return LeApplication.getInstance().getDaoSession().getDocDao();
    }

    /** A Canvas-drawn page (white with a coloured block) written as PNG into the camera folder. */
    public static File page(String name, int w, int h, int color) throws Exception {
        // Drawn with Canvas under native graphics mode, so the PNG holds real pixels. The coloured
        // block covers the middle half, from w/4 to 3w/4 on each axis.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawRect(w / 4f, h / 4f, w * 3 / 4f, h * 3 / 4f, paint);
        File file = new File(FileUtils.getCameraDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static Doc row(String folder, long createTime, long position, File origin) {
        Doc doc = new Doc();
        doc.folderName = folder;
        doc.createTime = createTime;
        doc.position = position;
        doc.originPath = origin.getAbsolutePath();
        // Inserted at once, so the returned Doc is the stored row and can open its document.
        dao().insert(doc);
        return doc;
    }

    public static void idle() {
        // Runs only main-looper tasks that are already due; background threads are not waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background threads work while only running main-looper tasks that are due now. */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // At most 1500 rounds of idle, check and a 10 ms sleep, about 15 s of sleeping, before the
        // test fails.
        for (int i = 0; i < 1500; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    /** The i-th icon of the title bar's menu area. */
    public static View menuItem(Activity activity, int i) {
        // The search is limited to the titlebar's menu. Indexes follow its child order: on the
        // document screen, 0 is export and 1 is share.
        ViewGroup menu = activity.findViewById(R.id.titlebar).findViewById(R.id.menu);
        return menu.getChildAt(i);
    }

    public static RecyclerView laidOut(Activity activity) {
        // Forces a 1080 × 3000 layout so view holders exist for the visible positions; after a
        // scroll, callers must call this again.
        RecyclerView list = activity.findViewById(R.id.documents_data);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        return list;
    }

    /**
     * Clicks through ButterKnife's debounced listeners. They re-enable clicks by a post on the
     * clicked view, which never runs for a dialog whose window had no frame; clicks are enabled
     * again here so the next click counts.
     */
    public static void click(View view) {
        armClicks(); // an earlier test may have left ButterKnife's shared debounce flag off
        view.performClick();
        // Lets work posted by the click run before clicks are re-armed.
        idle();
        armClicks();
    }

    private static void armClicks() {
        try {
            // enabled is a static field of ButterKnife's listener class. If the class or the field
            // is missing, the test fails with an AssertionError.
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
