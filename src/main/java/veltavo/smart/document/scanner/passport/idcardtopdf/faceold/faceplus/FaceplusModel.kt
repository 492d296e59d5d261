/*
 * Face detection model that hands an image to the face service client: paths starting with http
 * are sent as URLs, and anything else is read from local storage as bytes and sent Base64-encoded,
 * with logId passed along unchanged.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceplus

import veltavo.smart.document.scanner.passport.idcardtopdf.OCR.Base64Util
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face.FaceDetectContract
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceconvert.UrlMethodUtil
import com.sollavex.face_plus.a.ApiClient
import io.reactivex.Observable

class FaceplusModel : FaceDetectContract.FaceDetectModel {

    override fun <T> request(path: String, cls: Class<T>, logId: Int): Observable<T> {
        // Matches both http and https prefixes.
        if (path.startsWith("http")) {
            return ApiClient.getInstance()?.detectUrl(path, logId) as Observable<T>
        }
        // 读取图片的base64编码信息
        return ApiClient.getInstance()?.detectBase64(Base64Util.encode(UrlMethodUtil.local2byte(path)), logId) as Observable<T>
    }
}
