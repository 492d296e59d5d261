/*
 * Groups the nine per-face attribute objects parsed from a detect response, one for each name in
 * the requested attribute list.
 */
package com.sollavex.face_plus.bean

data class Attributes (var age : Age,
                       var beauty : Beauty,
                       var emotion : Emotion,
                       var facequality : Facequality,
                       var gender : Gender,
                       var skinstatus : Skinstatus,
                       var smile : Smile,
                       var ethnicity: Ethnicity,
                       var headpose: Headpose)
