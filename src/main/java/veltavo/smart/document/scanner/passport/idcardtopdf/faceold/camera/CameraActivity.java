/*
 * Runs a camera screen that captures up to two photos in turn, tracked by mode 1 and mode 2, and
 * sends each one to a crop screen. The activity attaches a CameraFragment, or reuses one already
 * restored, and registers pictureCallback on it through CameraSource. Each captured JPEG byte
 * array reaches processCapturedImage, which writes it to the first or second image file according
 * to mode and starts CropActivity with request code 101. The crop result decides whether to move
 * to mode 2, return to mode 1, or finish. Album picks come back under request code 100 and go
 * straight to cropping, and finish() is overridden so that it always reports RESULT_OK.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.camera;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.Analytics;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.base.BaseTitleActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceconvert.FileUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceconvert.ImagePicker;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;

import butterknife.ButterKnife;

import com.google.android.cameraview.CameraView;
import com.sollavex.common.lib.android.image.util.ImageUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class CameraActivity extends BaseTitleActivity {

    private final String tag = getClass().getSimpleName();
    private Fragment cameraFragment;
    private Animator flipAnimator;

    /**
     * faceType and faceNumber are read from the launch intent in initViews and passed on to
     * CropActivity unchanged; mode is 1 or 2 and chooses which image slot a capture is written to.
     */
    public int faceType;
    public int faceNumber;
    public int mode = 1;

    /**
     * Receives frames from the fragment and passes them straight on; it must be registered with
     * the fragment before the first picture arrives.
     */
    private FrameListener pictureCallback = new FrameListener() {
        @Override
        public void onFrame(byte[] frame, int cameraFacing) {
            LogUtil.logDebug(tag, "onPictureTaken " + frame.length);
            processCapturedImage(frame, cameraFacing);
        }
    };

    /**
     * The extra keys come from string resources, so this sender and initViews read matching keys;
     * the result comes back to the caller under requestCode.
     */
    public static void start(Activity activity, int faceType, int faceNumber, int requestCode) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(
                activity.getResources().getString(R.string.extra_key_face_type), faceType);
        intent.putExtra(
                activity.getResources().getString(R.string.extra_key_face_number), faceNumber);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_activity_camera);
        initViews();
        ButterKnife.bind(this);
        setupTitleBar();
        setupCameraFragment();
        Analytics.getInstance().trackEvent("older_page_show");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flipAnimator != null) {
            flipAnimator.cancel();
            flipAnimator = null;
        }
    }

    @Override
    public boolean isImmersionEnabled() {
        return false;
    }

    private void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras default to faceType 0 and faceNumber 1; with no intent at all, both
            // fields keep their field defaults of 0.
            faceType = intent.getIntExtra(getString(R.string.extra_key_face_type), 0);
            faceNumber = intent.getIntExtra(getString(R.string.extra_key_face_number), 1);
        }
        setMode(1);
    }

    private void setupTitleBar() {
        titleBar.setBackVisible(false);
        titleBar.setTitleSize(18);
        titleBar.refresh();
    }

    private void setupCameraFragment() {
        // Looking the fragment up first means that after recreation the restored instance is
        // reused instead of a second one being added over it.
        cameraFragment = getSupportFragmentManager().findFragmentById(R.id.camera_layout);
        if (cameraFragment == null) {
            cameraFragment = new CameraFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.camera_layout, cameraFragment)
                    .commit();
        }

        // A restored fragment has no listener yet, so it is registered here on both paths.
        if (cameraFragment instanceof CameraSource) {
            ((CameraSource) cameraFragment).setFrameListener(pictureCallback);
        }
    }

    private void processCapturedImage(byte[] data, int cameraFacing) {

        Bitmap bitmap;
        Matrix matrix;
        String filePath = "";

        // Only front-facing captures are decoded and transformed; back-facing bytes are saved to
        // disk exactly as received.
        if (cameraFacing == CameraView.FACING_FRONT) {
            ByteArrayInputStream bis = null;
            int orientation = 0;

            try {
                bis = new ByteArrayInputStream(data);
                // If reading EXIF throws, orientation stays 0 and only the mirror is applied.
                orientation = ImageUtil.getExifOrientation(bis);
                LogUtil.logDebug(tag, "getExifOrientation:" + orientation);
            } catch (Exception e) {
                LogUtil.logException(tag, e);
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Mirror horizontally and undo the EXIF rotation
            matrix = new Matrix();
            // The flip is applied first and the rotation after it; for example, EXIF orientation
            // 90 mirrors the image and then rotates it by -90 degrees.
            matrix.preScale(-1, 1);
            if (orientation != 0) {
                matrix.postRotate(-orientation);
            }

            try {
                // On OutOfMemoryError the capture is dropped and no crop screen opens.
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (OutOfMemoryError e) {
                LogUtil.logException(tag, e);
                System.gc();
                return;
            }

            Bitmap rotatedBitmap;
            try {
                // On OutOfMemoryError the decoded source is recycled before returning, so neither
                // bitmap stays alive.
                rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);
            } catch (OutOfMemoryError e) {
                LogUtil.logException(tag, e);
                ImageUtil.recycleBitmap(bitmap);
                System.gc();
                return;
            }

            ImageUtil.recycleBitmap(bitmap);

            // Any mode other than 1 or 2 leaves filePath empty, and openCrop is still called with
            // it.
            if (mode == 1) {
                FileUtil.saveFirstBitmap(this, rotatedBitmap);
                filePath = FileUtil.getFirstImagePath(this);
            } else if (mode == 2) {
                FileUtil.saveSecondBitmap(this, rotatedBitmap);
                filePath = FileUtil.getSecondImagePath(this);
            }

        } else {
            if (mode == 1) {
                FileUtil.saveFirstBytes(this, data);
                filePath = FileUtil.getFirstImagePath(this);
            } else if (mode == 2) {
                FileUtil.saveSecondBytes(this, data);
                filePath = FileUtil.getSecondImagePath(this);
            }
        }

        openCrop(filePath);
    }

    private void openCrop(String selectedFilePath) {
        // Request code 101 is the one that onActivityResult treats as a crop result.
        CropActivity.start(this, faceType, selectedFilePath, faceNumber, mode, 101);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // 100 is the album pick started by the fragment; a null intent does nothing, and
            // resultCode is not checked here.
            case 100:
                if (intent != null) {
                    String imagePath = ImagePicker.getImagePath(this, intent);
                    openCrop(imagePath);
                    LogUtil.logDebug(tag, "选中的相册图片：" + imagePath);
                }
                break;
            case 101:
                // Non-OK crop results are ignored and the camera stays open. The branches are
                // tested in order: choose_second moves to mode 2, choose_first finishes when
                // faceType is 6 and otherwise returns to mode 1, and with neither flag set,
                // faceType 6 finishes with close_artist_select set to true while any other
                // faceType simply finishes.
                if (resultCode == RESULT_OK) {
                    if (intent != null && intent.getBooleanExtra(
                            getString(R.string.extra_key_choose_second), false)) {
                        setMode(2);
                    } else if (intent != null && intent.getBooleanExtra(
                            getString(R.string.extra_key_choose_first), false)) {
                        if (faceType == 6) {
                            finish();
                        } else {
                            setMode(1);
                        }
                    } else if (faceType == 6) {
                        if (intent == null) {
                            intent = new Intent();
                        }
                        intent.putExtra(getString(R.string.extra_key_close_artist_select), true);
                        finishWithIntent(intent);
                    } else {
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In mode 2, Back plays the flip and returns to mode 1 instead of leaving the screen.
        if (mode == 2) {
            flipBack();
        } else {
            super.onBackPressed();
        }
    }

    public void finishWithIntent(Intent intent) {
        if (intent != null) {
            // Replacing the activity intent makes the finish() override return this intent as the
            // result.
            setIntent(intent);
        }
        finish();
    }

    @Override
    public void finish() {
        // Every finish() returns RESULT_OK with getIntent(), which is the launch intent unless
        // finishWithIntent has replaced it.
        setResult(RESULT_OK, getIntent());
        super.finish();
    }

    private void flipBack() {
        // The animator is created once and reused. Its 0 to 1 values are never read, and it serves
        // only as a 300 ms timer that hides the camera fragment at the start, shows it again at
        // the end and then sets mode 1.
        if (flipAnimator == null) {
            flipAnimator = ObjectAnimator.ofInt(0, 1);
            flipAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .hide(cameraFragment)
                            .commit();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .show(cameraFragment)
                            .commit();
                    setMode(1);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            flipAnimator.setDuration(300);
        }
        flipAnimator.start();
    }

    /**
     * In mode 1 the title changes only for faceType 1, 2, 4, 5 or 6; any other faceType keeps the
     * current title.
     */
    private void setMode(int mode) {
        this.mode = mode;
        if (this.mode == 1) {
            switch (faceType) {
                case 1:
                case 2:
                case 4:
                case 5:
                case 6:
                    setTitle(R.string.the_first_player);
                    break;
            }
        } else if (this.mode == 2) {
            switch (faceType) {
                default:
                    break;
            }
        }
    }

}
