package com.sollavex.face_plus.bean

/**
 * One match of a search result.
 */
data class FaceplusUser(var confidence: Double,
                        var user_id: String,
                        var face_token: String)
