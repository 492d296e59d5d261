/*
 * Drives PreviewActivity and EditActivity over three JPEG pages that setUp writes to the camera
 * directory. The tests check that the pager and thumbnail strip stay in step, and that deleting a
 * page and saving an edited one update both the Doc rows and the files. They also check that the
 * editor's filter tab returns a filtered temp file and that rename writes the new folder name into
 * every row. Finally, the OCR and translate buttons must open their panels, and tearing the screen
 * down must stop the scan animation. open() lets one frame lay the screen out and then pauses the
 * Choreographer, so later frames run only inside waitFor.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static veltavo.smart.document.scanner.passport.idcardtopdf.filter.FilterTestKit.isGrey;
import static veltavo.smart.document.scanner.passport.idcardtopdf.filter.FilterTestKit.waitFor;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;
import veltavo.smart.document.scanner.passport.idcardtopdf.OCR.OcrTestSupport;
import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.cropper.CropperFragment;
import veltavo.smart.document.scanner.passport.idcardtopdf.filter.FilterFragment;
import veltavo.smart.document.scanner.passport.idcardtopdf.filter.FilterTestKit;
import veltavo.smart.document.scanner.passport.idcardtopdf.preview.PreviewOptions;
import veltavo.smart.document.scanner.passport.idcardtopdf.preview.PreviewWrapper;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.FileUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.OcrChooseDialog;

/**
 * Job 6: the page preview (pager + strip, delete, edit, save) and the page editor's filter tab.
 * PreviewActivity runs the package-name check (a kill 100 ms later): the main looper is only ever
 * idled, and the Choreographer is paused with a zero frame delay: frames run only when waitFor
 * pumps them, and never move the clock on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewEditTest {
    private final List<Doc> docs = new ArrayList<>();
    private ActivityController<PreviewActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The debounce flag is re-armed before any click, in case an earlier test left it off.
        FilterTestKit.armClicks();
        // External storage is marked mounted before FileUtils.getCameraDir is used for the fixture
        // files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (int i = 0; i < 3; i++) {
            File page = FilterTestKit.writeJpeg(new File(FileUtils.getCameraDir(), "batch_pic_" + i + ".jpg"), 300, 400);
            Doc doc = new Doc();
            doc.originPath = page.getPath();
            // The crop path is the original file itself, so the deleted and edited pages' crop
            // files are the very files written here.
            doc.cropPath = page.getPath();
            doc.folderName = "doc batch";
            doc.createTime = 7;
            // Pages 0, 1 and 2 get positions 10, 9 and 8. Position 8 is how deleteEditAndSavePages
            // finds the edited row.
            doc.position = 10 - i;
            docs.add(doc);
        }
    }

    /**
     * Opens the preview with a zero frame delay, so frames never move the clock: the first frame
     * lays the window out (the pager makes its pages), then the Choreographer is paused.
     */
    private PreviewActivity open() throws InterruptedException {
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        // The options open the preview on the first page without keeping the docs in the database.
        PreviewOptions options = new PreviewOptions.Builder().setExportType(0).setKeepInDatabase(false)
                .setDocs(docs).setSelectedIndex(0).build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("TO_PREVIEW_OPTIONS", options);
        controller = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        PreviewActivity preview = controller.get();
        // A condition that is always true returns after one round, which is exactly one
        // zero-length clock step plus one idle, and so runs the due frame.
        waitFor(() -> true);
        ShadowChoreographer.setPaused(true);
        return preview;
    }

    private static String indicator(Activity activity) {
        return ((TextView) activity.findViewById(R.id.which_page)).getText().toString();
    }

    @Test
    public void deleteEditAndSavePages() throws Exception {
        PreviewActivity preview = open();
        ViewPager pager = preview.findViewById(R.id.pre_viewpager);
        RecyclerView strip = preview.findViewById(R.id.pre_listview);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, strip.getAdapter().getItemCount());
        // The indicator shows the current page, counting from 1, over the page count.
        assertEquals("1/3", indicator(preview));

        // Strip and pager stay in step both ways.
        FilterTestKit.layout(strip, 1080, 200);
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/3", indicator(preview));
        pager.setCurrentItem(1);
        assertEquals("2/3", indicator(preview));

        // Delete the second page after confirming: its view leaves the pager with it.
        assertEquals(3, pager.getChildCount());
        preview.findViewById(R.id.delete_preview).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_positive).performClick();
        // One round runs the updates that the confirm click posted.
        waitFor(() -> true);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, pager.getChildCount());
        // Removing index 1 moves the former third page to index 1, which reads "2/2".
        assertEquals("2/2", indicator(preview));

        // Edit opens the editor on the page now shown (the former third) ...
        preview.findViewById(R.id.edit_pre).performClick();
        ShadowActivity.IntentForResult forEdit = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(EditActivity.class.getName(), forEdit.intent.getComponent().getClassName());
        PreviewWrapper wrapper = forEdit.intent.getParcelableExtra("preview_wrapper");
        assertEquals(docs.get(2).cropPath, wrapper.document.cropPath);

        // ... whose temp path comes back; Save makes it the page's crop file and writes the rows.
        File temp = FilterTestKit.writeJpeg(new File(FileUtils.getCameraDir(), "Doc_1.jpg"), 300, 400);
        shadowOf(preview).receiveResult(forEdit.intent, Activity.RESULT_OK, new Intent().putExtra("temp_path", temp.getPath()));
        // Both paths are captured before Save, so the checks below refer to the files as they were
        // before saving.
        File oldCrop = new File(docs.get(2).cropPath);
        File deleted = new File(docs.get(1).cropPath);
        FilterTestKit.clickTitleOk(preview);
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        List<Doc> rows = LeApplication.getInstance().getDaoSession().getDocDao().loadAll();
        assertEquals(2, rows.size());
        // The edited row is picked by position 8 rather than by the order loadAll returns.
        Doc editedRow = rows.get(0).position == 8 ? rows.get(0) : rows.get(1);
        assertEquals(temp.getPath(), editedRow.cropPath);
        // The replaced crop file is already gone when Save returns, while the deleted page's file
        // disappears later, hence the wait.
        assertFalse(oldCrop.exists());
        waitFor(() -> !deleted.exists());
        assertTrue(new File(docs.get(0).cropPath).exists());
    }

    @Test
    public void editorFilterTabReturnsFilteredTempPage() throws Exception {
        PreviewWrapper wrapper = new PreviewWrapper();
        wrapper.document = docs.get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("preview_wrapper", wrapper);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        CropperFragment crop = (CropperFragment) edit.getSupportFragmentManager().findFragmentByTag("crop");
        // The filter tab needs the cropper's bitmap, so the test waits until it is decoded.
        waitFor(() -> crop.getOriginBitmap() != null);

        // Filter tab: the crop runs, then the filter fragment (its own filter_view) shows the palette.
        edit.mFilterView.performClick();
        // Each link is checked in turn, fragment, then view, then adapter, so the wait never
        // dereferences a part that does not exist yet.
        waitFor(() -> edit.getSupportFragmentManager().findFragmentByTag("filter") != null
                && edit.getSupportFragmentManager().findFragmentByTag("filter").getView() != null
                && ((RecyclerView) edit.getSupportFragmentManager().findFragmentByTag("filter").getView()
                .findViewById(R.id.palette_recycler_view)).getAdapter() != null);
        Fragment filter = edit.getSupportFragmentManager().findFragmentByTag("filter");
        // The crop fragment is hidden, not removed.
        assertTrue(crop.isHidden());
        RecyclerView palette = filter.getView().findViewById(R.id.palette_recycler_view);
        FilterTestKit.layout(palette, 1080, 300);
        // The third palette entry must select filter type 4.
        palette.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(4, ((FilterFragment) filter).getCurrentFilter().type);

        // OK saves the filtered page as a temp file and hands its path back.
        FilterTestKit.clickTitleOk(edit);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        String tempPath = shadowOf(edit).getResultIntent().getStringExtra("temp_path");
        // The temp file name must be "Doc_", some digits and ".jpg".
        assertTrue(new File(tempPath).getName().matches("Doc_\\d+\\.jpg"));
        Bitmap page = BitmapFactory.decodeFile(tempPath);
        assertNotNull(page);
        // If the page keeps its 300×400 size, (150,200) lies on the first dark bar and (100,133)
        // lies inside the red block. Grey there shows that the filter removed the colour, not just
        // that the point is on white paper.
        assertTrue(isGrey(page.getPixel(page.getWidth() / 2, page.getHeight() / 2)));
        assertTrue(isGrey(page.getPixel(page.getWidth() / 3, page.getHeight() / 3)));
    }

    @Test
    public void renameWritesTheNewNameOfEveryPage() throws Exception {
        // The rows are inserted first so that rename has rows to update.
        LeApplication.getInstance().getDaoSession().getDocDao().insertInTx(docs);
        PreviewActivity preview = open();
        preview.getTitleBar().getTitleView().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.dialog_normal_edit)).setText("Receipts");
        dialog.findViewById(R.id.dialog_normal_positive).performClick();
        waitFor(() -> true);
        assertEquals("Receipts", preview.getTitleBar().getTitle());
        // The new name also goes back to the caller in the result intent.
        assertEquals("Receipts", shadowOf(preview).getResultIntent().getStringExtra("new_name"));
        for (Doc row : LeApplication.getInstance().getDaoSession().getDocDao().loadAll()) {
            assertEquals("Receipts", row.folderName);
        }
    }

    @Test
    public void ocrAndTranslateButtonsOpenTheirPanels() throws Exception {
        PreviewActivity preview = open();
        View panel = preview.findViewById(R.id.translate_layout);
        assertEquals(View.GONE, panel.getVisibility());
        preview.findViewById(R.id.translate_preview).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        preview.findViewById(R.id.ocr_pre).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OcrChooseDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void leavingDuringATranslationEndsTheScanSweep() throws Exception {
        // The latch holds back the OCR answer so that the translation is still running when the
        // screen is torn down; it is released at the end.
        CountDownLatch answer = OcrTestSupport.startSlowServer("ocr.url", "{\"ret\":0,\"msg\":\"ok\"}");
        PreviewActivity preview = open();
        preview.findViewById(R.id.translate_preview).performClick();
        preview.findViewById(R.id.translate_image).performClick();
        AnimatorSet sweep = preview.ocrAnimatorSet;
        assertTrue(sweep.isStarted());
        // Pausing, stopping and destroying the screen must end the running AnimatorSet.
        controller.pause().stop().destroy();
        assertFalse(sweep.isStarted());
        answer.countDown();
    }
}
