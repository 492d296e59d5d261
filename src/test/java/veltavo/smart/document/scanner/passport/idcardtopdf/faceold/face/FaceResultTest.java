/*
 * Robolectric tests of the result screen. Each test saves a drawn face as the first bitmap and
 * opens FaceOlderResultActivity without extras. One test checks the square avatar, that the share
 * file exists before sharing, and the ACTION_SEND intent inside the chooser. The other checks that
 * retest finishes with RESULT_OK and the choose_first flag.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.FaceTestSupport;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceconvert.FileUtil;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The result screen shows the aged picture, shares it and starts again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceResultTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private FaceOlderResultActivity start() {
        // The screen loads this saved bitmap, so it must be written before the activity is built.
        FileUtil.saveFirstBitmap(context, FaceTestSupport.drawFace(250, 250, 125, 130, 1.2f));
        return Robolectric.buildActivity(FaceOlderResultActivity.class).setup().get();
    }

    @Test
    public void showsPictureAndSharesTheSavedFile() {
        FaceOlderResultActivity activity = start();
        ImageView avatar = activity.findViewById(R.id.iv_avatar_1);
        assertNotNull(avatar.getDrawable());
        // The avatar is laid out as a square: its width and height params are equal.
        assertEquals(avatar.getLayoutParams().width, avatar.getLayoutParams().height);

        activity.findViewById(R.id.title_settings).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The share file already has content as soon as the dialog shows, before any share click.
        assertTrue(new File(activity.getSharePath()).length() > 0);

        dialog.findViewById(R.id.tv_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream Uri ends with the share_image string resource.
        assertTrue(stream.toString().endsWith(context.getString(R.string.share_image)));
    }

    @Test
    public void retestAsksTheCameraForANewPhoto() {
        FaceOlderResultActivity activity = start();
        activity.findViewById(R.id.tv_retest).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result carries choose_first = true, read with a default of false, so a missing extra
        // fails the test.
        assertTrue(shadow.getResultIntent().getBooleanExtra(context.getString(R.string.extra_key_choose_first), false));
        assertTrue(activity.isFinishing());
    }
}
