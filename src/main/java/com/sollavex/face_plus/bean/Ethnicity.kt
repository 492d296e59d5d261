/*
 * Wraps one ethnicity string, which defaults to empty when no value is passed.
 */
package com.sollavex.face_plus.bean

data class Ethnicity(var value: String= "")
