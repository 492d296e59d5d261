/*
 * The operations a camera screen exposes: register a picture receiver, take a picture and set the
 * flash.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.camera;

interface CameraControl {

  void setPictureTakenListener(PictureTakenListener pictureTakenListener);

  void takePicture();

  void setFlashMode(int flashMode);
}
