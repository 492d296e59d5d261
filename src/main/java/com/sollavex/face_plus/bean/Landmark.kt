package com.sollavex.face_plus.bean

/**
 * The landmark points the app reads; the JSON may hold more, which Gson skips.
 */
data class Landmark(var contour_left1: Point,
                    var contour_right1: Point,
                    var contour_left4: Point,
                    var contour_right4: Point,
                    var left_eyebrow_left_corner: Point,
                    var right_eyebrow_right_corner: Point,
                    var left_eye_left_corner: Point,
                    var left_eye_right_corner: Point,
                    var right_eye_left_corner: Point,
                    var right_eye_right_corner: Point,
                    var nose_contour_left1: Point,
                    var nose_contour_right1: Point,
                    var nose_tip: Point,
                    var mouth_left_corner: Point,
                    var mouth_upper_lip_top: Point,
                    var mouth_right_corner: Point,
                    var mouth_lower_lip_bottom: Point)
