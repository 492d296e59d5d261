/*
 * Runs photo translation end to end against two local helper servers that OcrTestSupport starts
 * once per class. OcrTranslator sends a printed test page for recognition, translates the
 * recognised lines and hands both result lists to a callback. The test then opens
 * TranslateResultActivity with those lists. RxJava's computation scheduler is swapped for a held
 * TestScheduler, so the time-out fires only when a test moves it. Further tests cover the language
 * popup list, a service error, an answer without data, overlapping translations, and a result
 * screen without lists.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.translate;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static veltavo.smart.document.scanner.passport.idcardtopdf.OCR.OcrTestSupport.printedPage;
import static veltavo.smart.document.scanner.passport.idcardtopdf.OCR.OcrTestSupport.waitUntil;

import android.app.Activity;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.ShadowToast;

import veltavo.smart.document.scanner.passport.idcardtopdf.OCR.OcrTestSupport;
import veltavo.smart.document.scanner.passport.idcardtopdf.OCR.TencentOcrResult;
import veltavo.smart.document.scanner.passport.idcardtopdf.R;

/** Issue 6, job 4: photo translation, OcrTranslator -> both servers -> TranslateResultActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TranslatePhotoTest {
    private static Process ocrServer;
    private static Process translateServer;
    /**
     * The translate URL is kept because the slow-server tests overwrite the property; setUp puts
     * it back before each test.
     */
    private static String translateUrl;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Activity activity;
    private List<Language> languages;
    private ArrayList<TencentOcrResult> origin;
    private ArrayList<TencentOcrResult> translated;
    /**
     * The virtual time of this scheduler moves only through advanceTimeBy, which
     * anEarlierTranslationLeavesTheNewerOneItsTimeOut calls.
     */
    private final TestScheduler clock = new TestScheduler();

    @BeforeClass
    public static void startServers() throws Exception {
        ocrServer = OcrTestSupport.startServer("ocr_server.py", "ocr.url", "/fcgi-bin/ocr/ocr_generalocr");
        translateServer = OcrTestSupport.startServer("translate_server.py", "translate.url", "/fcgi-bin/nlp/nlp_texttranslate");
        // This reads back the URL stored in the property that the second startServer call named.
        translateUrl = System.getProperty("translate.url");
    }

    @AfterClass
    public static void stopServers() {
        ocrServer.destroy();
        translateServer.destroy();
    }

    @Before
    public void setUp() {
        // the 15 s time-out runs on RxJava's computation scheduler: held still, so a slow host never reaches it
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        System.setProperty("translate.url", translateUrl);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the from/to lists, built from the two arrays as the camera and the preview build them
        String[] names = activity.getResources().getStringArray(R.array.language_array);
        String[] codes = activity.getResources().getStringArray(R.array.language_shortening);
        languages = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            languages.add(new Language(i, names[i], codes[i]));
        }
    }

    /**
     * The helper blocks until a callback fires. onEmpty supplies two empty lists so that an
     * unrecognised page also ends the wait, and onComplete stores the recognised and translated
     * lists.
     */
    private void translate(String photo, Language from, Language to) throws Exception {
        new OcrTranslator(activity).translate(photo, from.getCode(), to.getCode(), new OcrTranslator.OcrTranslateCallback() {
            @Override public void onStart() {
            }
            @Override public void onEmpty(String text) {
                origin = new ArrayList<>();
                translated = new ArrayList<>();
            }
            @Override public void onComplete(ArrayList<TencentOcrResult> results, ArrayList<TencentOcrResult> results2) {
                origin = results;
                translated = results2;
            }
        });
        // JUnit makes a new instance per test, so translated starts out null. Waiting on it covers
        // both onEmpty and onComplete.
        waitUntil(() -> translated != null);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @After
    public void tearDown() {
        // This cancels any translation still pending. reset then restores RxJava's default
        // schedulers so the swapped ones do not leak into later tests.
        new OcrTranslator(activity).cancel();
        RxJavaPlugins.reset();
    }

    @Test
    public void photoIsTranslatedLineByLineAndShown() throws Exception {
        // printedPage renders the two lines into a photo under the temporary folder.
        String photo = printedPage(tmp.getRoot(), "The black cat", "Good morning friends");
        Language english = languages.get(1);
        Language spanish = languages.get(0);
        translate(photo, english, spanish);
        assertEquals(2, translated.size());
        assertEquals("El gato negro", translated.get(0).getText());
        assertEquals("Buenos días amigos", translated.get(1).getText());
        for (int i = 0; i < 2; i++) {
            // Each translated line keeps the y position and height of its source line, so the
            // overlay can place it over the original text.
            assertEquals(origin.get(i).getY(), translated.get(i).getY());
            assertEquals(origin.get(i).getHeight(), translated.get(i).getHeight());
        }

        TranslateResultActivity.start(activity, new TranslatePair(english, spanish), photo, origin, translated);
        TranslateResultActivity screen = Robolectric.buildActivity(TranslateResultActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        View overlay = screen.findViewById(R.id.tran_result);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The overlay joins lines with no trailing newline, while the two text panes end every
        // line with one.
        assertEquals("El gato negro\nBuenos días amigos", text(screen, R.id.tran_result));
        assertEquals("English", text(screen, R.id.fromLanguage));
        assertEquals("Spanish", text(screen, R.id.toLanguage));
        assertEquals("The black cat\nGood morning friends\n", text(screen, R.id.fromText));
        assertEquals("El gato negro\nBuenos días amigos\n", text(screen, R.id.toText));

        // Each click on artworkMaster toggles the overlay, first hiding it and then showing it
        // again.
        screen.findViewById(R.id.artworkMaster).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        screen.findViewById(R.id.artworkMaster).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());

        ClipboardManager clipboard = screen.getSystemService(ClipboardManager.class);
        screen.findViewById(R.id.toCopy).performClick();
        assertEquals(text(screen, R.id.toText), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        screen.findViewById(R.id.fromCopy).performClick();
        assertEquals(text(screen, R.id.fromText), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Idling lets the posted toast appear before its text is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(screen.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.finish).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void languageListsPickTheCodesSent() {
        PopupListView list = new PopupListView(activity);
        List<Boolean> shown = new ArrayList<>();
        List<Language> picked = new ArrayList<>();
        list.setOnVisibilityChangeListener(shown::add);
        list.setData(languages);
        list.setOnItemClickListener((parent, view, position, id) -> picked.add(list.getLanguage(position)));
        // Two toggles record false and then true, so the list starts out shown.
        list.toggleVisibility();
        list.toggleVisibility();
        assertEquals(List.of(false, true), shown);
        // A click at position 2 must pick the language with the code "ca" and check that row.
        list.performItemClick(null, 2, 2);
        assertEquals("ca", picked.get(0).getCode());
        assertEquals(2, list.getCheckedItemPosition());
        // A position one past the end yields the first language.
        assertEquals(languages.get(0), list.getLanguage(languages.size()));
    }

    @Test
    public void aPairTheServiceLacksGivesNoTranslation() throws Exception {
        // English -> French: Debian has no such apertium pair, so the service answers ret != 0
        translate(printedPage(tmp.getRoot(), "Good morning"), languages.get(1), languages.get(3));
        // Recognition still finds the line, but the failed translation leaves the translated list
        // empty.
        assertEquals(1, origin.size());
        assertTrue(translated.isEmpty());
    }

    @Test
    public void anAnswerWithoutDataGivesNoTranslation() throws Exception {
        // The latch is released at once, so the server answers immediately with ret 0 and no data.
        // The result is recognised lines and an empty translation.
        OcrTestSupport.startSlowServer("translate.url", "{\"ret\":0,\"msg\":\"ok\"}").countDown();
        translate(printedPage(tmp.getRoot(), "Good morning"), languages.get(1), languages.get(0));
        assertNotNull(origin);
        assertTrue(translated.isEmpty());
    }

    @Test
    public void anEarlierTranslationLeavesTheNewerOneItsTimeOut() throws Exception {
        // The swapped io scheduler holds both requests until triggerActions runs them together.
        TestScheduler io = new TestScheduler(); // holds both calls' work until both are asked
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        // This server's latch is never counted down here.
        OcrTestSupport.startSlowServer("translate.url", "{}");
        List<String> answered = new ArrayList<>();
        TencentTranslateUtil.translate("Good morning", "en", "es", (text, lines) -> answered.add(text));
        TencentTranslateUtil.translate("Good night", "en", "es", (text, lines) -> answered.add(text));
        io.triggerActions();
        shadowOf(getMainLooper()).idle();
        // Moving the computation clock 15 s reaches the time-out of the pending work.
        clock.advanceTimeBy(15, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
        // Exactly one callback, with empty text, must reach its caller.
        assertEquals(List.of(""), answered);
    }

    @Test
    public void resultScreenWithoutResultListsOpensWithEmptyPanes() {
        // An empty photo path and null lists must still open the screen, with both panes empty.
        TranslateResultActivity.start(activity, new TranslatePair(languages.get(1), languages.get(0)), "", null, null);
        TranslateResultActivity screen = Robolectric.buildActivity(TranslateResultActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("", text(screen, R.id.fromText));
        assertEquals("", text(screen, R.id.toText));
    }
}
