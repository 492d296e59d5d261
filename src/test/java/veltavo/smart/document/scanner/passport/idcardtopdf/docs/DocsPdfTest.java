/*
 * Drives the document screen's title-bar menu end to end: item 0 exports the document's images to
 * a PDF and opens a viewer, and item 1 opens the share dialog, which sends either pictures or a
 * PDF. setUp writes two real PNG pages and inserts two DB rows of one document, so every test
 * starts from the same folder, and tearDown undoes the IO scheduler swap. The static placement
 * helper reads image positions out of a page's content stream, and DocsSettingsTest uses it as
 * well.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.click;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.idle;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.menuItem;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.page;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.row;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.pdf.PdfConfig;
import veltavo.smart.document.scanner.passport.idcardtopdf.preferences.AppPreferences;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.FileUtils;

/** Jobs 5 and 6: export to PDF and open it; share as PDF or pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocsPdfTest {
    /**
     * The name is 42 characters long, so the export must cut it down to the 30-character file name
     * checked below. Both rows use it as their folder name, which is what puts them in one
     * document.
     */
    static final String LONG_NAME = "Tax return 2024 with all receipts attached";
    /**
     * The first inserted row, used by every test to open the document.
     */
    private Doc first;
    /**
     * Both image files are kept so exportWithNoReadableImageShowsTheError can delete them after
     * the document has been opened.
     */
    private File wide;
    private File tall;

    @Before
    public void setUp() throws Exception {
        // Runs the screen's RxJava io() work on the calling thread; tearDown resets this.
        DocsTestKit.ioOnCallingThread();
        // Each test gets new temp folders, so FileProvider roots cached by an earlier test would
        // map content URIs to that test's folders.
        DocsTestKit.freshFileProviderRoots();
        // A portrait 300 × 600 page and a landscape 800 × 400 page, so that one page is limited by
        // height and the other by width.
        tall = page("tall.png", 300, 600, Color.RED);
        wide = page("wide.png", 800, 400, Color.BLUE);
        // The tall image goes with position 20, and the export test expects it on page 1, with the
        // position-10 wide image on page 2.
        first = row(LONG_NAME, 7000L, 20, tall);
        row(LONG_NAME, 7000L, 10, wide);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** The image placements ("w 0 0 h x y cm") of a page's content stream. */
    static float[] placement(PdfReader reader, int page) throws Exception {
        // ISO-8859-1 maps each byte to exactly one char, so the regex scans the raw content bytes
        // unchanged.
        String content = new String(reader.getPageContent(page), "ISO-8859-1");
        // Matches the first cm operator whose matrix has no rotation or skew. Its groups are the
        // image's width, height, x and y in points, returned in that order.
        Matcher m = Pattern.compile("([\\d.]+) 0 0 ([\\d.]+) ([\\d.]+) ([\\d.]+) cm").matcher(content);
        // When no such placement exists, the test fails with the whole content stream as the
        // message.
        assertTrue(content, m.find());
        return new float[]{Float.parseFloat(m.group(1)), Float.parseFloat(m.group(2)),
                Float.parseFloat(m.group(3)), Float.parseFloat(m.group(4))};
    }

    @Test
    public void exportWritesOnePagePerImageWithSettingsAndOpensIt() throws Exception {
        // A5 gives a 420 × 595 pt page, and Large is checked below as 72 pt on each side, 144 pt
        // in all.
        PdfConfig.setPageSize("A5");
        PdfConfig.setMargin("Large");
        DocChildrenActivity activity = DocsTestKit.openDocument(first);

        // Menu item 0 is export. The PDF is written off the main thread, so the test polls for the
        // viewer intent.
        click(menuItem(activity, 0));
        waitFor("the viewer intent", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        // The viewer app needs read permission on the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Exporting also sets the is_previewd preference.
        assertTrue(AppPreferences.getInstance().getBoolean("is_previewd", false));

        // The file name is the folder name cut to its first 30 characters, followed by .pdf.
        String name = LONG_NAME.substring(0, 30) + ".pdf";
        assertEquals(name, view.getData().getLastPathSegment());
        File pdf = new File(FileUtils.getAppDirectory(), name);
        if (!pdf.exists()) {
            // no writable public storage here: the app's cache folder is used
            pdf = new File(FileUtils.getAppCacheDirectory(), name);
        }
        assertTrue(pdf.exists());
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        assertEquals(2, reader.getNumberOfPages());
        Rectangle size = reader.getPageSize(1);
        assertEquals(420f, size.getWidth(), 1f);
        assertEquals(595f, size.getHeight(), 1f);
        // page 1 = tall image: limited by the height inside the 72 pt margins, centred
        float[] p = placement(reader, 1);
        // For the tall 300 × 600 image, height = 595 − 144 = 451, width = 451 / 2 = 225.5, and x =
        // (420 − 225.5) / 2 = 97.25.
        assertEquals(595f - 144f, p[1], 0.5f);
        assertEquals(p[1] / 2f, p[0], 0.5f);
        assertEquals((420f - p[0]) / 2f, p[2], 0.5f);
        // page 2 = wide image: limited by the width
        p = placement(reader, 2);
        // For the wide 800 × 400 image, width = 420 − 144 = 276, height = 138, and y = (595 − 138)
        // / 2 = 228.5.
        assertEquals(420f - 144f, p[0], 0.5f);
        assertEquals(p[0] / 2f, p[1], 0.5f);
        assertEquals((595f - p[1]) / 2f, p[3], 0.5f);
        reader.close();
    }

    @Test
    public void exportWithNoReadableImageShowsTheError() throws Exception {
        // The document is opened before the images are deleted, so its rows still load and only
        // the PDF step finds nothing to read.
        DocChildrenActivity activity = DocsTestKit.openDocument(first);
        assertTrue(tall.delete());
        assertTrue(wide.delete());
        click(menuItem(activity, 0));
        String error = activity.getString(R.string.pdf_create_error);
        waitFor("the error toast", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        // No viewer starts when no page could be written.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
    }

    /**
     * The latest dialog counts only once it is showing and holds the share_complete button, so an
     * earlier dialog is never mistaken for the share dialog.
     */
    private static Dialog shareDialog() throws InterruptedException {
        waitFor("the share dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.share_complete) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void shareOffersQualitiesAndSharesPicturesOrPdf() throws Exception {
        DocChildrenActivity activity = DocsTestKit.openDocument(first);
        // Menu item 1 opens the share dialog.
        click(menuItem(activity, 1));
        Dialog dialog = shareDialog();
        // PDF format and high quality are the defaults.
        assertTrue(((CheckBox) dialog.findViewById(R.id.share_pdf_checkbox)).isChecked());
        assertTrue(((CheckBox) dialog.findViewById(R.id.share_high_checkbox)).isChecked());
        TextView size = dialog.findViewById(R.id.share_pic_size);
        // The size label is a number with at most one decimal and a KB or MB unit, such as 1.2 MB
        // or 850 KB.
        assertTrue(size.getText().toString(), size.getText().toString().matches("\\d+(\\.\\d)? (KB|MB)"));

        // Choosing pictures and then low quality makes the share send the images instead of a PDF.
        click(dialog.findViewById(R.id.share_pic));
        click(dialog.findViewById(R.id.share_low));
        assertFalse(((CheckBox) dialog.findViewById(R.id.share_high_checkbox)).isChecked());
        click(dialog.findViewById(R.id.share_complete));
        // The picture share is read right after the click's idle, with no polling, unlike the PDF
        // share below.
        Intent pictures = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, pictures.getAction());
        assertEquals("image/*", pictures.getType());
        ArrayList<Uri> uris = pictures.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // One URI is sent for each image of the document.
        assertEquals(2, uris.size());
        assertTrue(AppPreferences.getInstance().getBoolean("is_shared", false));

        // No format is picked on this second opening and a PDF share is expected, so the dialog
        // starts on PDF again.
        click(menuItem(activity, 1));
        dialog = shareDialog();
        click(dialog.findViewById(R.id.share_mid));
        click(dialog.findViewById(R.id.share_complete));
        // The mid-quality PDF is built in the background before its send intent starts, so the
        // test polls for it.
        waitFor("the pdf share", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        Uri stream = pdf.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getPath().endsWith(".pdf"));
    }
}
