/*
 * Robolectric tests of OcrChooseDialog wired as showChoices wires it, with a python OCR server
 * started once for the class and left in ocr.url. Choosing tv_ocr_tencent dismisses the dialog and
 * runs OcrHelper on page, and the result adapter's items must equal the printed lines. The other
 * test checks that ll_ocr_google only shows a quota toast and keeps the dialog open, and that
 * rl_ocr_ad starts VideoActivity for request code 102, which leaves no OK result. chosen records
 * which listener callbacks fired, in order.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.OCR;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static veltavo.smart.document.scanner.passport.idcardtopdf.OCR.OcrTestSupport.printedPage;
import static veltavo.smart.document.scanner.passport.idcardtopdf.OCR.OcrTestSupport.showingDialogWith;
import static veltavo.smart.document.scanner.passport.idcardtopdf.OCR.OcrTestSupport.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.OcrChooseDialog;

/** Issue 6, job 3: OCR of a page through the engine choice (OcrChooseDialog) the preview opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrPageTest {
    private static Process server;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Activity activity;
    /**
     * Names of the listener callbacks that fired, in order; JUnit builds a new instance per test,
     * so it starts empty each time.
     */
    private final List<String> chosen = new ArrayList<>();
    /**
     * The image path the tencent callback recognizes; it must be set before that row is clicked.
     */
    private String page;

    @BeforeClass
    public static void startServer() throws Exception {
        server = OcrTestSupport.startServer("ocr_server.py", "ocr.url", "/fcgi-bin/ocr/ocr_generalocr");
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void setUp() {
        // the 15 s time-out runs on RxJava's computation scheduler: held still, so a slow host never reaches it
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler());
        // A plain host activity for the dialog, built fresh for each test.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The choice dialog wired as the preview wires it: Tencent runs OcrHelper, the ad row opens VideoActivity. */
    private OcrChooseDialog showChoices() {
        OcrChooseDialog dialog = new OcrChooseDialog(activity, true, new OcrChooseDialog.OcrChooseListener() {
            @Override public void onTencentSelected() {
                chosen.add("tencent");
                // A new helper per choice, on this test's activity, exactly as the callback fires.
                new OcrHelper(activity, OcrHelper.MODE_DEFAULT, false).recognize(page);
            }
            @Override public void onCancelled() {
                chosen.add("cancelled");
            }
            @Override public void onAdSelected() {
                chosen.add("ad");
                // Request code 102 is what the ad test reads back from the started activity.
                VideoActivity.start(activity, 102);
            }
        });
        dialog.show();
        // Idling runs the work show() posts, so the rows are ready to be clicked.
        shadowOf(getMainLooper()).idle();
        return dialog;
    }

    @After
    public void tearDown() {
        TencentOcr.stop();
        // Removes the frozen computation scheduler so other tests get RxJava's real one.
        RxJavaPlugins.reset();
    }

    @Test
    public void tencentChoiceListsThePageLines() throws Exception {
        page = printedPage(tmp.getRoot(), "Invoice number", "Total amount");
        OcrChooseDialog choices = showChoices();
        choices.findViewById(R.id.tv_ocr_tencent).performClick();
        // The choice dialog is already gone before the OCR answer arrives.
        assertFalse(choices.isShowing());

        waitUntil(() -> showingDialogWith(R.id.ocr_recycler_view) != null);
        OCRAdapter adapter = (OCRAdapter) ((RecyclerView) showingDialogWith(R.id.ocr_recycler_view)
                .findViewById(R.id.ocr_recycler_view)).getAdapter();
        // The adapter holds the recognized lines in page order, nothing more.
        assertEquals(List.of("Invoice number", "Total amount"), adapter.items);
    }

    @Test
    public void googleStaysBehindItsQuotaAndTheVideoGrantsNothing() {
        OcrChooseDialog choices = showChoices();
        choices.findViewById(R.id.ll_ocr_google).performClick();
        // With no quota, the row only toasts not_enough_ocr_usage: no callback fires (chosen stays
        // empty) and the dialog stays open.
        assertEquals(activity.getString(R.string.not_enough_ocr_usage), ShadowToast.getTextOfLatestToast());
        assertTrue(choices.isShowing());
        assertTrue(chosen.isEmpty());

        choices.findViewById(R.id.rl_ocr_ad).performClick();
        // Takes the recorded startActivityForResult call made by onAdSelected.
        ShadowActivity.IntentForResult video = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(102, video.requestCode);
        Intent intent = video.intent;
        // VideoActivity is built from the very intent that was started, so it sees the same
        // extras.
        VideoActivity ad = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertFalse(ad.isFinishing());
        // RESULT_CANCELED is the result code when setResult was never called, so setup left no OK
        // result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ad).getResultCode());
    }
}
