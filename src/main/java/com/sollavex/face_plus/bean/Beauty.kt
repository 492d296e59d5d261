/*
 * Holds the two beauty scores returned as female_score and male_score.
 */
package com.sollavex.face_plus.bean

data class Beauty (var female_score : Double,
                   var male_score : Double)
