/*
 * Groups the model, presenter and view interfaces of face detection: detect returns a Disposable
 * that the view keeps for cancelling, and the view receives either a result or one of three
 * failure callbacks.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face

import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face.bean.FaceDetectResult
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

interface FaceDetectContract {
    interface FaceDetectModel {
        fun <T> request(path: String, cls: Class<T>, logId: Int): Observable<T>
    }

    interface FacePresenter {
        fun detect(imgPath: String, logId: Int): Disposable?
    }

    interface FaceDetectView {
        fun showDetectResult(detectResult: FaceDetectResult?)

        fun showUploadFailed()

        fun showNetworkError()

        fun onServerError()
    }
}
