/*
 * Describes a face box by its left and top edges plus its width and height, all as whole numbers.
 */
package com.sollavex.face_plus.bean

data class FaceRectangle(var height: Int,
                         var left: Int,
                         var top: Int,
                         var width: Int)
