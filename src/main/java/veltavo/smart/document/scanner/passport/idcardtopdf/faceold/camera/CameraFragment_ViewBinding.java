/*
 * Binds CameraFragment's three views and three click handlers from the inflated layout, and
 * unbind() undoes that work. The findRequired calls look up each id in source; the description
 * string names the field or method that the view is meant for. Clicks go through
 * DebouncingOnClickListener, which ButterKnife uses to drop rapid repeated clicks.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.camera;

import android.view.View;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.view.CoverView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.cameraview.CameraView;

public class CameraFragment_ViewBinding implements Unbinder {
  private CameraFragment target;

  /**
   * The clickable views are kept so unbind() can remove their listeners.
   */
  private View takePictureView;

  private View changeCameraView;

  private View albumView;

  public CameraFragment_ViewBinding(final CameraFragment target, View source) {
    this.target = target;

    View view;
    target.mCameraView = Utils.findRequiredViewAsType(source, R.id.camera, "field 'mCameraView'", CameraView.class);
    target.mCoverView = Utils.findRequiredViewAsType(source, R.id.cover_view, "field 'mCoverView'", CoverView.class);
    target.mBlackView = Utils.findRequiredView(source, R.id.v_black, "field 'mBlackView'");
    view = Utils.findRequiredView(source, R.id.iv_take_picture, "method 'takePicture'");
    takePictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takePicture();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_change_camera, "method 'changeCamera'");
    changeCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_album, "method 'openAlbum'");
    albumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openAlbum();
      }
    });
  }

  @Override
  public void unbind() {
    CameraFragment target = this.target;
    // A second unbind() throws, because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields are cleared is what makes any later unbind() call throw.
    this.target = null;

    target.mCameraView = null;
    target.mCoverView = null;
    target.mBlackView = null;

    takePictureView.setOnClickListener(null);
    takePictureView = null;
    changeCameraView.setOnClickListener(null);
    changeCameraView = null;
    albumView.setOnClickListener(null);
    albumView = null;
  }
}
