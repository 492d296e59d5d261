package veltavo.smart.document.scanner.passport.idcardtopdf.camera;

/**
 * Operations a host uses to drive the camera fragment.
 */
interface CameraControl {

  void setPictureListener(PictureTakenListener pictureTakenListener);

  void autoFocus();

  void setFlash(int position);
}
