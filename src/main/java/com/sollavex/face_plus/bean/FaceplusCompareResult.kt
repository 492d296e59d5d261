/*
 * Carries a comparison outcome: a confidence score, the faces listed for each of two images and
 * both image ids. Request id, time used and error message go up to FaceplusResult instead of being
 * stored here.
 */
package com.sollavex.face_plus.bean

class FaceplusCompareResult(request_id: String?,
                            var confidence: Double,
                            var faces1: List<Faces1>,
                            var faces2: List<Faces2>,
                            var image_id1: String,
                            var image_id2: String,
                            time_used: Int,
                            error_message: String?) : FaceplusResult (request_id, time_used, error_message) {

    /**
     * Leaves out the inherited request id, time and error fields, so the printed text of a failed
     * call shows no error message.
     */
    override fun toString(): String {
        return "FaceplusCompareResult(confidence=$confidence, faces1=$faces1, faces2=$faces2, image_id1='$image_id1', image_id2='$image_id2')"
    }

}
