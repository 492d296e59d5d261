/*
 * Checks the rules beneath the screens: PdfCreateTask run through PdfConfig's worker, PdfCreator's
 * three quality variants, and the 99+ cap on the document screen's sequence badges and the home
 * grid's count badge. Files are real images and rows are real DB rows. PDF work runs in the
 * background and is awaited with waitFor, and tearDown undoes the IO scheduler swap made in setUp.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.dao;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.idle;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.laidOut;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.page;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.waitFor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.pdf.PdfConfig;
import veltavo.smart.document.scanner.passport.idcardtopdf.pdf.PdfCreateTask;
import veltavo.smart.document.scanner.passport.idcardtopdf.pdf.PdfCreator;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.MainActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.FileUtils;

/** Rules the jobs rest on: PDF page skipping and cancel, the three share qualities, badges above 99. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocsRulesTest {

    @Before
    public void setUp() {
        DocsTestKit.ioOnCallingThread();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void pdfSkipsMissingImagesAndACancelledTaskReportsNothingAndLeavesNoFile() throws Exception {
        String image = page("one.png", 200, 300, Color.RED).getAbsolutePath();
        AtomicReference<String> made = new AtomicReference<>();
        // The list holds null, a missing path and the valid image twice; only the two readable
        // entries become pages.
        PdfConfig.startPdfTask(new PdfCreateTask(Arrays.asList(null, image, "/no/such.png", image),
                "skip.pdf", (ok, path) -> made.set(ok + ":" + path)));
        waitFor("the pdf", () -> made.get() != null);
        assertTrue(made.get(), made.get().startsWith("true:"));
        // substring(5) drops the leading "true:" and leaves the file path.
        PdfReader reader = new PdfReader(made.get().substring(5));
        assertEquals(2, reader.getNumberOfPages());
        reader.close();

        // A 200-page task, so that cancelPdf, called straight after the start, reaches it before
        // it is done.
        List<String> many = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            many.add(image);
        }
        AtomicReference<Boolean> called = new AtomicReference<>();
        PdfConfig.startPdfTask(new PdfCreateTask(many, "cancelled.pdf", (ok, path) -> called.set(ok)));
        PdfConfig.cancelPdf();
        // a later task on the same single worker finishing proves the cancelled one is over
        AtomicReference<String> after = new AtomicReference<>();
        PdfConfig.startPdfTask(new PdfCreateTask(Arrays.asList(image), "after.pdf", (ok, path) -> after.set(path)));
        waitFor("the next pdf", () -> after.get() != null);
        // Runs any callback the cancelled task might still have posted to the main looper, before
        // checking that none arrived.
        idle();
        assertNull(called.get());
        // The cancelled task left no file in the folder where PDFs are written.
        assertFalse(new File(new File(after.get()).getParentFile(), "cancelled.pdf").exists());
    }

    @Test
    public void shareQualitiesShrinkTheImages() throws Exception {
        // Red and blue come from a seeded Random and green varies by row. This noise barely
        // compresses, so each quality step gives a clearly smaller file.
        Bitmap noise = Bitmap.createBitmap(2400, 1800, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        int[] pixels = new int[2400 * 1800];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Color.rgb(random.nextInt(256), (i / 2400) % 256, random.nextInt(256));
        }
        noise.setPixels(pixels, 0, 2400, 0, 0, 2400, 1800);
        // Written as JPEG at quality 95 into the camera folder, like a captured page.
        File big = new File(FileUtils.getCameraDir(), "big.jpg");
        try (FileOutputStream out = new FileOutputStream(big)) {
            noise.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        AtomicReference<List<PdfCreateTask>> variants = new AtomicReference<>();
        // Passes a real image and a null path. The variant list arrives through the first
        // callback, and the second callback is ignored here.
        PdfCreator.create(Arrays.asList(big.getAbsolutePath(), null), "share", variants::set, (ok, msg) -> { });
        waitFor("the variants", () -> variants.get() != null);

        List<PdfCreateTask> tasks = variants.get();
        assertEquals(Arrays.asList("high", "mid", "low"),
                Arrays.asList(tasks.get(0).qualityName, tasks.get(1).qualityName, tasks.get(2).qualityName));
        // The high variant keeps the original file, unscaled.
        assertEquals(big.getAbsolutePath(), tasks.get(0).imagePaths.get(0));
        // Only the real image is left once the null entry is dropped.
        assertEquals(1, tasks.get(2).imagePaths.size());
        // Mid scales the 2400-pixel width down to 1600, and low scales it to 1000.
        assertEquals(1600, BitmapFactory.decodeFile(tasks.get(1).imagePaths.get(0)).getWidth());
        assertEquals(1000, BitmapFactory.decodeFile(tasks.get(2).imagePaths.get(0)).getWidth());
        long high = new File(tasks.get(0).imagePaths.get(0)).length();
        long mid = new File(tasks.get(1).imagePaths.get(0)).length();
        long low = new File(tasks.get(2).imagePaths.get(0)).length();
        assertTrue(high > mid && mid > low);
        // sizeText is the size label shown in the share dialog, ending in MB or KB.
        assertTrue(tasks.get(0).sizeText, tasks.get(0).sizeText.endsWith("MB") || tasks.get(0).sizeText.endsWith("KB"));
    }

    @Test
    public void countAndSequenceBadgesStopAt99Plus() throws Exception {
        File image = page("same.png", 60, 80, Color.GRAY);
        List<Doc> rows = new ArrayList<>();
        // 101 pages of one document: the same folder and create time, with positions 0 to 100.
        for (int i = 0; i < 101; i++) {
            Doc doc = new Doc();
            doc.folderName = "big";
            doc.createTime = 9000L;
            doc.position = i;
            doc.originPath = image.getAbsolutePath();
            rows.add(doc);
        }
        // All 101 rows are inserted in one transaction.
        dao().insertInTx(rows);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocChildrenActivity.class).putExtra("doc", rows.get(0));
        DocChildrenActivity activity = Robolectric.buildActivity(DocChildrenActivity.class, intent).setup().get();
        idle();
        // Position 98 is the 99th page and still shows 99; from the 100th page on, the badge reads
        // 99+.
        assertEquals("99", badge(activity, 98));
        assertEquals("99+", badge(activity, 99));
        assertEquals("99+", badge(activity, 100));

        // The first item of the home grid is expected to be this 101-page document, whose count
        // badge caps at 99+.
        MainActivity home = DocsTestKit.home();
        idle();
        assertEquals("99+", badge(home, 0));
    }

    /**
     * Both screens show their list in documents_data and the badge in item_documents_count. The
     * list is laid out, scrolled, then laid out again, because scrollToPosition only takes effect
     * at the next layout; without the second pass, the view holder for a far position would be
     * null.
     */
    private static String badge(android.app.Activity activity, int position) {
        RecyclerView list = laidOut(activity);
        list.scrollToPosition(position);
        list = laidOut(activity);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.item_documents_count)).getText().toString();
    }
}
