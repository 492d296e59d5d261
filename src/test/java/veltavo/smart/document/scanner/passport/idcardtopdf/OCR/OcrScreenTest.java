/*
 * Robolectric tests shoot a picture in CameraActivity opened with function_id 65539 and check what
 * follows. Either a TranslateResultActivity intent carries the translated and original
 * TencentOcrResult lists, or a translate_fail toast appears. Two python servers, one for OCR and
 * one for translation, are started once and their URLs stored in ocr.url and translate.url. setUp
 * fixes the picture through CameraView.PICTURE_PROPERTY, mounts storage, grants permissions,
 * freezes the computation scheduler and sets the frame delay to zero; tearDown undoes the global
 * changes.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.OCR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;

import com.google.android.cameraview.CameraView;

import java.time.Duration;
import java.util.ArrayList;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.camera.CameraActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.camera.CameraTestKit;
import veltavo.smart.document.scanner.passport.idcardtopdf.translate.PopupListView;
import veltavo.smart.document.scanner.passport.idcardtopdf.translate.TranslateResultActivity;

/** Issue 6, job 4 through the screen: a shot in the camera's translate mode opens the result or says it failed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrScreenTest {
    private static Process ocrServer;
    private static Process translateServer;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Robolectric's frame delay before setUp changed it; it is global, so tearDown puts it back
     * for later tests.
     */
    private Duration frameDelay;

    @BeforeClass
    public static void startServers() throws Exception {
        ocrServer = OcrTestSupport.startServer("ocr_server.py", "ocr.url", "/fcgi-bin/ocr/ocr_generalocr");
        // Each script gets its own free port and property, so the two servers never clash.
        translateServer = OcrTestSupport.startServer("translate_server.py", "translate.url", "/fcgi-bin/nlp/nlp_texttranslate");
    }

    @AfterClass
    public static void stopServers() {
        ocrServer.destroy();
        translateServer.destroy();
    }

    @Before
    public void setUp() throws Exception {
        // CameraActivity runs the package-name check: frames are drawn without moving the main looper's clock
        frameDelay = ShadowChoreographer.getFrameDelay();
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler()); // the 15 s time-out stays still
        // Storage is mounted and permissions granted so the camera screen can start and take the
        // shot without a request in the way.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The page's two lines are the ones the translated results are matched against, in the
        // same order.
        System.setProperty(CameraView.PICTURE_PROPERTY,
                OcrTestSupport.printedPage(tmp.getRoot(), "The black cat", "Good morning friends"));
    }

    @After
    public void tearDown() {
        System.clearProperty(CameraView.PICTURE_PROPERTY);
        RxJavaPlugins.reset();
        // Puts back the property, the scheduler handlers and the frame delay in that order.
        ShadowChoreographer.setFrameDelay(frameDelay);
    }

    private CameraActivity translateMode() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("function_id", 65539);
        // A fresh CameraActivity for each call, taken through create to resume by setup().
        return Robolectric.buildActivity(CameraActivity.class, start).setup().get();
    }

    @Test
    public void shotInTranslateModeOpensTheTranslatedResult() throws Exception {
        CameraActivity camera = translateMode(); // English -> Spanish by default
        camera.findViewById(R.id.take_picture).performClick();
        // Polls until the camera has started another activity, which happens only after both
        // servers have answered.
        CameraTestKit.waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);

        // getNextStartedActivity takes the intent that peekNextStartedActivity only looked at.
        Intent result = shadowOf(camera).getNextStartedActivity();
        assertEquals(TranslateResultActivity.class.getName(), result.getComponent().getClassName());
        // The translated list keeps the order of the page lines: index 0 is the first printed
        // line.
        ArrayList<TencentOcrResult> translated = result.getParcelableArrayListExtra("translate_result");
        assertEquals("El gato negro", translated.get(0).getText());
        assertEquals("Buenos días amigos", translated.get(1).getText());
        // translate_origin carries the two recognized lines that were sent for translation.
        assertEquals(2, result.<TencentOcrResult>getParcelableArrayListExtra("translate_origin").size());
    }

    @Test
    public void aPairTheServiceLacksGivesTranslateFail() throws Exception {
        CameraActivity camera = translateMode();
        PopupListView targets = camera.findViewById(R.id.to_language_list);
        // Position 3 and id 3 select the fourth entry of the target-language list before the shot.
        targets.performItemClick(null, 3, 3); // French: Debian has no English -> French pair
        camera.findViewById(R.id.take_picture).performClick();
        CameraTestKit.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(camera.getString(R.string.translate_fail), ShadowToast.getTextOfLatestToast());
        // On failure no activity is started, only the toast.
        assertNull(shadowOf(camera).peekNextStartedActivity());
    }
}
