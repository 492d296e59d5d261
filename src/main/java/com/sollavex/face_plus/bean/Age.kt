/*
 * Holds the estimated age value from a detect response's attributes.
 */
package com.sollavex.face_plus.bean

data class Age (var value : Int)
