package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face.bean

/**
 * One cell of the age chooser: the years to add and whether it is the chosen one.
 */
data class FaceAgeItem(var age: Int, var isChoose: Boolean)
