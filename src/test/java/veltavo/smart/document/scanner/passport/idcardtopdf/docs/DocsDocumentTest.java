/*
 * Drives DocChildrenActivity, the screen for a single document, against rows grouped by
 * createTime. Document A has three pages at 5000 and document B has one page at 6000, so each
 * action can be checked to stay inside its own document. Each test opens the screen with first,
 * reads the page list through DocsFragment, and checks both the views and the rows read again from
 * DocDao. setUp calls DocsTestKit.ioOnCallingThread, and tearDown resets RxJavaPlugins so any
 * scheduler hooks set there do not carry into later tests. Reordering is driven by calling the
 * fragment's private ItemTouchHelper callback directly, the way a long-press drag would call it.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.click;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.dao;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.idle;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.laidOut;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.page;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.row;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.reactivex.plugins.RxJavaPlugins;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.camera.CameraActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.db.DocDao;
import veltavo.smart.document.scanner.passport.idcardtopdf.preferences.AppPreferences;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.AlbumSelectActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.PreviewActivity;

/** Jobs 2-4: one document's pages, rename, delete and reorder of pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocsDocumentTest {
    /**
     * The page with the highest position (30), which the screen shows first; it is also the Doc
     * used to open document A.
     */
    private Doc first;

    @Before
    public void setUp() throws Exception {
        DocsTestKit.ioOnCallingThread();
        // Positions 30, 20 and 10, listed by position descending, make p1, p2 and p3 pages one,
        // two and three.
        first = row("doc A", 5000L, 30, page("p1.png", 300, 400, Color.RED));
        row("doc A", 5000L, 20, page("p2.png", 300, 400, Color.GREEN));
        row("doc A", 5000L, 10, page("p3.png", 300, 400, Color.BLUE));
        // A second document with its own createTime, used to check that rename and delete leave it
        // alone.
        row("doc B", 6000L, 40, page("q1.png", 300, 400, Color.BLACK));
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static DocsFragment fragment(DocChildrenActivity activity) {
        // The lookup is by container id, so the fragment must already be attached; callers use
        // this only after openDocument has set up the activity.
        return (DocsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.doc_children_content);
    }

    /**
     * Reads the page-number badge of a bound row. findViewHolderForAdapterPosition returns null
     * for rows that are not laid out, so callers lay the list out first.
     */
    private static String badge(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.item_documents_count)).getText().toString();
    }

    /**
     * Reads document A's pages straight from the database in display order, so assertions see what
     * was stored rather than the adapter's copy.
     */
    private List<Doc> pagesInDb() {
        return dao().queryBuilder().where(DocDao.Properties.CreateTime.eq(5000L))
                .orderDesc(DocDao.Properties.Position).list();
    }

    @Test
    public void pagesShowInPositionOrderWithBadgesAndButtonsAddToThisDocument() {
        DocChildrenActivity activity = DocsTestKit.openDocument(first);
        assertEquals("doc A", activity.getTitleBar().getTitleView().getText().toString());
        RecyclerView list = laidOut(activity);
        // The count is 4 for three pages: the adapter holds one item more than the pages.
        assertEquals(4, list.getAdapter().getItemCount());
        // Badges are 1-based and padded to two digits: position 0 shows "01" and position 2 shows
        // "03".
        assertEquals("01", badge(list, 0));
        assertEquals("03", badge(list, 2));
        List<Doc> shown = fragment(activity).getChildDocs();
        assertTrue(shown.get(0).originPath.endsWith("p1.png"));
        assertTrue(shown.get(2).originPath.endsWith("p3.png"));

        // Outside select mode, tapping a page image starts PreviewActivity instead of selecting
        // the page.
        click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_documents_image));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.hasExtra("TO_PREVIEW_OPTIONS"));

        click(activity.findViewById(R.id.doc_children_camera));
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // The default of true makes this fail unless the extra is present and false, which marks a
        // capture that adds to this document.
        assertFalse(camera.getBooleanExtra("orgin_from_main", true));
        // The Doc handed to the camera identifies the document by its createTime of 5000.
        assertEquals(5000L, ((Doc) camera.getParcelableExtra("doc")).createTime);

        // The import button only reveals the album and word options; the album click then starts
        // AlbumSelectActivity carrying this document.
        click(activity.findViewById(R.id.doc_children_import));
        click(activity.findViewById(R.id.main_album));
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumSelectActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("doc A", ((Doc) album.getParcelableExtra("doc")).folderName);

        // Storage permissions are granted first; with them in place, the word button is expected
        // to start an ACTION_GET_CONTENT picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(activity.findViewById(R.id.main_word));
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void renameRefusesEmptyAndInvalidNamesAndWritesEveryPage() {
        DocChildrenActivity activity = DocsTestKit.openDocument(first);
        // Tapping the title opens the rename dialog.
        click(activity.getTitleBar().getTitleView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.dialog_normal_edit);

        // An empty name gets the doc_name_empty toast and a name containing a slash gets
        // not_available_filename. Either way the dialog stays open and nothing is written, which
        // is checked on the first stored page.
        edit.setText("");
        click(dialog.findViewById(R.id.dialog_normal_positive));
        assertEquals(activity.getString(R.string.doc_name_empty), ShadowToast.getTextOfLatestToast());
        edit.setText("bad/name");
        click(dialog.findViewById(R.id.dialog_normal_positive));
        assertEquals(activity.getString(R.string.not_available_filename), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("doc A", pagesInDb().get(0).folderName);

        // A valid name closes the dialog and is written to every row with createTime 5000, because
        // each page row carries the folderName. The title updates too.
        edit.setText("Contract 2024");
        click(dialog.findViewById(R.id.dialog_normal_positive));
        assertFalse(dialog.isShowing());
        for (Doc doc : pagesInDb()) {
            assertEquals("Contract 2024", doc.folderName);
        }
        assertEquals("Contract 2024", activity.getTitleBar().getTitleView().getText().toString());
        // unique() fails if more than one row matches, so this also checks that document B still
        // has exactly one page and its old name.
        assertEquals("doc B", dao().queryBuilder().where(DocDao.Properties.CreateTime.eq(6000L)).unique().folderName);
    }

    @Test
    public void selectedPagesAreDeletedAndDraggedOrderIsStored() {
        DocChildrenActivity activity = DocsTestKit.openDocument(first);
        RecyclerView list = laidOut(activity);

        // long-press drag as ItemTouchHelper drives it: move first page to the end, then release
        DocsFragment fragment = fragment(activity);
        // onSelectedChanged with ACTION_STATE_DRAG starts the drag the way a long press does; the
        // later assertion shows it also puts the fragment into select mode.
        ItemTouchHelper.Callback drag = dragCallback(fragment);
        drag.onSelectedChanged(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.ACTION_STATE_DRAG);
        // Two single-step moves carry p1 from 0 to 1 and then from 1 to 2. The list is laid out
        // again between them so the view holders match the adapter's new order.
        drag.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        list = laidOut(activity);
        drag.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(2));
        // Stored order is checked only after release and idle, so the new positions are expected
        // to be written when the drag ends.
        drag.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        idle();
        List<Doc> stored = pagesInDb();
        // The stored order p2, p3, p1 means p1 now has the lowest position.
        assertTrue(stored.get(0).originPath.endsWith("p2.png"));
        assertTrue(stored.get(1).originPath.endsWith("p3.png"));
        assertTrue(stored.get(2).originPath.endsWith("p1.png"));
        // the drag entered select mode: every page shows its check box
        assertTrue(fragment.isSelectMode());
        list = laidOut(activity);
        // Badges follow the new order, not the page: position 1 now holds p3 and shows "02".
        assertEquals("02", badge(list, 1));
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.item_documents_checkbox).getVisibility());
        }

        // one page selected, confirm delete
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_documents_image));
        assertEquals("1", ((TextView) activity.findViewById(R.id.docs_bottombar_count)).getText().toString());
        click(activity.findViewById(R.id.docs_bottombar_delete));
        // Delete asks for confirmation, and only the positive button removes rows. p2 goes,
        // leaving p3 and p1, and document B's row is untouched.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_positive));
        idle();
        stored = pagesInDb();
        assertEquals(2, stored.size());
        assertTrue(stored.get(0).originPath.endsWith("p3.png"));
        assertEquals(1, dao().queryBuilder().where(DocDao.Properties.CreateTime.eq(6000L)).count());
    }

    @Test
    public void aDragOverSeveralPlacesMovesOnePageAndKeepsTheOthersInOrder() {
        DocChildrenActivity activity = DocsTestKit.openDocument(first);
        RecyclerView list = laidOut(activity);
        ItemTouchHelper.Callback drag = dragCallback(fragment(activity));
        // A single onMove from 0 straight to 2, with no drag start, still stores p2, p3, p1. The
        // moved page is taken out and put back in, shifting the pages it passed; a swap of the two
        // ends would have given p3 first.
        drag.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(2));
        drag.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        idle();
        List<Doc> stored = pagesInDb();
        assertTrue(stored.get(0).originPath.endsWith("p2.png"));
        assertTrue(stored.get(2).originPath.endsWith("p1.png"));
    }

    @Test
    public void ratingPromptAfterCaptureIsRemembered() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocChildrenActivity.class)
                .putExtra("doc", first).putExtra("show_rating", true);
        // setup() runs the activity up to resumed. idleFor then moves the main looper clock
        // forward 1000 ms so a delayed prompt comes due.
        Robolectric.buildActivity(DocChildrenActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The AppPreferences flag is set once the prompt has shown.
        assertTrue(AppPreferences.getInstance().getBoolean("showed_rating_after_capture", false));
    }

    /**
     * Reads the private dragCallback field by reflection so the test drives the fragment's own
     * callback object. Renaming that field makes these tests fail with an AssertionError.
     */
    private static ItemTouchHelper.Callback dragCallback(DocsFragment fragment) {
        try {
            java.lang.reflect.Field field = DocsFragment.class.getDeclaredField("dragCallback");
            field.setAccessible(true);
            return (ItemTouchHelper.Callback) field.get(fragment);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
