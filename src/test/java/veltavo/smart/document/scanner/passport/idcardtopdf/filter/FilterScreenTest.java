/*
 * Robolectric tests of the filter screen. setUp reports external storage as mounted, writes a
 * 300x400 JPEG into the camera directory, and builds a Doc whose origin and crop paths both point
 * to that file. The tests cover the seven-entry palette and its thumbnails, and choosing
 * black-and-white. They also check that OK overwrites the crop, stores one Doc row and opens the
 * document; that Back changes nothing; that an unreadable page makes the save fail; and that the
 * screen closes with no Doc. The last test covers FilterPrefab's order, its default selection and
 * the auto filter read from a file.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static veltavo.smart.document.scanner.passport.idcardtopdf.filter.FilterTestKit.isGrey;
import static veltavo.smart.document.scanner.passport.idcardtopdf.filter.FilterTestKit.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;
import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocChildrenActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.FilterActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.FileUtils;

/** Job 5: the filter screen (FilterActivity + FilterFragment + FilterPrefab over the GPUImage stand-in). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterScreenTest {
    /**
     * Rebuilt for each test. Origin and crop are the same file, so a save overwrites the picture
     * the screen read.
     */
    private Doc doc;

    @Before
    public void setUp() throws Exception {
        // Storage is marked mounted before FileUtils.getCameraDir is asked for a path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File crop = FilterTestKit.writeJpeg(new File(FileUtils.getCameraDir(), "crop_single_pic_1.jpg"), 300, 400);
        doc = new Doc();
        doc.originPath = crop.getPath();
        doc.cropPath = crop.getPath();
        doc.folderName = "doc 1";
        doc.createTime = 1;
    }

    /**
     * The first test passes from_main = true and expects show_rating on the next screen.
     * single_mode is always true here.
     */
    private FilterActivity open(boolean fromMain) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class)
                .putExtra("doc", doc).putExtra("from_main", fromMain).putExtra("single_mode", true);
        return Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
    }

    @Test
    public void sevenThumbnailsThenBlackWhiteSavesGreyPage() throws Exception {
        FilterActivity activity = open(true);
        RecyclerView palette = activity.findViewById(R.id.palette_recycler_view);
        // The palette adapter is set only after background work; waitFor polls until it exists.
        waitFor(() -> palette.getAdapter() != null);

        // FilterPrefab.filters is the static list the screen fills, so its thumbnails can be read
        // straight from it.
        List<FilterItem> items = FilterPrefab.filters;
        assertEquals(7, palette.getAdapter().getItemCount());
        for (FilterItem item : items) {
            // 300x400 source: the short side becomes 140, the long one 400 / (300 / 140) = 186.
            assertEquals(140, item.thumbnail.getWidth());
            assertEquals(186, item.thumbnail.getHeight());
        }
        // Index 5 (type 3 in the order checked below) gives a grey thumbnail, and the original at
        // index 0 does not.
        assertTrue(isGrey(items.get(5).thumbnail.getPixel(40, 50)));
        assertFalse(isGrey(items.get(0).thumbnail.getPixel(40, 50)));

        // Choose black-and-white in the palette: the screen shows it.
        FilterTestKit.layout(palette, 1080, 300);
        // Adapter position 2 holds type 4, matching the third entry of the order {1, 2, 4, 5, 6,
        // 3, 7}, and the next assertion confirms it.
        palette.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(4, ((FilterFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.filter_content)).getCurrentFilter().type);
        // The preview is read from filter_view's background bitmap.
        Bitmap shown = ((BitmapDrawable) activity.findViewById(R.id.filter_view).getBackground()).getBitmap();
        int red = shown.getPixel(90, 110);
        assertTrue(isGrey(red));
        // (90, 110) is a dark spot, and its grey level stays under 120 after the filter.
        assertTrue(Color.red(red) < 120);

        // OK writes the filtered page over the crop file, inserts the Doc and opens the document.
        FilterTestKit.clickTitleOk(activity);
        // The save runs in the background, so the test waits for the activity to finish.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(doc.cropPath);
        // The page is saved at the full source size, not at thumbnail size.
        assertEquals(300, saved.getWidth());
        assertEquals(400, saved.getHeight());
        // A corner point is included, so grey is expected across the whole page, not only its dark
        // parts.
        for (int[] p : new int[][]{{90, 110}, {150, 205}, {10, 10}}) {
            assertTrue(isGrey(saved.getPixel(p[0], p[1])));
        }
        assertTrue(Color.red(saved.getPixel(90, 110)) < 120);
        List<Doc> rows = LeApplication.getInstance().getDaoSession().getDocDao().loadAll();
        assertEquals(1, rows.size());
        // The stored cropPath is absolute, so the test compares it with the absolute form of the
        // Doc's path.
        assertEquals(new File(doc.cropPath).getAbsolutePath(), rows.get(0).cropPath);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocChildrenActivity.class.getName(), next.getComponent().getClassName());
        // show_rating is true because this test opened the screen with from_main = true.
        assertTrue(next.getBooleanExtra("show_rating", false));
    }

    @Test
    public void backLeavesThePageAndTheDatabaseAlone() throws Exception {
        // The file's timestamp before opening is compared after Back to show that the page was not
        // rewritten.
        long before = new File(doc.cropPath).lastModified();
        FilterActivity activity = open(false);
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.palette_recycler_view)).getAdapter() != null);
        // The back icon is looked up inside the titlebar view.
        activity.findViewById(R.id.titlebar).findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(before, new File(doc.cropPath).lastModified());
        assertTrue(LeApplication.getInstance().getDaoSession().getDocDao().loadAll().isEmpty());
    }

    @Test
    public void aPageThatCannotBeReadFailsItsSaveAloud() throws Exception {
        // Text bytes replace the JPEG, so decoding fails when OK saves.
        Files.write(new File(doc.cropPath).toPath(), "not a picture".getBytes());
        FilterActivity activity = open(false);
        FilterTestKit.clickTitleOk(activity);
        // Right after OK the latest dialog is the loading one, and it closes when the save attempt
        // ends.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals(activity.getString(R.string.save_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(LeApplication.getInstance().getDaoSession().getDocDao().loadAll().isEmpty());
    }

    @Test
    public void withoutDocTheScreenCloses() {
        // The intent carries no doc extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class);
        FilterActivity activity = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        // The screen finishes without adding the filter fragment.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.filter_content));
    }

    @Test
    public void paletteOrderAndAutoFilterFromPath() {
        FilterPrefab.initFilters();
        FilterPrefab.initFilters();
        // Collects each entry's type in list order to compare with the expected palette.
        int[] types = new int[FilterPrefab.filters.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = FilterPrefab.filters.get(i).type;
        }
        // Original first (selected by default), auto at index 1; no duplicates on a second init.
        org.junit.Assert.assertArrayEquals(new int[]{1, 2, 4, 5, 6, 3, 7}, types);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.filter_original), FilterPrefab.filters.get(0).name);
        // Marks index 3 so that selectDefault has something to clear; afterwards only index 0 is
        // selected.
        FilterPrefab.filters.get(3).selected = true;
        FilterPrefab.selectDefault();
        assertTrue(FilterPrefab.filters.get(0).selected);
        assertFalse(FilterPrefab.filters.get(3).selected);

        // Auto filter of a file: contrast up, same size (the source is below the 842 px limit).
        Bitmap auto = FilterPrefab.autoFilterFromPath(RuntimeEnvironment.getApplication(), doc.cropPath);
        assertNotNull(auto);
        assertEquals(300, auto.getWidth());
        int grey = auto.getPixel(150, 205);
        // The pixel at (150, 205) is pushed almost to black while (90, 110) goes above 230, so the
        // contrast is stretched in both directions.
        assertTrue(Color.red(grey) < 20);
        assertTrue(Color.red(auto.getPixel(90, 110)) > 230);
    }
}
