/*
 * Drives the app's dialogs on an AboutActivity. LeDialog and its LeEditDialog subtype report
 * button taps to a DialogListener, and LoadingDialog is shown in modes 2, 0 and -1, with or
 * without a cancel listener. Every callback appends to calls, so one string comparison checks both
 * which callbacks ran and their order. After each test, Glide is torn down, since LoadingDialog
 * loads its gif through it.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.AboutActivity;

/** Issue 3 job 9: LeDialog / LeEditDialog buttons and LoadingDialog modes and cancel. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsDialogsTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets a fresh activity
     * and an empty calls list.
     */
    private final Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
    private final List<String> calls = new ArrayList<>();
    private final LeDialog.DialogListener listener = new LeDialog.DialogListener() {
        @Override
        public void onNegative() {
            calls.add("negative");
        }

        @Override
        public void onPositive(String str) {
            calls.add("positive:" + str);
        }
    };

    @After
    public void tearDown() {
        // Glide.tearDown drops Glide's process-wide instance, so a gif load started in one test
        // cannot finish in the next.
        Glide.tearDown();
    }

    private void show(LeDialog dialog) {
        dialog.show();
        // Lets the window attach its views, as on a device.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(LeDialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // ButterKnife's click debounce is lifted by a task on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void leDialogButtonsCloseThenReportTheText() {
        LeDialog dialog = new LeDialog(activity);
        dialog.setText("Delete 2 documents?");
        dialog.setListener(listener);
        show(dialog);
        click(dialog, R.id.dialog_normal_positive);
        // The positive button closes the dialog and passes the dialog's own text as its argument.
        assertFalse(dialog.isShowing());
        assertEquals("positive:Delete 2 documents?", calls.get(0));
    }

    @Test
    public void leEditDialogReportsTheInputAndCanStayOpen() {
        LeEditDialog dialog = new LeEditDialog(activity);
        dialog.setText("doc 01-02");
        // With closing on buttons turned off, both taps below are reported while the dialog stays
        // showing.
        dialog.setDismissOnButton(false);
        dialog.setListener(listener);
        show(dialog);
        EditText edit = dialog.findViewById(R.id.dialog_normal_edit);
        // The cursor starts after the preset text: "doc 01-02" has 9 characters.
        assertEquals("doc 01-02".length(), edit.getSelectionStart());
        edit.setText("receipts");
        click(dialog, R.id.dialog_normal_positive);
        click(dialog, R.id.dialog_normal_negative);
        assertTrue(dialog.isShowing());
        assertEquals("[positive:receipts, negative]", calls.toString());
    }

    @Test
    public void loadingDialogModesAndOneCancelCallback() throws InterruptedException {
        // The true argument gives the cancelable overlay that the tap below relies on; the
        // one-argument constructor further down gives a root that is not clickable and no cancel
        // button.
        LoadingDialog loading = new LoadingDialog(activity, true);
        loading.showMode(2, d -> calls.add("cancelled"));
        assertTrue(loading.dialog.isShowing());
        assertEquals(View.VISIBLE, loading.cancelButton.getVisibility());
        // The mode's gif is loaded through GlideHelper at 53dp.
        for (int i = 0; i < 300 && !(loading.loadingGif.getDrawable() instanceof GifDrawable); i++) {
            // Glide decodes off the main thread, so each of up to 300 rounds runs the main looper
            // and then sleeps 20 ms, about 6 s at most, until the gif reaches the view.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        GifDrawable gif = (GifDrawable) loading.loadingGif.getDrawable();
        assertEquals(2, gif.getFrameCount());
        assertEquals(53, gif.getIntrinsicWidth());
        // A tap anywhere on a cancelable overlay cancels it.
        loading.rootView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.dialog.isShowing());

        // Mode 0 is shown with no listener. After both the tap and this cancel the list holds a
        // single "cancelled", so the mode-2 listener is reported once and not reused here.
        loading.showMode(0);
        assertEquals(View.GONE, loading.cancelButton.getVisibility());
        loading.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancelled]", calls.toString());
        // The transparent mode delivers its cancel callback too.
        loading.showMode(-1, d -> calls.add("transparent"));
        loading.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancelled, transparent]", calls.toString());

        LoadingDialog blocking = new LoadingDialog(activity);
        blocking.show();
        assertFalse(blocking.rootView.isClickable());
        assertEquals(View.GONE, blocking.cancelButton.getVisibility());
        blocking.cancel();
        assertFalse(blocking.dialog.isShowing());
    }
}
