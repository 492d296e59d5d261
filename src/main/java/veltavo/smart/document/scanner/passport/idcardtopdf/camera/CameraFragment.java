/*
 * Runs the camera preview screen. It inflates the layout, binds its views and sets up a CameraView
 * whose callback reports opening, capture, errors and camera2 failure. onResume starts the camera
 * only when camera and storage permission are both held, and asks for them otherwise; onPause
 * stops it. A captured picture triggers a brief shutter overlay through a handler that holds the
 * fragment weakly, and the bytes go to the PictureTakenListener set through CameraControl.
 * showOcrLoading and hideOcrLoading run a looping scan-line animation, and they share the
 * animating flag and loadingAnimator.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.camera;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.BaseFragment;
import veltavo.smart.document.scanner.passport.idcardtopdf.preferences.AppPreferences;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.PermissionUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ToastUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.cameraview.CameraView;

import java.lang.ref.WeakReference;

public class CameraFragment extends BaseFragment
    implements CameraControl   {

  @BindView(R.id.camera) CameraView mCameraView;

  @BindView(R.id.take_pic_bg) View mBgView;

  @BindView(R.id.area_iv) View mFocusView;

  @BindView(R.id.translate_loading) View mOcrLoadingView;

  protected PictureTakenListener pictureListener;
  private FragmentHandler handler;

  /**
   * True while the scan animation should keep restarting. Only hideOcrLoading clears it.
   */
  private boolean animating;
  /**
   * Zero means not yet measured. Both scanMargin and cameraHeight are filled on the first
   * showOcrLoading and kept afterwards.
   */
  int scanMargin;
  int cameraHeight;
  AnimatorSet loadingAnimator;

  /**
   * Binding must come before setupCamera, which reads mCameraView. The handler is created last and
   * is null until this method returns.
   */
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    beforeInflate();
    View view = inflater.inflate(R.layout.fragment_camera, container, false);
    ButterKnife.bind(this, view);
    setupCamera();

    handler = new FragmentHandler(this);
    return view;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  private void setupCamera(){
    mCameraView.addCallback(cameraCallback);
    mCameraView.setManualFocusable(true);
    // Defaults to false; onCamera2Failed() in the camera callback stores true, so every later setup uses the
    // same setting.
    boolean isOnlyUseCamera1 = AppPreferences.getInstance()
      .getBoolean("use_camera1", false);
    mCameraView.setIsOnlyUseCamera1(isOnlyUseCamera1);
  }

  public void showOcrLoading(){
    mOcrLoadingView.setVisibility(View.VISIBLE);
    // The preview height is read only once. With a height of 1600, the line sweeps between -126
    // and 1726, starting and ending just outside the preview.
    if(scanMargin == 0){
      scanMargin = 126;
      cameraHeight = mCameraView.getHeight();
    }
    startLoadingAnimation();
  }

  // Sweeps the scan line down and back up, restarting for as long as animating is set
  private void startLoadingAnimation(){
    animating = true;
    // Each 1 ms rotation flips the view before a 1500 ms sweep, so the downward and upward passes
    // use opposite orientations. One full cycle takes about 3002 ms.
    ObjectAnimator reset = ObjectAnimator.ofFloat(mOcrLoadingView, "rotation", 0f, 180f);
    reset.setDuration(1);

    ObjectAnimator moveBottom = ObjectAnimator.ofFloat(mOcrLoadingView, "translationY", -scanMargin, cameraHeight + scanMargin);
    moveBottom.setDuration(1500);

    ObjectAnimator resetBack = ObjectAnimator.ofFloat(mOcrLoadingView, "rotation", 180f, 0f);
    resetBack.setDuration(1);

    ObjectAnimator moveTop = ObjectAnimator.ofFloat(mOcrLoadingView, "translationY", cameraHeight + scanMargin, -scanMargin);
    moveTop.setDuration(1500);

    // A set kept from an earlier call is reused. playSequentially replaces its child animators.
    if(loadingAnimator == null){
      loadingAnimator = new AnimatorSet();
    }
    loadingAnimator.playSequentially(reset, moveBottom, resetBack, moveTop);
    // A kept set still holds the listener of the last call; one listener restarts it once.
    loadingAnimator.removeAllListeners();
    loadingAnimator.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {

      }

      // Restarting from the end callback makes the cycle loop. Clearing animating lets the current
      // pass end without a restart.
      @Override public void onAnimationEnd(Animator animation) {
        if(animating){
          loadingAnimator.start();
        }
      }

      @Override public void onAnimationCancel(Animator animation) {

      }

      @Override public void onAnimationRepeat(Animator animation) {

      }
    });
    loadingAnimator.start();
  }

  /**
   * animating is cleared before cancel because cancelling delivers an end callback, which would
   * otherwise restart the set. The set is then dropped, so the next showOcrLoading builds a fresh
   * one.
   */
  public void hideOcrLoading(){
    if(loadingAnimator != null){
      animating = false;
      loadingAnimator.cancel();
      loadingAnimator = null;
    }
    mOcrLoadingView.setVisibility(View.GONE);
  }

  /**
   * A null or empty grant array (an interrupted request) counts as refused. Any single denial
   * finishes the activity.
   */
  private void onPermissionsResult(String[] permissions, int[] grantResult){
    boolean isPermissionGranted = grantResult != null && grantResult.length > 0;
    if(isPermissionGranted){
      // One refused permission is enough to treat the whole request as refused.
      for(int result: grantResult){
        if(result != PackageManager.PERMISSION_GRANTED){
          isPermissionGranted = false;
          break;
        }
      }
    }
    if(isPermissionGranted){
      // Stop then start reopens the camera now that it may be used.
      mCameraView.stop();
      mCameraView.start();
    } else {
      finishActivity();
    }
  }

  /**
   * Ends the screen when no camera is available. Otherwise both camera and storage permission must
   * be held before the view is stopped and started again.
   */
  @Override public void onResume() {
    super.onResume();
    LogUtil.logDebug(tag, "onResume");
    if(!PermissionUtil.isCameraAvailable()) {
      ToastUtil.showToast(getActivity(), R.string.permission_deny);
      finishActivity();
    } else if (PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)
      && PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
      mCameraView.stop();
      mCameraView.start();
    } else {
      // The result comes back to onPermissionsResult, which either restarts the camera or closes
      // the screen.
      PermissionUtil.requestPermissions(this, new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, this::onPermissionsResult);
    }
  }

  @Override public void onPause() {
    // The camera is released before the fragment pauses, and onResume opens it again.
    mCameraView.stop();
    super.onPause();
  }

  @Override
  public void setFlashMode(int flashMode) {
    mCameraView.setFlash(flashMode);
  }

  /**
   * Shows the shutter overlay and hides it again 150 ms later, through the same handler that
   * onDestroy clears.
   */
  public void flashShutter(){
    mBgView.setVisibility(View.VISIBLE);
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        mBgView.setVisibility(View.GONE);
      }
    }, 150);
  }

  @Override
  public void setPictureTakenListener(PictureTakenListener listener) {
    pictureListener = listener;
  }

  /**
   * Camera events arrive here. Failures close the activity, and onCamera2Failed also records that
   * later setups use camera1 only.
   */
  private CameraView.Callback cameraCallback = new CameraView.Callback() {
    @Override
    public void onCameraOpened(CameraView cameraView) {
      LogUtil.logDebug(tag, "onCameraOpened");
    }

    @Override
    public void onCameraClosed(CameraView cameraView) {
      LogUtil.logDebug(tag, "onCameraClosed");
    }

    @Override
    public void onPictureTaken(CameraView cameraView, byte[] data, int sensorOrientation) {
      // When data is null the user sees a failure toast, and the view gets the same stop then start
      // pair that runs once permissions are granted.
      if(data == null){
        ToastUtil.showToast(getActivity(), R.string.photo_failure);
        cameraView.stop();
        cameraView.start();
      } else {
        // The shutter flash is queued on the handler, while the overlay is hidden right away. The
        // overlay therefore reappears for 150 ms once the message is handled, after this callback
        // returns.
        handler.sendEmptyMessage(FragmentHandler.MSG_FLASH_SHUTTER);
        mBgView.setVisibility(View.GONE);
        LogUtil.logDebug(tag, "onPictureTaken " + data.length);
        // pictureListener is not null-checked, so it must be set through setPictureTakenListener before
        // any picture arrives.
        pictureListener.onPictureTaken(data);
      }
    }

    @Override
    public void onStartTake() {
      LogUtil.logDebug(tag, "onStartTake");
    }

    @Override
    public void onCameraUnavailable() {
      // The activity is finished before the base callback runs.
      finishActivity();
      super.onCameraUnavailable();
    }

    @Override
    public void onCameraError(RuntimeException e) {
      LogUtil.logException(tag, e);
      // A detached fragment has no activity, so the error is then only logged.
      if(getActivity() != null) {
        getActivity().finish();
      }
    }

    @Override
    public void onCamera2Failed() {
      // Stored before finishing, so setupCamera on the next visit reads true and restricts the
      // view to camera1.
      AppPreferences.getInstance().putBoolean("use_camera1", true);
      if(getActivity() != null){
        getActivity().finish();
      }
    }

    @Override public void onZoomChanged(float value, float thumbHundredth) {

    }
  };

  @Override
  public void onDestroy() {
    // Removing all callbacks and messages drops both queued shutter messages and the delayed hide
    // runnable.
    if(handler != null){
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
    super.onDestroy();
  }

  @Override
  public void takePicture() {
    // Requests made before the camera opens are ignored without notice. Auto focus is switched on
    // right before each capture.
    if(mCameraView != null && mCameraView.isCameraOpened()){
      mCameraView.setAutoFocus(true);
      mCameraView.takePicture();
    }
  }

  private void beforeInflate() {

  }

  // Holds the fragment weakly so pending shutter messages do not leak it
  private static class FragmentHandler extends Handler{

    private WeakReference<CameraFragment> fragmentRef;
    /**
     * The only message code handleMessage acts on. Any other code is ignored.
     */
    public static int MSG_FLASH_SHUTTER = 2;

    private FragmentHandler(CameraFragment fragment){
      fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      // Once the fragment has been collected, queued messages do nothing.
      CameraFragment fragment = fragmentRef == null? null: fragmentRef.get();
      if(fragment == null){
        return ;
      }
      if(msg.what == MSG_FLASH_SHUTTER){
        fragment.flashShutter();
      }
    }
  }
}
