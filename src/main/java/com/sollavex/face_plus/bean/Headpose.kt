package com.sollavex.face_plus.bean

/**
 * Degrees. Float, as OldPhotoMaskHelper reads them into float locals.
 */
data class Headpose(var pitch_angle: Float,
                    var roll_angle: Float,
                    var yaw_angle: Float)
