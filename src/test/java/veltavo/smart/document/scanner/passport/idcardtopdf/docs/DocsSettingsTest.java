/*
 * Exercises the settings screen. The page-size and margin dialogs update their labels, the choices
 * survive a new SettingsActivity, and they shape the next PDF. The smart-crop and notification
 * switches write preferences, and the bar switch posts or removes a notification. About opens with
 * its version text. The page-size list is measured by hand so its rows exist before they are
 * clicked.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.click;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.page;
import static veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit.waitFor;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.pdf.PdfConfig;
import veltavo.smart.document.scanner.passport.idcardtopdf.pdf.PdfCreateTask;
import veltavo.smart.document.scanner.passport.idcardtopdf.preferences.AppPreferences;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.AboutActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.SettingsActivity;

/** Job 8: settings (page size, margins, smart crop, notification bar) and About. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocsSettingsTest {

    /**
     * Reads the text of a TextView on the settings screen, such as the size and margin labels.
     */
    private static String label(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Measures the view at exactly 800 px wide and up to 1600 px tall. Without this layout, the
     * RecyclerView has no view holders to click.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 800, view.getMeasuredHeight());
    }

    @Test
    public void pageSizeAndMarginChoicesAreShownKeptAndUsedByThePdf() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        click(activity.findViewById(R.id.pdf_size));
        Dialog sizes = ShadowDialog.getLatestDialog();
        RecyclerView list = sizes.findViewById(R.id.rv_page_size);
        layout(list);
        click(list.findViewHolderForAdapterPosition(2).itemView);  // A5
        // Choosing a size closes the dialog.
        assertFalse(sizes.isShowing());
        assertEquals("PDF page size: A5", label(activity, R.id.size));

        click(activity.findViewById(R.id.pdf_marginse));
        Dialog margins = ShadowDialog.getLatestDialog();
        ViewGroup rows = margins.findViewById(R.id.ll_margin);
        // Margin choices are plain children of ll_margin, so no layout is needed before clicking;
        // child 3 is Large.
        click(rows.getChildAt(3));  // Large
        assertEquals("PDF margins: Large", label(activity, R.id.marginse));

        // A new activity reads the stored choices back, so they outlive the first screen.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("PDF page size: A5", label(again, R.id.size));
        assertEquals("PDF margins: Large", label(again, R.id.marginse));

        AtomicReference<String> made = new AtomicReference<>();
        // A PDF made after the choices uses A5 and Large margins.
        PdfConfig.startPdfTask(new PdfCreateTask(
                Collections.singletonList(page("s.png", 200, 200, Color.BLACK).getAbsolutePath()),
                "settings.pdf", (ok, path) -> made.set(path)));
        waitFor("the pdf", () -> made.get() != null);
        PdfReader reader = new PdfReader(made.get());
        assertEquals(420f, reader.getPageSize(1).getWidth(), 1f);
        float[] p = DocsPdfTest.placement(reader, 1);
        // The 200 × 200 square has a free area of 276 × 451 pt, so width is the limit and the
        // image is 276 pt wide.
        assertEquals(420f - 144f, p[0], 0.5f);
        reader.close();
    }

    @Test
    public void switchesStoreTheirChoiceAndDriveTheNotification() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat smartCrop = activity.findViewById(R.id.smart_crop_switch);
        boolean before = smartCrop.isChecked();
        // performClick toggles the switch, so the preference must hold the opposite of its old
        // value, whichever that was.
        smartCrop.performClick();
        // The fallback is the old value, so a missing key fails the check.
        assertEquals(!before, AppPreferences.getInstance().getBoolean("open_smart_crop", before));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        SwitchCompat bar = activity.findViewById(R.id.notification_bar_switch);
        // setChecked alone fires the switch's listener; no click is needed.
        bar.setChecked(true);
        assertTrue(AppPreferences.getInstance().getBoolean("notification_bar", false));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        bar.setChecked(false);
        assertFalse(AppPreferences.getInstance().getBoolean("notification_bar", true));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        click(activity.findViewById(R.id.settings_about));
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Version 1.11.4", ((TextView) aboutActivity.findViewById(R.id.version)).getText().toString());
    }
}
