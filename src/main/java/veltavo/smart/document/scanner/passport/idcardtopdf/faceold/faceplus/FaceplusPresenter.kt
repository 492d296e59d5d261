/*
 * Presenter that runs one face detection request per detect call and reports the outcome to the
 * view. It checks connectivity, asks the model for a result, then filters it: only results
 * ResultValidator flags that contain at least one face are converted and shown, while the rest
 * trigger a server error or an upload failure message. The returned Disposable lets the caller
 * cancel the request.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceplus

import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face.FaceDetectContract
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face.model.ModelFactory
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceconvert.FaceDetectConverter
import com.sollavex.lib.android.base.common.util.LogUtil
import com.sollavex.lib.android.base.common.util.NetworkUtil
import com.sollavex.face_plus.a.SchedulerTransformers
import com.sollavex.face_plus.b.ResultValidator
import com.sollavex.face_plus.bean.FaceplusDetectResult
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class FaceplusPresenter(val view: FaceDetectContract.FaceDetectView) : FaceDetectContract.FacePresenter {

    val tag = this.javaClass.simpleName

    private var model: FaceplusModel? = ModelFactory.create(FaceplusModel::class.java)

    override fun detect(path: String, logId: Int): Disposable? {
        // Returns null without any request when offline, so callers must accept a null Disposable.
        if (!NetworkUtil.isNetworkAvailable()) {
            view.showNetworkError()
            return null
        }
        return (model?.request(path, FaceplusDetectResult::class.java, logId) as Observable<FaceplusDetectResult>).filter { result: FaceplusDetectResult ->
            if (ResultValidator.shouldRetry(result) && !result.faces.isEmpty())
                return@filter true
            if (!ResultValidator.shouldRetry(result))
                view.onServerError()
            else
                view.showUploadFailed()
            false
        }.compose(SchedulerTransformers.applySchedulers()).subscribe({
            LogUtil.info(tag, "face++人脸识别结果：" + it.toString())
            // Maps the service result into the view's own result type before display.
            val result = FaceDetectConverter.convert(it)
            view.showDetectResult(result)
        }, {
            // Any stream error, such as a network or decoding failure, is shown as an upload
            // failure.
            view.showUploadFailed()
        })
    }
}
