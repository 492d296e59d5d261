package com.sollavex.face_plus.bean

/**
 * A face of the second compared image: rectangle and token, like Faces1.
 */
data class Faces2(var face_rectangle: FaceRectangle,
                  var face_token: String)
