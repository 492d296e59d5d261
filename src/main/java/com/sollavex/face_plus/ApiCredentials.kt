/*
 * Holds the API key and secret in shared mutable companion fields, which ApiClient reads on every
 * detect request.
 */
package com.sollavex.face_plus

/**
 * 换成自己申请的key
 */
class ApiCredentials {

    companion object {
        var apiKey = ""
        var apiSecret = ""

        @JvmStatic
        fun setCredentials(apiKey: String, apiSecret: String) {
            this.apiKey = apiKey
            this.apiSecret = apiSecret
        }
    }
}
