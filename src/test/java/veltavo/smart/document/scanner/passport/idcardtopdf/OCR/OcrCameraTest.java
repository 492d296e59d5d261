/*
 * Robolectric tests run OcrHelper.recognize on a generated JPEG against a local OCR server, then
 * check the loading dialog, the result dialog built from the answer, toasts and the clipboard. The
 * server is a python process started once for the class. setUp points RxJava's computation
 * scheduler at a TestScheduler, so the 15-second time-out fires only when a test calls
 * advanceTimeBy, while the HTTP call itself runs for real. waitUntil idles the main looper until
 * the outcome appears. Some tests swap in a slow in-process server whose latch decides when the
 * answer arrives, and tearDown removes the scheduler hooks after every test.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.OCR;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static veltavo.smart.document.scanner.passport.idcardtopdf.OCR.OcrTestSupport.printedPage;
import static veltavo.smart.document.scanner.passport.idcardtopdf.OCR.OcrTestSupport.showingDialogWith;
import static veltavo.smart.document.scanner.passport.idcardtopdf.OCR.OcrTestSupport.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.cameraview.CameraView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.camera.CameraActivity;

/** Issue 6, job 2: OCR of a photo through OcrHelper -> TencentOcr -> the OCR server -> OcrResultDialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrCameraTest {
    /**
     * The python server process shared by every test in the class; created in startServer and
     * destroyed in stopServer.
     */
    private static Process server;
    /**
     * The URL startServer wrote into ocr.url, kept so setUp can put it back, because
     * startSlowServer overwrites that same property in some tests.
     */
    private static String serverUrl;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * A plain Activity built fresh for each test; it hosts the dialogs and supplies the clipboard
     * and strings.
     */
    private Activity activity;
    /** The clock of the 15 s time-out (RxJava's computation scheduler); a slow host never reaches it unless a test moves it. */
    private final TestScheduler clock = new TestScheduler();

    @BeforeClass
    public static void startServer() throws Exception {
        // Blocks until the script reports its port, then leaves ocr.url ending in the given path.
        server = OcrTestSupport.startServer("ocr_server.py", "ocr.url", "/fcgi-bin/ocr/ocr_generalocr");
        serverUrl = System.getProperty("ocr.url");
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void setUp() {
        // Restores the class server's URL in case the previous test replaced it with a slow
        // server.
        System.setProperty("ocr.url", serverUrl);
        // The handler ignores the default scheduler it is given and returns clock for every
        // computation-scheduler lookup made after this line, until reset in tearDown.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // setup() takes the activity through create, start and resume, so dialogs can be shown on
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        TencentOcr.stop();
        // Removes the scheduler handlers so later tests and classes get RxJava's real schedulers.
        RxJavaPlugins.reset();
    }

    /**
     * Reads the text of the view with that id inside one list row; the view must be a TextView, or
     * the cast fails.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void printedLinesAreListedNumberedAndCopied() throws Exception {
        String photo = printedPage(tmp.getRoot(), "The black cat", "Good morning friends");
        // recognize shows the loading dialog at once, before any answer, which the next lines
        // check.
        new OcrHelper(activity, OcrHelper.MODE_DEFAULT, false).recognize(photo);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // The answer comes back on another thread, so the main looper has to be idled repeatedly
        // until the result dialog shows.
        waitUntil(() -> showingDialogWith(R.id.ocr_recycler_view) != null);
        Dialog result = showingDialogWith(R.id.ocr_recycler_view);
        assertFalse(loading.isShowing());
        RecyclerView list = result.findViewById(R.id.ocr_recycler_view);
        // A RecyclerView in a dialog gets no frame of its own here; an exact 1000 px width with an
        // unspecified height (spec 0) lets it bind every row, so getChildCount equals the item
        // count, 2.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        assertEquals(2, list.getChildCount());
        // Row positions are shown counting from 1, not 0.
        assertEquals("1", text(list.getChildAt(0), R.id.ocr_position));
        assertEquals("The black cat", text(list.getChildAt(0), R.id.ocr_data));
        assertEquals("2", text(list.getChildAt(1), R.id.ocr_position));
        assertEquals("Good morning friends", text(list.getChildAt(1), R.id.ocr_data));

        // Copy joins the lines with "\n" in list order, shows a toast and closes the dialog; the
        // idle below runs that posted work.
        result.findViewById(R.id.ocr_copy).performClick();
        shadowOf(getMainLooper()).idle();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("The black cat\nGood morning friends", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.ocr_copy_success), ShadowToast.getTextOfLatestToast());
        assertFalse(result.isShowing());
    }

    @Test
    public void cameraInOcrModeWithoutNetworkSaysSoAndSendsNothing() throws Exception {
        // CameraActivity runs the package-name check: its main looper is only idled, never moved on
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Storage is mounted and permissions granted up front so no request stands between
        // building the camera screen and the shot.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The property names the picture file the camera returns: a page with one printed line.
        System.setProperty(CameraView.PICTURE_PROPERTY, printedPage(tmp.getRoot(), "The black cat"));
        // A null active network makes the connectivity manager report no connection at all.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent ocrMode = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("function_id", 65538);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, ocrMode).setup().get();
        try {
            camera.findViewById(R.id.take_picture).performClick();
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(camera.getString(R.string.network_off), ShadowToast.getTextOfLatestToast());
            // No dialog holding loading_cancel is showing, so no request was started.
            assertNull(showingDialogWith(R.id.loading_cancel));
        } finally {
            // Cleared in finally so the picture doesn't carry over into other tests, even when an
            // assertion fails.
            System.clearProperty(CameraView.PICTURE_PROPERTY);
        }
    }

    @Test
    public void cancelClosesTheResultDialogWithoutCopying() {
        // A one-line result is enough; the clipboard is checked only for not being written.
        new OcrResultDialog(activity).show(Arrays.asList("a line"));
        Dialog result = showingDialogWith(R.id.ocr_cancel);
        result.findViewById(R.id.ocr_cancel).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(result.isShowing());
        // Cancel wrote nothing, so the clipboard still has no primary clip.
        assertNull(activity.getSystemService(ClipboardManager.class).getPrimaryClip());
    }

    @Test
    public void pictureWithoutTextGivesDetectFailed() throws Exception {
        // With no lines, printedPage gives a blank white 1000 x 140 JPEG.
        new OcrHelper(activity, OcrHelper.MODE_DEFAULT, false).recognize(printedPage(tmp.getRoot()));
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.ocr_detect_failed), ShadowToast.getTextOfLatestToast());
        assertNull(showingDialogWith(R.id.ocr_recycler_view));

        // a picture file that is gone: no picture, so no text either
        new OcrHelper(activity, OcrHelper.MODE_DEFAULT, false).recognize(tmp.getRoot() + "/gone.jpg");
        // shownToastCount counts every toast in this test, so 2 means the second request has
        // produced its own toast.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(activity.getString(R.string.ocr_detect_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noAnswerIn15SecondsGivesTimeOutAndALateAnswerIsDropped() throws Exception {
        // The slow server holds its reply until the latch is counted down, and overwrites ocr.url
        // for this test only; the next setUp restores it.
        CountDownLatch answer = OcrTestSupport.startSlowServer("ocr.url",
                "{\"ret\":0,\"msg\":\"ok\",\"data\":{\"item_list\":[{\"itemstring\":\"late\",\"itemcoord\":[]}]}}");
        new OcrHelper(activity, OcrHelper.MODE_DEFAULT, false).recognize(printedPage(tmp.getRoot(), "slow"));
        Dialog loading = ShadowDialog.getLatestDialog();
        Thread.sleep(500); // the time-out is subscribed to on an io thread: let it reach the clock first

        // 14 seconds is one short of the time-out, so the loading dialog must still be up.
        clock.advanceTimeBy(14, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
        assertTrue(loading.isShowing());
        // The fifteenth second trips the time-out: the toast appears and the loading dialog is
        // dismissed.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
        assertEquals(activity.getString(R.string.ocr_time_out), ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isShowing());

        // Releasing the server only now delivers the answer after the time-out; the sleep lets it
        // arrive and the idle runs whatever it posted.
        answer.countDown();
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertNull(showingDialogWith(R.id.ocr_recycler_view));
        // One toast in all: the time-out's; the late answer produces neither a result dialog nor a
        // toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void theCancelledPageLeavesTheNextPageItsTimeOut() throws Exception {
        // one helper for two pages, as the preview runs them; the io scheduler holds the work until both are asked
        TestScheduler io = new TestScheduler();
        // With the io scheduler held, no io work runs until triggerActions, so both pages' work is
        // queued before any of it starts.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        // A latch that is never counted down: this server never answers, so only the time-out can
        // end the wait.
        OcrTestSupport.startSlowServer("ocr.url", "{}");
        OcrHelper helper = new OcrHelper(activity, OcrHelper.MODE_DEFAULT, false);
        helper.recognize(printedPage(tmp.getRoot(), "first"));
        Dialog loading = ShadowDialog.getLatestDialog();
        // The first page is cancelled before its work has run at all.
        loading.cancel();
        shadowOf(getMainLooper()).idle();
        // The same helper takes the second page; the assertion below expects it to show the very
        // dialog that was cancelled.
        helper.recognize(printedPage(tmp.getRoot(), "second"));
        // Runs every queued io task at the current virtual time, the cancelled page's and the
        // second page's alike.
        io.triggerActions();
        shadowOf(getMainLooper()).idle();
        assertTrue(loading.isShowing());

        // Fifteen virtual seconds: the second page's time-out must still fire although the first
        // page was cancelled.
        clock.advanceTimeBy(15, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
        assertEquals(activity.getString(R.string.ocr_time_out), ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isShowing());
    }

    @Test
    public void cancelOfTheLoadingDialogDropsTheAnswerAndTheTimeOut() throws Exception {
        CountDownLatch answer = OcrTestSupport.startSlowServer("ocr.url",
                "{\"ret\":0,\"msg\":\"ok\",\"data\":{\"item_list\":[{\"itemstring\":\"late\",\"itemcoord\":[]}]}}");
        new OcrHelper(activity, OcrHelper.MODE_DEFAULT, false).recognize(printedPage(tmp.getRoot(), "slow"));
        Dialog loading = ShadowDialog.getLatestDialog();
        // Cancelled right after recognize, while the server is still holding the reply.
        loading.cancel();
        shadowOf(getMainLooper()).idle();

        // The answer is released and then the clock is pushed past 15 s, so both the answer and
        // the time-out have their chance to show something.
        answer.countDown();
        Thread.sleep(500);
        clock.advanceTimeBy(15, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
        assertNull(showingDialogWith(R.id.ocr_recycler_view));
        // Zero toasts: neither the time-out message nor anything from the answer after the cancel.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
