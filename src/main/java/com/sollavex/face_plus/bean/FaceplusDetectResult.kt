/*
 * Carries a detection outcome: an optional image id and the list of faces found. The shared fields
 * are handed to FaceplusResult.
 */
package com.sollavex.face_plus.bean

class FaceplusDetectResult(request_id: String?,
                           var image_id: String?,
                           time_used: Int,
                           error_message: String?,
                           var faces: List<Face>) : FaceplusResult (request_id, time_used, error_message) {

    /**
     * Prints only the image id and faces and omits the inherited fields.
     */
    override fun toString(): String {
        return "FaceplusDetectResult(image_id=$image_id, faces=$faces)"
    }

}
