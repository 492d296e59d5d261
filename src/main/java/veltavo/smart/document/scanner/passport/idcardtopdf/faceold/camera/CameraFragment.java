/*
 * Wraps a CameraView that takes pictures, switches between front and back cameras, and opens the
 * album picker. On resume it checks that a camera exists and that both CAMERA and
 * WRITE_EXTERNAL_STORAGE are granted, requests them if not, and otherwise restarts the preview;
 * onPause and onStop stop the preview. When a shot is taken, onStartTake plays a black fade over
 * the preview, then onPictureTaken hides the black view and passes the JPEG bytes and camera
 * facing to the FrameListener set through setFrameListener. Camera errors, an unavailable camera
 * and a refused permission all end the host activity.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.camera;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.Analytics;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.base.BaseFragment;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceconvert.ImagePicker;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.view.CoverView;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.DisplayUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.PermissionUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ToastUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.cameraview.CameraView;

public class CameraFragment extends BaseFragment implements CameraSource {

    @BindView(R.id.camera)
    CameraView mCameraView;
    @BindView(R.id.cover_view)
    CoverView mCoverView;
    @BindView(R.id.v_black)
    View mBlackView;
    /**
     * Set by the host through setFrameListener; onPictureTaken calls it without a null check, so
     * it must be set before a capture completes.
     */
    protected FrameListener pictureCallback;
    private ValueAnimator blackFadeAnimator;
    /**
     * Stays null when the host is not a CameraActivity.
     */
    private CameraActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CameraActivity) {
            activity = (CameraActivity) context;
        }
    }

    @OnClick(R.id.iv_take_picture)
    public void takePicture() {
        LogUtil.logDebug("CameraFragment", "takePicture");
        // mCameraView is null before the views are bound and after the binding has cleared them,
        // so a late click does nothing.
        if (mCameraView != null) {
            // Taking a picture and switching facing both do nothing unless mCameraView.isCameraOpened() returns
            // true.
            if (mCameraView.isCameraOpened()) {
                Analytics.getInstance().trackEvent("older_photo_take");
                // Autofocus is switched on just before each capture.
                mCameraView.setAutoFocus(true);
                mCameraView.takePicture();
            }
        }
    }

    @OnClick(R.id.iv_change_camera)
    public void changeCamera() {
        if (mCameraView != null) {
            if (mCameraView.isCameraOpened()) {
                // Toggle the camera facing
                if (mCameraView.getFacing() == CameraView.FACING_BACK) {
                    mCameraView.setFacing(CameraView.FACING_FRONT);
                } else {
                    mCameraView.setFacing(CameraView.FACING_BACK);
                }
            }
        }
    }

    @OnClick(R.id.iv_album)
    public void openAlbum() {
        Activity activity = getBaseActivity();
        if (activity != null) {
            // 100 is the request code that CameraActivity.onActivityResult treats as an album
            // pick, and the resulting image goes straight to cropping.
            ImagePicker.pickImage(activity, 100);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.old_fragment_camera, container, false);
        ButterKnife.bind(this, view);
        setupCameraView();
        setupCoverView();
        return view;
    }

    private void setupCameraView() {
        mCameraView.addCallback(cameraListener);
        mCameraView.setMaxPictureSize(false);
        mCameraView.setManualFocusable(true);
    }

    private void setupCoverView() {
        mCoverView.setImage(R.drawable.old_cover_pic);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logDebug("CameraFragment", "onResume");
        // With no usable camera the screen shows a toast and closes before any permission is
        // requested.
        if (!PermissionUtil.isCameraAvailable()) {
            ToastUtil.showToast(getActivity(), R.string.permission_deny);
            finishActivity();
            return;
        }
        // If either permission is missing, both are requested, and the preview is then started
        // only from onPermissionResult.
        if (!PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)
                || !PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtil.requestPermissions(this, new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    (permissions, grantResults) -> onPermissionResult(permissions, grantResults));
        } else {
            // Stopping before starting restarts the preview even if it is already open.
            mCameraView.stop();
            mCameraView.start();
        }
    }

    private void onPermissionResult(String[] permissions, int[] grantResults) {
        // Null or empty grant results (an interrupted request) count as refused.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            // One refusal is enough: results {GRANTED, DENIED} set granted to false, and the
            // activity finishes.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            mCameraView.stop();
            mCameraView.start();
        } else {
            finishActivity();
        }
    }

    @Override
    public void onPause() {
        mCameraView.stop();
        super.onPause();
    }

    @Override
    public void onStop() {
        mCameraView.stop();
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling the fade when the fragment detaches runs its cancel listener, which sets the
        // black view to GONE.
        if (blackFadeAnimator != null) {
            blackFadeAnimator.cancel();
            blackFadeAnimator = null;
        }
    }

    @Override
    public void setFrameListener(FrameListener pictureCallback) {
        this.pictureCallback = pictureCallback;
    }

    private CameraView.Callback cameraListener = new CameraView.Callback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
            LogUtil.logDebug("CameraFragment", "onCameraOpened");
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            LogUtil.logDebug("CameraFragment", "onCameraClosed");
        }

        @Override
        public void onPictureTaken(CameraView cameraView, byte[] data, int cameraFacing) {
            // A null frame stops and starts the camera and delivers nothing.
            if (data == null) {
                cameraView.stop();
                cameraView.start();
                return;
            }
            // The black view is hidden as soon as the picture arrives, even if the fade has not
            // yet ended, so it never covers the preview after a capture.
            if (mBlackView.getVisibility() == View.VISIBLE) {
                LogUtil.logDebug("CameraFragment", "mBlackView setInvisible");
                mBlackView.setVisibility(View.GONE);
            }
            LogUtil.logDebug("CameraFragment", "onPictureTaken " + data.length);
            pictureCallback.onFrame(data, cameraFacing);
        }

        @Override
        public void onStartTake() {
            LogUtil.logDebug("CameraFragment", "onStartTake");
            // The shutter event starts the black fade before the picture data arrives.
            CameraFragment.this.startBlackFade();
        }

        @Override
        public void onZoomChanged(float scaleZoom, float rawZoom) {

        }

        @Override
        public void onCameraUnavailable() {
            // Closes the host activity, then runs the library's default handling.
            finishActivity();
            super.onCameraUnavailable();
        }

        @Override
        public void onCameraError(RuntimeException e) {
            LogUtil.logException("CameraFragment", e);
            // getActivity() is null once the fragment is detached, so a late error does nothing.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        @Override
        public void onCamera2Failed() {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

    };

    public void startBlackFade() {
        // A new animator is built for each shot. Alpha is 1 - val, so the view starts opaque and
        // fades out; for example, val 0.25 gives alpha 0.75.
        blackFadeAnimator = ValueAnimator.ofFloat(0f, 1f);
        blackFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                mBlackView.setAlpha(1f - val);
            }
        });
        blackFadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtil.logDebug("CameraFragment", "onAnimationStart");
                // The view becomes visible at the start and is set to GONE again on end or cancel.
                mBlackView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.logDebug("CameraFragment", "onAnimationEnd");
                mBlackView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mBlackView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        LogUtil.logDebug("CameraFragment", "MODE:" + DisplayUtil.getDeviceModel());
        // One specific device model gets a 100 ms fade; all others get 300 ms.
        if ("SM-J7108".equals(DisplayUtil.getDeviceModel())) {
            blackFadeAnimator.setDuration(100);
        } else {
            blackFadeAnimator.setDuration(300);
        }
        blackFadeAnimator.start();
    }

}
