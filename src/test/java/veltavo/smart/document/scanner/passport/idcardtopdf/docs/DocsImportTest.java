/*
 * Checks importing a picked file. A screen's import button reveals the word option; pick then
 * starts the picker, serves the test's bytes under a content Uri and feeds back RESULT_OK. The
 * screen reads the bytes on its own schedule, so each test waits for the success or failure toast
 * before reading DocDao. An image or .docx picked from home becomes a new document, PDF pages
 * picked inside an open document join it, and unreadable bytes leave the database empty. setUp
 * grants storage permissions so the word button is expected to open the picker in every test.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.click;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.dao;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.idle;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.laidOut;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.page;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.row;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.waitFor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.db.DocDao;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.MainActivity;

/**
 * Job 7: import of a picked file. The picker result is fed to the screen; the file is a content
 * Uri whose bytes the test made (an image, a PDF, a .docx, garbage).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocsImportTest {

    @Before
    public void setUp() {
        DocsTestKit.ioOnCallingThread();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** Picks the file through the screen's word button and the picker's result. */
    private static void pick(Activity activity, int wordButton, String name, byte[] bytes) {
        // The word option must already be visible: home() clicks import for the home tests, and
        // the PDF test clicks it itself.
        click(activity.findViewById(wordButton));
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Uri uri = Uri.parse("content://picked.files/" + name);
        // Once the stream is registered with the shadow ContentResolver, opening this Uri yields
        // the test's bytes. A ByteArrayInputStream can be read through only once.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        // Delivers RESULT_OK to the activity for the picker intent it just started, with the Uri
        // as the result's data.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Polls through waitFor until the latest toast equals the expected string, then runs the main
     * looper's due tasks so work posted after the toast, such as the list refresh, has happened.
     */
    private static void waitForToast(Activity activity, int text) throws InterruptedException {
        String expected = activity.getString(text);
        waitFor("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
        idle();
    }

    private static MainActivity home() {
        MainActivity activity = DocsTestKit.home();
        idle();
        click(activity.findViewById(R.id.main_import));
        return activity;
    }

    /**
     * Builds a minimal .docx: a zip with the single entry word/document.xml, holding the given
     * number of paragraphs with one run each.
     */
    static byte[] docx(int paragraphs) throws Exception {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:document "
                + "xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>");
        for (int i = 1; i <= paragraphs; i++) {
            xml.append("<w:p><w:r><w:t>Paragraph ").append(i).append(" of the contract</w:t></w:r></w:p>");
        }
        xml.append("</w:body></w:document>");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the zip, which writes its central directory before toByteArray
        // is read; without the close the bytes would not form a complete zip.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            zip.write(xml.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    @Test
    public void imageFromHomeBecomesANewDocument() throws Exception {
        MainActivity activity = home();
        // The picked image is 500 px wide, and the saved original is checked for that same width.
        File image = page("picked.png", 500, 700, Color.MAGENTA);
        pick(activity, R.id.main_word, "photo.png", Files.readAllBytes(image.toPath()));
        waitForToast(activity, R.string.toast_import_doc_success);

        List<Doc> docs = dao().loadAll();
        assertEquals(1, docs.size());
        // The new document gets a generated name that starts with "doc ".
        assertTrue(docs.get(0).folderName.startsWith("doc "));
        Bitmap saved = BitmapFactory.decodeFile(docs.get(0).originPath);
        assertEquals(500, saved.getWidth());
        // options collapsed, grid refreshed
        assertEquals(View.GONE, activity.findViewById(R.id.main_word).getVisibility());
        // The count is 2: one document plus the trailing slot.
        assertEquals(2, laidOut(activity).getAdapter().getItemCount());
    }

    @Test
    public void docxTextIsLaidOutOnPages() throws Exception {
        MainActivity activity = home();
        // 90 paragraphs is enough text to need more than one page, as the size check below
        // expects.
        pick(activity, R.id.main_word, "contract.docx", docx(90));
        waitForToast(activity, R.string.toast_import_doc_success);

        List<Doc> docs = dao().queryBuilder().orderDesc(DocDao.Properties.Position).list();
        assertTrue(docs.size() >= 2);
        Bitmap first = BitmapFactory.decodeFile(docs.get(0).originPath);
        // Each page of laid-out text is rendered as a 1240 x 1754 px bitmap.
        assertEquals(1240, first.getWidth());
        assertEquals(1754, first.getHeight());
        // Samples every second pixel in the 700 x 300 px area from (100,100), which is 350 x 150 =
        // 52,500 samples. A red value below 128 counts as dark, and more than 50 dark samples
        // counts as drawn text.
        int dark = 0;
        for (int y = 100; y < 400; y += 2) {
            for (int x = 100; x < 800; x += 2) {
                if (Color.red(first.getPixel(x, y)) < 128) {
                    dark++;
                }
            }
        }
        assertTrue("text drawn on the first page", dark > 50);
        // The first and last pages share one createTime, which is what groups them into a single
        // document.
        assertEquals(docs.get(0).createTime, docs.get(docs.size() - 1).createTime);
    }

    @Test
    public void pdfPagesJoinTheOpenDocument() throws Exception {
        // The open document already has one page, so two PDF pages should bring it to three rows
        // at createTime 8000.
        Doc parent = row("doc P", 8000L, 100, page("p.png", 300, 400, Color.GRAY));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DocChildrenActivity.class).putExtra("doc", parent);
        DocChildrenActivity activity = Robolectric.buildActivity(DocChildrenActivity.class, open).setup().get();
        idle();
        click(activity.findViewById(R.id.doc_children_import));

        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        // Builds a two-page A6 PDF with the com.lowagie classes, and draws a black square directly
        // onto page one so its rendered pixels can be checked.
        Document document = new Document(PageSize.A6);
        PdfWriter writer = PdfWriter.getInstance(document, pdf);
        document.open();
        document.add(new Paragraph("First page"));
        PdfContentByte canvas = writer.getDirectContent();
        canvas.setRGBColorFill(0, 0, 0);
        canvas.rectangle(50, 50, 100, 100);
        canvas.fill();
        document.newPage();
        document.add(new Paragraph("Second page"));
        document.close();
        pick(activity, R.id.main_word, "scan.pdf", pdf.toByteArray());
        waitForToast(activity, R.string.toast_import_doc_success);

        List<Doc> pages = dao().queryBuilder().where(DocDao.Properties.CreateTime.eq(8000L))
                .orderDesc(DocDao.Properties.Position).list();
        assertEquals(3, pages.size());
        for (Doc doc : pages) {
            assertEquals("doc P", doc.folderName);
        }
        // A6 (297 x 420 pt) rendered at twice its size; the black square sits 100-300 px from the bottom-left
        Bitmap rendered = BitmapFactory.decodeFile(pages.get(0).originPath);
        // The delta of 1 allows for rounding when the page size is doubled.
        assertEquals(594, rendered.getWidth(), 1);
        assertEquals(840, rendered.getHeight(), 1);
        // OR-ing with 0xFF000000 forces full alpha so only RGB is compared. (200, 640) lies in the
        // square, 200 px from the left and 200 px from the bottom.
        assertEquals(Color.BLACK, rendered.getPixel(200, 840 - 200) | 0xFF000000);
        // (500, 100) lies near the top right, well outside the square, and must be white.
        assertEquals(Color.WHITE, rendered.getPixel(500, 100) | 0xFF000000);
        // Four items: three pages plus the trailing slot.
        assertEquals(4, laidOut(activity).getAdapter().getItemCount());
    }

    @Test
    public void unreadableFileShowsTheFailure() throws Exception {
        MainActivity activity = home();
        pick(activity, R.id.main_word, "noise.bin", "this is neither an image nor a document".getBytes(StandardCharsets.UTF_8));
        waitForToast(activity, R.string.toast_import_doc_failed);
        // The failure writes no rows, and the word option stays visible, so the options are not
        // collapsed as they are on success.
        assertEquals(0, dao().count());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_word).getVisibility());
    }
}
