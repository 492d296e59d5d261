/*
 * A face's smile value and its threshold, named as in the JSON.
 */
package com.sollavex.face_plus.bean

data class Smile(var threshold: Double,
                 var value: Double)
