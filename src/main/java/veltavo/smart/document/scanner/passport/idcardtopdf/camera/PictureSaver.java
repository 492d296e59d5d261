package veltavo.smart.document.scanner.passport.idcardtopdf.camera;

import android.util.Log;

import veltavo.smart.document.scanner.passport.idcardtopdf.util.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class PictureSaver implements PictureContract.SaveCallback {
  private final String tag = getClass().getSimpleName();
  private final PictureContract.SaveView callback;

  /**
   * Hands itself to the view as soon as it is built.
   */
  public PictureSaver(PictureContract.SaveView callback){
    this.callback = callback;
    callback.accept(this);
  }

  @Override
  public void savePicture(byte[] data, String name) {
    Observable.create((ObservableOnSubscribe<String>) emitter -> writeFile(name, data, emitter))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((s) -> onFileSaved(s), (e) -> onSaveError(e));
  }

  private void writeFile(String name, byte[] data, ObservableEmitter<String> emitter) {
    File dir = FileUtils.getCameraDir();
    // name is a base name: "scan1" becomes scan1.jpg in the camera directory. Any existing file
    // with that name is replaced.
    File file = new File(dir, name + ".jpg");
    if(file.exists()){
      file.delete();
    }
    OutputStream os = null;
    try {
      os = new FileOutputStream(file);
      os.write(data);
      os.close();
    } catch (IOException e) {
      Log.w(tag, "Cannot write to " + file, e);
      // The file may exist with a truncated picture, so a failed write is an error.
      emitter.onError(e);
      return;
    } finally {
      if (os != null) {
        try {
          os.close();
        } catch (IOException e) {
          // Ignore
        }
      }
      if (file.exists()) {
        Log.d(tag, "file path:" + file.getAbsolutePath() + "\n file exist:" + file.exists());
      }
    }

    // After a completed write, success depends on whether the file exists.
    if(file.exists()){
      emitter.onNext(file.getAbsolutePath());
    } else {
      emitter.onError(new Throwable());
    }
  }

  private void onFileSaved(String s) {
    callback.onPictureSaved(s);
  }

  /**
   * Every failure reaches the view as a null path, and the throwable is dropped.
   */
  private void onSaveError(Throwable throwable) {
    callback.onPictureSaved(null);
  }
}
