/*
 * Exercises the crop screen without going through the camera. setUp writes the drawn page photo
 * into the camera folder under a camera-style name. open builds a CropperActivity for it with
 * smart crop on or off and waits until its CropImageView has crop points. Crop points are in photo
 * pixels, so tests compare them with CameraTestKit.PAGE, and drag converts them to view
 * coordinates to move one by touch. Outcomes are read from the files written next to the photo,
 * the database rows, the activities the cropper asks to start, and its dialogs and toasts.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.cropper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static veltavo.smart.document.scanner.passport.idcardtopdf.camera.CameraTestKit.PAGE;
import static veltavo.smart.document.scanner.passport.idcardtopdf.camera.CameraTestKit.near;
import static veltavo.smart.document.scanner.passport.idcardtopdf.camera.CameraTestKit.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Environment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.ColorUtils;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import me.pqpo.smartcropperlib.view.CropImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;
import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.camera.CameraTestKit;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocChildrenActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit;
import veltavo.smart.document.scanner.passport.idcardtopdf.preferences.AppPreferences;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.FilterActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.FileUtils;

/** Job 4: corner detection, moving, rotating, adsorb, perspective crop, impossible quads, Back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropScreenTest {
    private File origin;
    /**
     * Set by open, which every test calls first.
     */
    private CropperActivity cropper;
    private CropperFragment fragment;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Written where the camera saves shots and named as a single shot would be, so the crop
        // file lands beside it as crop_single_pic_1.jpg.
        origin = CameraTestKit.writeDocumentJpeg(new File(FileUtils.getCameraDir(), "single_pic_1.jpg"));
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private void open(boolean smartCrop) throws InterruptedException {
        // Written before the activity is built, since it decides whether the points start on the
        // detected page or on the whole picture, as the two settings' tests show.
        AppPreferences.getInstance().putBoolean("open_smart_crop", smartCrop);
        // The Doc carries what the camera would set: original path, folder name and creation time.
        Doc doc = new Doc();
        doc.originPath = origin.getPath();
        doc.folderName = "doc 1";
        doc.createTime = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropperActivity.class)
                .putExtra("single_mode", true).putExtra("doc", doc).putExtra("from_main", true);
        cropper = Robolectric.buildActivity(CropperActivity.class, intent).setup().get();
        fragment = (CropperFragment) cropper.getSupportFragmentManager().findFragmentById(R.id.filter_content);
        // Crop points appear once the photo is loaded, so every test starts from a ready view.
        waitFor(() -> fragment.mCropView.getCropPoints() != null);
    }

    private File cropFile() {
        return new File(FileUtils.getCameraDir(), "crop_" + origin.getName());
    }

    private static boolean isRed(int c) {
        // Loose thresholds let JPEG noise through while still telling the red mark from the white
        // page and the dark table.
        return Color.red(c) > 180 && Color.green(c) < 90 && Color.blue(c) < 90;
    }

    private static boolean isWhite(int c) {
        return Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200;
    }

    /** Drags a crop point with the finger from where it is shown to where bitmap pixel (x, y) is shown. */
    private void drag(int index, int x, int y) {
        CropImageView view = fragment.mCropView;
        Matrix toView = new Matrix();
        Bitmap bitmap = fragment.getOriginBitmap();
        // Scales photo pixels to the shown drawable, which may be a resized copy (a 300-wide
        // drawable for the 600-wide photo gives 0.5). The image matrix then places it in the view,
        // and the padding shifts into the view's own coordinates.
        toView.setScale((float) view.getDrawable().getIntrinsicWidth() / bitmap.getWidth(),
                (float) view.getDrawable().getIntrinsicHeight() / bitmap.getHeight());
        toView.postConcat(view.getImageMatrix());
        toView.postTranslate(view.getPaddingLeft(), view.getPaddingTop());
        Point from = view.getCropPoints()[index];
        // The current point and the target are mapped in one call, so the finger goes down on the
        // corner itself.
        float[] p = {from.x, from.y, x, y};
        toView.mapPoints(p);
        // All three events share one timestamp; the move is a single jump from corner to target.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, p[2], p[3], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p[2], p[3], 0));
    }

    @Test
    public void pageCornersAreDetectedAdjustedAndCroppedUpright() throws Exception {
        open(true);
        Point[] detected = fragment.mCropView.getCropPoints();
        for (int i = 0; i < 4; i++) {
            // Checked corner by corner in PAGE's order, allowing 8 pixels either way for the
            // JPEG's soft edges.
            assertTrue("corner " + i + ": " + detected[i], near(PAGE[2 * i], detected[i].x, 8) && near(PAGE[2 * i + 1], detected[i].y, 8));
        }
        // Drags the left-bottom corner onto its exact drawn position; it must then sit within 3
        // pixels, tighter than detection allowed.
        drag(3, PAGE[6], PAGE[7]);
        Point moved = fragment.mCropView.getCropPoints()[3];
        assertTrue(moved.toString(), near(PAGE[6], moved.x, 3) && near(PAGE[7], moved.y, 3));
        Point[] adjusted = fragment.mCropView.getCropPoints().clone();

        cropper.findViewById(R.id.enlarge_size).performClick(); // whole image
        assertFalse(fragment.mCropView.isCropAdjusted());
        cropper.findViewById(R.id.enlarge_size).performClick(); // back to the page
        // The second press brings back exactly the adjusted points, including the dragged corner.
        assertArrayEquals(adjusted, fragment.mCropView.getCropPoints());
        cropper.findViewById(R.id.rotate_img).performClick();
        // One press turns the crop a quarter, which the saved page shows as swapped width and
        // height.
        assertEquals(90, fragment.mCropView.getRotateAngle());

        // "Next" reads on the bar, pressed or not, and its pressed colour differs
        int bar = ((ColorDrawable) cropper.getTitleBar().getToolbar().getBackground()).getColor();
        ColorStateList next = ((TextView) DocsTestKit.menuItem(cropper, 0)).getTextColors();
        int normal = next.getColorForState(new int[0], 0);
        int pressed = next.getColorForState(new int[]{android.R.attr.state_pressed}, 0);
        // ColorUtils.calculateContrast gives the WCAG ratio, from 1 to 21; both states must reach
        // 3.
        assertTrue(ColorUtils.calculateContrast(normal, bar) >= 3 && ColorUtils.calculateContrast(pressed, bar) >= 3);
        assertNotEquals(normal, pressed);
        // The crop frames run at once and wait, queued, for the main thread: only the last one is saved.
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        CameraTestKit.clickTitleMenu(cropper, 0);
        // With the crop on the trampoline, only the filter request is still awaited on the main
        // looper.
        waitFor(() -> shadowOf(cropper).peekNextStartedActivityForResult() != null);
        Intent toFilter = shadowOf(cropper).getNextStartedActivityForResult().intent;
        assertEquals(FilterActivity.class.getName(), toFilter.getComponent().getClassName());
        Bitmap page = BitmapFactory.decodeFile(cropFile().getPath());
        // the page (about 427 x 561) turned a quarter clockwise, its red mark now at the top right
        assertTrue(page.getWidth() + "x" + page.getHeight(), near(561, page.getWidth(), 12) && near(427, page.getHeight(), 12));
        // Eighty pixels in from the top-right corner falls on the red mark, which before the turn
        // lay near the page's left-top corner.
        assertTrue(isRed(page.getPixel(page.getWidth() - 80, 80)));
        // Points 20 pixels in from two opposite corners are white page, so no dark table is left
        // around the crop.
        assertTrue(isWhite(page.getPixel(20, 20)) && isWhite(page.getPixel(page.getWidth() - 20, page.getHeight() - 20)));
    }

    @Test
    public void anImpossibleQuadIsNotCropped() throws Exception {
        open(true);
        Point[] p = fragment.mCropView.getCropPoints();
        // Two of the four sides become the page's diagonals, which cross each other.
        fragment.mCropView.setCropPoints(new Point[]{p[0], p[2], p[1], p[3]}); // crossed sides
        CameraTestKit.clickTitleMenu(cropper, 0);
        // Runs the due tasks once; nothing is awaited, since no crop is expected.
        waitFor(() -> true);
        assertNull(shadowOf(cropper).peekNextStartedActivityForResult());
        assertFalse(cropFile().exists());
    }

    @Test
    public void backAsksToSaveAndSaveStoresThePage() throws Exception {
        open(true);
        // A full back press, down then up, as the key reaches the activity from the window.
        cropper.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        cropper.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(cropper.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Save in the dialog crops with the current points and stores the page.
        CameraTestKit.clickBound(dialog.findViewById(R.id.dialog_normal_positive));
        waitFor(cropper::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        assertEquals(DocChildrenActivity.class.getName(), shadowOf(cropper).getNextStartedActivity().getComponent().getClassName());
        List<Doc> rows = LeApplication.getInstance().getDaoSession().getDocDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals(cropFile().getPath(), rows.get(0).cropPath);
        Bitmap page = BitmapFactory.decodeFile(cropFile().getPath());
        // Without a rotation the page keeps its upright size, about 427 by 561, the reverse of the
        // rotated case.
        assertTrue(near(427, page.getWidth(), 12) && near(561, page.getHeight(), 12));
    }

    @Test
    public void aSaveThatCannotWriteIsReportedAndTheScreenStays() throws Exception {
        open(true);
        assertTrue(new File(cropFile(), "kept").mkdirs()); // the target is a folder, so it can't be written
        // onKeyDown alone is enough to bring up the dialog.
        cropper.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        CameraTestKit.clickBound(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_positive));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // The failed write is reported, nothing is started and no row is written.
        assertEquals(cropper.getString(R.string.crop_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(cropper.isFinishing());
        assertNull(shadowOf(cropper).getNextStartedActivity());
        assertTrue(LeApplication.getInstance().getDaoSession().getDocDao().loadAll().isEmpty());
    }

    @Test
    public void anEditCropWithoutItsPageOnlyClosesTheScreen() throws Exception {
        // open(false) gives a running activity, to which the test then adds a second fragment
        // without a Doc.
        open(false);
        CropperFragment bare = new CropperFragment();
        Bundle args = new Bundle();
        // ORIGIN_FROM is set but no doc argument is given, so the fragment has no page to edit and
        // the screen finishes during the commit.
        args.putBoolean("ORIGIN_FROM", true);
        bare.setArguments(args);
        cropper.getSupportFragmentManager().beginTransaction().add(R.id.filter_content, bare).commitNow();
        assertTrue(cropper.isFinishing());
    }

    @Test
    public void backThenCancelDeletesThePhotoAndSmartCropOffShowsTheWholePicture() throws Exception {
        open(false);
        // With smart crop off the points cover the whole picture, so the crop counts as not
        // adjusted.
        assertFalse(fragment.mCropView.isCropAdjusted());
        cropper.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        CameraTestKit.clickBound(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_negative));
        assertTrue(cropper.isFinishing());
        // Cancel deletes the original photo, since the page was never saved.
        assertFalse(origin.exists());
    }
}
