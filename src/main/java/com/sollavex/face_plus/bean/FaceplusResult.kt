/*
 * Shared base for the result classes, holding request id, time used, an error message that
 * defaults to empty and a position that defaults to 0.
 */
package com.sollavex.face_plus.bean

open class FaceplusResult(var request_id: String?,
                          var time_used: Int,
                          var error_message: String? = "",
                          var position: Int = 0)
