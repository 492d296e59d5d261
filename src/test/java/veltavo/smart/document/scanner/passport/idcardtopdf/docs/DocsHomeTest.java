/*
 * Drives MainActivity's home grid against rows grouped into documents by createTime. As the class
 * comment requires, every start and action is followed by idle rather than a clock advance. One
 * test lists, selects and deletes whole documents; the other checks the empty state and which
 * screen each top button opens. setUp routes Rx work through DocsTestKit.ioOnCallingThread, and
 * tearDown resets RxJavaPlugins so those hooks do not leak into other tests.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.click;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.dao;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.idle;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.laidOut;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.menuItem;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.page;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.row;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.camera.CameraActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.db.DocDao;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.AlbumSelectActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.MainActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.SettingsActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.DateUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.FileUtils;

/**
 * Job 1: the home grid. MainActivity runs the package-name check, so only the main looper's due
 * tasks are ever run (idle), never its clock.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocsHomeTest {

    @Before
    public void setUp() {
        DocsTestKit.ioOnCallingThread();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Opens the home screen and runs its due main-looper tasks so the grid has loaded before any
     * assertion.
     */
    private static MainActivity start() {
        MainActivity activity = DocsTestKit.home();
        idle();
        return activity;
    }

    /**
     * Callers pass only ids of TextViews, and the row at that position must already be laid out or
     * the view holder is null.
     */
    private static TextView text(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void gridListsDocumentsNewestFirstAndSelectModeDeletesWholeDocuments() throws Exception {
        // "doc old" gets two pages and "doc new" gets one. createTime groups the rows and sets
        // grid order, so 2000 comes before 1000.
        row("doc old", 1000L, 11, page("o1.png", 300, 400, Color.RED));
        row("doc old", 1000L, 12, page("o2.png", 300, 400, Color.BLUE));
        row("doc new", 2000L, 21, page("n1.png", 400, 300, Color.GREEN));
        // This row points at a file that the test never writes, so the grid is expected to leave
        // that document out.
        row("doc gone", 3000L, 31, new File(FileUtils.getCameraDir(), "missing.png"));

        MainActivity activity = start();
        RecyclerView list = laidOut(activity);
        // two documents (the one whose original file is gone is hidden) + the trailing slot
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("doc new", text(list, 0, R.id.item_documents_name).getText().toString());
        // The expected date comes from DateUtils.formatDate on the same createTime, so the
        // assertion does not depend on locale or time zone.
        assertEquals(DateUtils.formatDate(2000L), text(list, 0, R.id.item_documents_date).getText().toString());
        // The count cell shows the page count unpadded ("1", "2"), unlike the two-digit badge
        // inside a document.
        assertEquals("1", text(list, 0, R.id.item_documents_count).getText().toString());
        assertEquals("doc old", text(list, 1, R.id.item_documents_name).getText().toString());
        assertEquals("2", text(list, 1, R.id.item_documents_count).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_bg_layout).getVisibility());

        // title-bar action: select mode hides the top buttons and shows the bottom bar
        click(menuItem(activity, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.docs_bottombar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_camera).getVisibility());
        TextView count = activity.findViewById(R.id.docs_bottombar_count);
        // the action is now select all / clear
        click(menuItem(activity, 0));
        assertEquals("2", count.getText().toString());
        click(menuItem(activity, 0));
        assertEquals("0", count.getText().toString());

        // The list is laid out again after the mode change so position 1, "doc old", has a view
        // holder to tap.
        laidOut(activity);
        click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_documents_image));
        assertEquals("1", count.getText().toString());

        click(activity.findViewById(R.id.docs_bottombar_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Confirming removes both rows with createTime 1000. That leaves "doc new" and the
        // missing-file row, so dao.count() is 2 while the grid shows one document plus the
        // trailing slot.
        click(confirm.findViewById(R.id.dialog_normal_positive));
        idle();

        DocDao dao = dao();
        assertEquals(0, dao.queryBuilder().where(DocDao.Properties.CreateTime.eq(1000L)).count());
        assertEquals(2, dao.count());
        // After the delete, select mode ends: the bottom bar hides and the camera button returns.
        assertEquals(View.GONE, activity.findViewById(R.id.docs_bottombar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_camera).getVisibility());
        list = laidOut(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("doc new", text(list, 0, R.id.item_documents_name).getText().toString());
    }

    @Test
    public void emptyHomeShowsEmptyViewAndButtonsOpenTheirScreens() {
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_bg_layout).getVisibility());
        // With no documents the title bar has no action, so menuItem returns null.
        assertEquals(null, menuItem(activity, 0));

        // Import shows the album and word options over a mask, and tapping the mask hides them
        // again.
        click(activity.findViewById(R.id.main_import));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_album).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_word).getVisibility());
        click(activity.findViewById(R.id.v_mask));
        assertEquals(View.GONE, activity.findViewById(R.id.main_album).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.v_mask).getVisibility());

        click(activity.findViewById(R.id.main_camera));
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // The default of false makes this fail unless the extra is present and true, marking a
        // capture started from home.
        assertTrue(camera.getBooleanExtra("orgin_from_main", false));

        click(activity.findViewById(R.id.main_album));
        assertEquals(AlbumSelectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(activity.findViewById(R.id.main_settings));
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
