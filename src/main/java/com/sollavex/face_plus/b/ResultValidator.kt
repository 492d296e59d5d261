/*
 * Decides whether a failed request is worth retrying by matching its error message against a fixed
 * list.
 */
package com.sollavex.face_plus.b

import com.sollavex.face_plus.bean.FaceplusResult

object ResultValidator {

    /**
     * Error messages for which shouldRetry returns false.
     */
    private val fatalErrors = arrayOf(
            "AUTHORIZATION_ERROR:Denied by Client",
            "AUTHORIZATION_ERROR:Denied by Admin",
            "AUTHORIZATION_ERROR:Insufficient Account Balance",

            "API_NOT_FOUND",
            "INTERNAL_ERROR"
    )


    /**
     * Should retry
     */
    fun shouldRetry(result: FaceplusResult): Boolean {
        // A null or empty message means no error was reported, so a retry is allowed.
        if (result.error_message == null || result.error_message!!.isEmpty()) {
            return true
        }
        for (error in fatalErrors) {
            // Exact, case-sensitive match; a message with any extra text counts as retryable.
            if (error.equals(result.error_message)) {
                return false
            }
        }
        return true
    }

}
