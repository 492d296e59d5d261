/*
 * Declares a source of camera frames that hands them to a FrameListener.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.camera;

interface CameraSource {

    void setFrameListener(FrameListener listener);
}
