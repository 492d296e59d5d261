/*
 * Receives the raw picture bytes from a successful capture.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.camera;

public interface PictureTakenListener {

  void onPictureTaken(byte[] data);

}
