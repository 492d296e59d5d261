package com.sollavex.face_plus.bean

/**
 * "Male" or "Female"; FaceDetectConverter picks the beauty score by it.
 */
data class Gender(var value: String)
