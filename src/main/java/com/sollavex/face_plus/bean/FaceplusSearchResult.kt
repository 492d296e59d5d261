/*
 * Carries a search outcome as a list of FaceplusUser matches. Request id, time and error message
 * are forwarded to FaceplusResult.
 */
package com.sollavex.face_plus.bean

class FaceplusSearchResult(request_id: String?,
                           var results: List<FaceplusUser>,
                           time_used: Int,
                           error_message: String?) : FaceplusResult (request_id, time_used, error_message) {

    /**
     * Shows only the matches and omits the inherited fields.
     */
    override fun toString(): String {
        return "FaceplusSearchResult(results=$results)"
    }

}
