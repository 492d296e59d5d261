/*
 * Pairs a quality value with a threshold, both as mutable doubles.
 */
package com.sollavex.face_plus.bean

data class Facequality(var threshold: Double,
                       var value: Double)
