/*
 * Four skin scores of a detected face, named as the JSON keys are.
 */
package com.sollavex.face_plus.bean

data class Skinstatus(var acne: Double,
                      var dark_circle: Double,
                      var health: Double,
                      var stain: Double)
