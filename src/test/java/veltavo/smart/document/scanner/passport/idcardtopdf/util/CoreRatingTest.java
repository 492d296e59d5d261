/*
 * Tests RatingUtil.showRatingDialog and the dialogs it leads to. The call returns the rating
 * dialog or null, judged from AppPreferences keys: whether the user has rated, how many times the
 * dialog has shown and when it last showed. In the dialog, a five-star CustomRatingBar decides
 * what the rate button does. No star keeps the dialog open with a toast, one to four stars replace
 * it with a feedback dialog, and five replace it with a dialog that opens the store page.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.feedback.CustomRatingBar;
import veltavo.smart.document.scanner.passport.idcardtopdf.preferences.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class CoreRatingTest {

    private Activity activity;
    private int statusBarCalls;
    private final RatingUtil.RatingCallback callback = () -> statusBarCalls++;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AppPreferences is one shared instance, so these keys are reset before every test to a
        // never-rated, never-shown state.
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.putBoolean("rating_us", false);
        prefs.putInt("rating_trigger_times", 0);
        prefs.putLong("rating_is_show_today", 0L);
    }

    /**
     * Opens the dialog through the capture trigger and taps the star given. For example, 3 taps
     * child index 2 and must leave 3 selected, while 0 taps none. The idle after the rate button
     * lets queued main-looper work run before the caller looks for the next dialog.
     */
    private Dialog showAndRate(int stars) {
        assertNotNull(RatingUtil.showRatingDialog(activity, RatingUtil.RatingTrigger.SHOW_NOTIFY_BY_CAPTURE, callback));
        Dialog rating = ShadowDialog.getLatestDialog();
        CustomRatingBar bar = rating.findViewById(R.id.ratingbar);
        assertEquals(5, bar.getChildCount());
        if (stars > 0) {
            ((ViewGroup) bar).getChildAt(stars - 1).performClick();
            assertEquals(stars, bar.getCountSelected());
        }
        rating.findViewById(R.id.tv_rateus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return rating;
    }

    @Test
    public void fewerThanFiveStarsAskForFeedback() {
        Dialog rating = showAndRate(3);
        assertFalse(rating.isShowing());
        assertTrue(AppPreferences.getInstance().getBoolean("rating_us", false));
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertNotNull(feedback.findViewById(R.id.et_feedback));

        // An empty box gives the write_down_feedback toast and keeps the dialog open; only
        // non-empty text closes it and runs the callback, once.
        feedback.findViewById(R.id.tv_feedback).performClick();
        assertEquals(activity.getString(R.string.write_down_feedback), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isShowing());
        ((android.widget.EditText) feedback.findViewById(R.id.et_feedback)).setText("too slow");
        feedback.findViewById(R.id.tv_feedback).performClick();
        assertFalse(feedback.isShowing());
        assertEquals(1, statusBarCalls);
    }

    @Test
    public void fiveStarsOpenTheStorePageOfThisApp() {
        // Installing a Play Store package lets the test check that the view intent names that
        // package as its target.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(store);
        showAndRate(5);
        Dialog play = ShadowDialog.getLatestDialog();
        assertNull(play.findViewById(R.id.et_feedback));
        play.findViewById(R.id.tv_feedback).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
        assertFalse(play.isShowing());
    }

    @Test
    public void noStarsKeepsTheDialogOpen() {
        Dialog rating = showAndRate(0);
        assertTrue(rating.isShowing());
        assertEquals(activity.getString(R.string.rate_us_above), ShadowToast.getTextOfLatestToast());
        // With no star chosen, rating_us stays false, so the never-again rule checked in the last
        // test is not set.
        assertFalse(AppPreferences.getInstance().getBoolean("rating_us", false));
    }

    @Test
    public void onceADayThreeTimesInAllAndNeverAfterRating() {
        AppPreferences prefs = AppPreferences.getInstance();
        // These flags start true so the test can see the first shown dialog clear all three while
        // rating_trigger_times goes from 0 to 1.
        prefs.putBoolean("is_previewd", true);
        prefs.putBoolean("is_shared", true);
        prefs.putBoolean("install_app_over_day_frist_open", true);
        assertNotNull(RatingUtil.showRatingDialog(activity, RatingUtil.RatingTrigger.INSTALL_TIME_IS_MORE_THAN_24_HOURS, callback));
        assertEquals(1, prefs.getInt("rating_trigger_times", 0));
        assertFalse(prefs.getBoolean("is_previewd", true));
        assertFalse(prefs.getBoolean("is_shared", true));
        assertFalse(prefs.getBoolean("install_app_over_day_frist_open", true));
        // same day
        assertNull(RatingUtil.showRatingDialog(activity, RatingUtil.RatingTrigger.SHOW_NOTIFY_MORE_THAN_2_TIMES, callback));

        // Moving the last-shown time back two days (2*24*3600*1000 = 172,800,000 ms) lifts the
        // once-a-day block; after two earlier showings this one raises the count to 3.
        prefs.putLong("rating_is_show_today", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        prefs.putInt("rating_trigger_times", 2);
        assertNotNull(RatingUtil.showRatingDialog(activity, RatingUtil.RatingTrigger.SHOW_NOTIFY_MORE_THAN_2_TIMES, callback));
        assertEquals(3, prefs.getInt("rating_trigger_times", 0));
        // With the day block lifted again, a count of 3 alone now gives null, so three showings is
        // the cap.
        prefs.putLong("rating_is_show_today", 0L);
        assertNull(RatingUtil.showRatingDialog(activity, RatingUtil.RatingTrigger.SHOW_NOTIFY_MORE_THAN_2_TIMES, callback));

        // A zero count and no day block still give null once rating_us is true.
        prefs.putInt("rating_trigger_times", 0);
        prefs.putBoolean("rating_us", true);
        assertNull(RatingUtil.showRatingDialog(activity, RatingUtil.RatingTrigger.SHOW_NOTIFY_MORE_THAN_2_TIMES, callback));
    }
}
