/*
 * Finds the largest entry of a value array and where it sits.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceconvert

object MathUtil {
    /** Index of the largest value; the first one on ties. */
    fun getMaxIndex(values: DoubleArray): Int {
        var index = 0
        for (i in values.indices) {
            // Strict > keeps the first of equal maxima, so [0.2, 0.5, 0.5] gives 1. An empty array
            // returns 0, and max then throws.
            if (values[i] > values[index]) index = i
        }
        return index
    }

    fun max(values: DoubleArray): Double = values[getMaxIndex(values)]
}
