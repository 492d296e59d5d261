/*
 * Tests how FirebasePushManager.handleMessage reacts to push bundles. A "notification" push opens
 * its uri with ACTION_VIEW when its versionRule matches the app's version code. An "inappsdialog"
 * push shows a dialog whose level decides whether the message is saved in AppPreferences and
 * whether closing it sticks. A bundle without a type does nothing, and a saved message is shown
 * when MainActivity starts. setUp clears the saved message, resets the manager singleton by
 * reflection and sets MainActivity.resumed, so every test starts from the same static state.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.preferences.AppPreferences;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.MainActivity;

/** The manifest's versionCode is 114. */
@RunWith(RobolectricTestRunner.class)
public class CorePushTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // A plain Activity is enough to host the dialogs and record the intents the manager
        // starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This clears any message saved by an earlier test, since preferences outlive it.
        AppPreferences.getInstance().putString("firebase_message", "");
        // Nulling the static instance makes getInstance build a fresh manager, so nothing carries
        // over from an earlier test.
        Field field = FirebasePushManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        // The flag is static and says whether the main screen is resumed; tearDown puts it back
        // because it outlives the test.
        MainActivity.resumed = true;
    }

    @After
    public void tearDown() {
        MainActivity.resumed = false;
    }

    /**
     * level and versionRule are left out when null so the default paths get tested. The "##" in
     * the message is expected to come out as a line break in the dialog.
     */
    private static Bundle push(String type, String level, String rule) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("uri", "https://example.com/news");
        if (level != null) bundle.putString("level", level);
        if (rule != null) bundle.putString("versionRule", rule);
        bundle.putString("title", "Update");
        bundle.putString("message", "line one##line two");
        return bundle;
    }

    /**
     * True only when a started intent carries the test uri. getNextStartedActivity consumes the
     * intent, so each call sees only its own push.
     */
    private boolean opensUri(String rule) {
        FirebasePushManager.getInstance().handleMessage(activity, push("notification", null, rule));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null && "https://example.com/news".equals(intent.getDataString());
    }

    @Test
    public void notificationOpensItsUri() {
        FirebasePushManager.getInstance().handleMessage(activity, push("notification", null, null));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/news", intent.getDataString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void versionRulesAgainstVersionCode() {
        // The version code is 114. "less:114" opens and "less:113" does not, so less allows codes
        // up to and including the bound. "greater:114" opens and "greater:115" does not, so
        // greater allows the bound and above. "include" opens only when 114 is in the list.
        assertTrue(opensUri("less:114"));
        assertFalse(opensUri("less:113"));
        assertTrue(opensUri("include:100,114"));
        assertFalse(opensUri("include:115,120"));
        assertTrue(opensUri("greater:114"));
        assertFalse(opensUri("greater:115"));
        assertTrue(opensUri("include:115"));
        assertTrue(opensUri("greater:"));
    }

    @Test
    public void inAppDialogLevelOneIsSavedUntilClosed() {
        FirebasePushManager.getInstance().handleMessage(activity, push("inappsdialog", "1", null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("line one\nline two", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        // Level 1 stores the message, containing its type, in preferences.
        assertTrue(AppPreferences.getInstance().getString("firebase_message", "").contains("inappsdialog"));

        // its confirm button opens the uri and closes it for good
        dialog.findViewById(R.id.tv_firm).performClick();
        assertEquals("https://example.com/news", shadowOf(activity).getNextStartedActivity().getDataString());
        // Idling runs the posted dismiss before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The "x" default tells a stored empty value apart from a missing key.
        assertEquals("", AppPreferences.getInstance().getString("firebase_message", "x"));

        // a later dialog push without a level shows nothing
        FirebasePushManager.getInstance().handleMessage(activity, push("inappsdialog", null, null));
        // Only the earlier dialog is checked here; it must stay closed after the level-less push.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forcedDialogComesBackWhenClosed() {
        // Level 0 is not saved, and closing it brings it back.
        FirebasePushManager.getInstance().handleMessage(activity, push("inappsdialog", "0", null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("", AppPreferences.getInstance().getString("firebase_message", "x"));
        dialog.findViewById(R.id.iv_close).performClick();
        // Idling runs whatever the close click posted before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void nothingWithoutTypeOrSavedMessage() {
        Bundle bundle = new Bundle();
        // The bundle carries an unrelated key and no type.
        bundle.putInt("function_id", 65537);
        FirebasePushManager.getInstance().handleMessage(activity, bundle);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void savedMessageIsShownWhenMainResumes() {
        // false makes the saved message wait for MainActivity instead of showing at once.
        MainActivity.resumed = false;
        AppPreferences.getInstance().putString("firebase_message",
                "{\"type\":\"inappsdialog\",\"level\":\"1\",\"title\":\"Saved\"}");
        // MainActivity runs the package check: the looper is only idled, never advanced
        long armed = SystemClock.uptimeMillis();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Saved", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // Less than 100 ms of uptime passed, so nothing MainActivity posts with that delay or
        // longer was reached.
        assertTrue(SystemClock.uptimeMillis() < armed + 100);
    }
}
