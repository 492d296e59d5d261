/*
 * A reflection factory. The presenter class needs a public constructor that takes exactly
 * FaceDetectView, because getConstructor finds no other; without one it throws
 * NoSuchMethodException.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face.presenter

import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face.FaceDetectContract

/**
 * Builds a presenter through its (FaceDetectView) constructor.
 */
object PresenterFactory {
    fun <T : FaceDetectContract.FacePresenter> create(view: FaceDetectContract.FaceDetectView, cls: Class<T>): T =
            cls.getConstructor(FaceDetectContract.FaceDetectView::class.java).newInstance(view)
}
