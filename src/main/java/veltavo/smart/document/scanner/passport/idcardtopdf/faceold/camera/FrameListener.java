package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.camera;

public interface FrameListener {

    /**
     * Called once per frame with the raw frame bytes and the facing of the camera that took it.
     */
    void onFrame(byte[] frame, int cameraFacing);
}
