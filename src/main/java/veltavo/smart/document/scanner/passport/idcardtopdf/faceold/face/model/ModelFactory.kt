/*
 * A reflection factory; a missing or non-public no-argument constructor fails with an exception.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face.model

/**
 * Builds a model through its no-argument constructor.
 */
object ModelFactory {
    fun <T> create(cls: Class<T>): T = cls.newInstance()
}
