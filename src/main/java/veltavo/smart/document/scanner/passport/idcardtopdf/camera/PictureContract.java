/*
 * Pairs a saver, which writes picture bytes under a base name, with a view told the saved path or
 * null.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.camera;

import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.Callback;

public interface PictureContract {

  interface SaveCallback{
    void savePicture(byte[] data, String name);
  }

  interface SaveView extends Callback<SaveCallback> {
    void onPictureSaved(String path);
  }
}
