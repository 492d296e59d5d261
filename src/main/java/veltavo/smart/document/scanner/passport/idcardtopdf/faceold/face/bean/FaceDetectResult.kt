/*
 * A plain holder whose fields stay null or zero until they are set, so callers must handle a
 * result that was only partly filled.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face.bean

import com.sollavex.face_plus.bean.FaceplusDetectResult
import com.sollavex.face_plus.bean.Point

/**
 * The app's view of one detected face, filled by FaceDetectConverter; detectResult keeps the raw answer.
 */
class FaceDetectResult {
    var gender: String? = null
    var age: Int = 0
    var beauty: Double = 0.0
    var health: Int = 0
    var emotion: String? = null
    var expression: Int = 0
    var eyebrow: List<Point>? = null
    var eye: List<Point>? = null
    var contour: List<Point>? = null
    var nose: List<Point>? = null
    var mouth: List<Point>? = null
    /**
     * Kept so callers can reach answer fields that this class does not copy.
     */
    var detectResult: FaceplusDetectResult? = null
}
