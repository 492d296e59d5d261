/*
 * Robolectric tests of AlbumSelectActivity. A test ContentProvider registered under the "media"
 * authority serves a fixed list of JPEG paths written to the app's external DCIM folder. The first
 * test checks folder grouping and order, ordered multi-select across folders, and saving the picks
 * as a new document with EXIF rotation applied and DocChildrenActivity opened. The second test
 * passes an existing Doc, checks that empty and undecodable saves report failure, then adds one
 * page with album_select_crop checked and checks its filtered colours. Each step that starts
 * background work is followed by waitFor.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static veltavo.smart.document.scanner.passport.idcardtopdf.filter.FilterTestKit.waitFor;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;
import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocChildrenActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.filter.FilterTestKit;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.AlbumSelectActivity;

/** Job 3: album import from MediaStore (a test provider over real JPEG files). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumImportTest {

    /** MediaStore's images table for the test: one `_data` row per picture file, newest taken first. */
    public static class TestMediaProvider extends ContentProvider {
        /**
         * Static because the provider instance is created by Robolectric, not by the test; setUp
         * clears and refills it before registering the provider.
         */
        static final List<String> paths = new ArrayList<>();

        @Override public boolean onCreate() {
            return true;
        }

        /**
         * Projection, selection, arguments and sort order are all ignored: every query returns all
         * rows in list order with ids from 1, so any sorting the test expects must come from the
         * app.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            for (int i = 0; i < paths.size(); i++) {
                cursor.addRow(new Object[]{i + 1, paths.get(i)});
            }
            return cursor;
        }

        @Override public String getType(Uri uri) {
            // Every URI reports a directory of images.
            return "vnd.android.cursor.dir/image";
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // An insert fails loudly instead of being silently dropped.
            throw new UnsupportedOperationException();
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private File camA;
    private File camB;
    private File docC;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FilterTestKit.armClicks();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The app's external files DCIM folder serves as the picture root; Camera and Docs below
        // it become the album folders.
        File root = RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM");
        camA = FilterTestKit.writeJpeg(new File(root, "Camera/a.jpg"), 300, 400);
        camB = FilterTestKit.writeJpeg(new File(root, "Camera/b.jpg"), 300, 400);
        docC = FilterTestKit.writeJpeg(new File(root, "Docs/c.jpg"), 300, 400);
        // A non-picture file on disk only; it is not in the provider rows, and later serves as an
        // input that cannot be decoded.
        new File(root, "Camera/notes.txt").createNewFile();
        // Only b gets a 90-degree EXIF rotation, so its saved page must come out 400 x 300.
        ExifInterface exif = new ExifInterface(camB.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        camA.setLastModified(1_000_000L);
        // The provider lists a before b, so b coming first in the Camera folder has to come from
        // these times.
        camB.setLastModified(2_000_000L);
        // The list is static, so rows from an earlier test would otherwise remain.
        TestMediaProvider.paths.clear();
        // docC is listed first, yet its Docs folder is expected second.
        TestMediaProvider.paths.add(docC.getPath());
        TestMediaProvider.paths.add(camA.getPath());
        TestMediaProvider.paths.add(camB.getPath());
        // Registering under the "media" authority, the one MediaStore URIs use, sends the
        // activity's image queries to this provider.
        Robolectric.setupContentProvider(TestMediaProvider.class, "media");
    }

    private AlbumSelectActivity open(Intent intent) throws InterruptedException {
        AlbumSelectActivity activity = Robolectric.buildActivity(AlbumSelectActivity.class, intent).setup().get();
        AlbumFragment fragment = fragment(activity);
        // folders stays null until the album load finishes, so the test waits for it.
        waitFor(() -> fragment.folders != null);
        return activity;
    }

    private static AlbumFragment fragment(AlbumSelectActivity activity) {
        return (AlbumFragment) activity.getSupportFragmentManager().findFragmentById(R.id.album_content);
    }

    private static RecyclerView.ViewHolder cell(AlbumFragment fragment, int position) {
        // Laying the list out at 1080 x 1600 creates the view holders; otherwise
        // findViewHolderForAdapterPosition would return null.
        FilterTestKit.layout(fragment.recyclerView, 1080, 1600);
        return fragment.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static void tap(AlbumFragment fragment, int position) throws InterruptedException {
        cell(fragment, position).itemView.findViewById(R.id.item_album_photo_image_view).performClick();
        waitFor(() -> true);
    }

    @Test
    public void selectedPhotosBecomePagesOfANewDocument() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumSelectActivity.class)
                .putExtra("orgin_from_main", true);
        AlbumSelectActivity activity = open(intent);
        AlbumFragment fragment = fragment(activity);

        // Folders per directory, "Camera" first; its pictures newest first, the .txt left out.
        assertEquals(2, fragment.folders.size());
        assertEquals("Camera", fragment.folders.get(0).name);
        assertEquals("Docs", fragment.folders.get(1).name);
        List<Photo> camera = fragment.folders.get(0).photos;
        assertEquals(2, camera.size());
        // b, the newest, comes first although the provider lists a before it.
        assertEquals(camB.getPath(), camera.get(0).path);
        assertEquals("Camera", activity.getTitleBar().getTitle());
        assertEquals(2, fragment.recyclerView.getAdapter().getItemCount());

        // Ordered multi-select: numbers follow the taps and close up when one is dropped.
        tap(fragment, 1);
        tap(fragment, 0);
        // Tapping a (index 1) and then b (index 0) numbers them 1 and 2 in tap order.
        assertEquals(1, camera.get(1).selectOrder);
        assertEquals(2, camera.get(0).selectOrder);
        // Tapping a again deselects it, and b's number closes up from 2 to 1, also in its label.
        tap(fragment, 1);
        assertFalse(camera.get(1).selected);
        assertEquals(1, camera.get(0).selectOrder);
        assertEquals("1", ((TextView) cell(fragment, 0).itemView.findViewById(R.id.item_album_photo_select)).getText().toString());
        // Switching to folder 1 (Docs) shows its single picture.
        activity.onItemSelected(1);
        assertEquals(1, fragment.recyclerView.getAdapter().getItemCount());
        tap(fragment, 0);
        // c gets 2 because b still holds 1: numbering runs across folders.
        assertEquals(2, fragment.folders.get(1).photos.get(0).selectOrder);

        FilterTestKit.clickTitleOk(activity);
        // The save runs in the background; the activity finishes when it is done.
        waitFor(activity::isFinishing);

        List<Doc> rows = LeApplication.getInstance().getDaoSession().getDocDao().loadAll();
        assertEquals(2, rows.size());
        // loadAll's order is not assumed, so the rows are matched by originPath.
        Doc first = rows.get(0).originPath.equals(camB.getPath()) ? rows.get(0) : rows.get(1);
        Doc second = first == rows.get(0) ? rows.get(1) : rows.get(0);
        assertEquals(docC.getPath(), second.originPath);
        // b, picked first, ends up with the larger position of the two.
        assertTrue(first.position > second.position);
        // Both pages share one creation time and folder name: they form a single new document.
        assertEquals(first.createTime, second.createTime);
        assertEquals(first.folderName, second.folderName);
        assertTrue(first.folderName.startsWith("doc "));
        for (Doc doc : rows) {
            assertTrue(new File(doc.cropPath).getName().matches("crop_\\d+"));
        }
        // The EXIF rotation (90 degrees) is applied to the written page.
        Bitmap rotated = BitmapFactory.decodeFile(first.cropPath);
        // After the 90-degree rotation the 300 x 400 source is 400 wide and 300 high.
        assertEquals(400, rotated.getWidth());
        assertEquals(300, rotated.getHeight());
        Bitmap plain = BitmapFactory.decodeFile(second.cropPath);
        assertEquals(300, plain.getWidth());

        // From the main screen, saving opens DocChildrenActivity with the new document as the doc
        // extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocChildrenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(first.originPath, ((Doc) next.getParcelableExtra("doc")).originPath);
    }

    @Test
    public void autoFilterAddsPagesToTheOpenDocument() throws Exception {
        // The parent document is never saved; it only travels in the intent.
        Doc parent = new Doc();
        parent.folderName = "doc parent";
        parent.createTime = 42;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumSelectActivity.class)
                .putExtra("orgin_from_main", false).putExtra("doc", parent);
        AlbumSelectActivity activity = open(intent);
        AlbumFragment fragment = fragment(activity);

        // OK with nothing chosen only says so.
        FilterTestKit.clickTitleOk(activity);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_img_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Saving no photos, or one that can't be decoded, is reported as a failed save.
        AlbumPresenter presenter = (AlbumPresenter) fragment.presenter;
        // Resetting before each save lets the wait see only the toast of that save.
        ShadowToast.reset();
        presenter.saveDocs(new ArrayList<>(), parent, false);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.save_fail), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        List<Photo> broken = new ArrayList<>();
        // notes.txt is an empty file, so it cannot be decoded as a picture.
        broken.add(new Photo(new File(camA.getParentFile(), "notes.txt").getPath()));
        presenter.saveDocs(broken, parent, false);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.save_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((CheckBox) activity.findViewById(R.id.album_select_crop)).setChecked(true);
        // Switches to Docs and picks c.
        activity.onItemSelected(1);
        tap(fragment, 0);
        FilterTestKit.clickTitleOk(activity);
        waitFor(activity::isFinishing);

        List<Doc> rows = LeApplication.getInstance().getDaoSession().getDocDao().loadAll();
        // One row only: the two failed saves wrote nothing.
        assertEquals(1, rows.size());
        assertEquals("doc parent", rows.get(0).folderName);
        assertEquals(42, rows.get(0).createTime);
        // When adding to an open document, no other activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Auto filter (contrast 1.69, saturation 1.18): the red block comes out purer red.
        Bitmap page = BitmapFactory.decodeFile(rows.get(0).cropPath);
        // At (90, 110) the filtered page must be strongly red: red above 230, green below 15.
        int red = page.getPixel(90, 110);
        assertTrue(Color.red(red) > 230);
        assertTrue(Color.green(red) < 15);
    }
}
