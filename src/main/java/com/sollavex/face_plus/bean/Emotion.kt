/*
 * Holds seven emotion scores for one face as mutable doubles, and no range or total is checked
 * here.
 */
package com.sollavex.face_plus.bean

data class Emotion(var anger: Double,
                   var disgust: Double,
                   var fear: Double,
                   var happiness: Double,
                   var neutral: Double,
                   var sadness: Double,
                   var surprise: Double)
