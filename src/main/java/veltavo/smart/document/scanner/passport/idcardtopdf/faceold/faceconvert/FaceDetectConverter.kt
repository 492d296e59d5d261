/*
 * Copies one Face++ detection result into the app's FaceDetectResult. It reads only the first
 * entry of faces, so an empty list throws IndexOutOfBoundsException instead of returning null.
 * Scalar attributes are taken directly or run through EmotionSkinConverter. The emotion label
 * needs the application context to read its string array. Landmarks are reduced to small ordered
 * point lists per feature, built with arrayOf().asList(), which gives fixed-size lists. The raw
 * Face++ result is kept alongside.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceconvert

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face.bean.FaceDetectResult
import com.sollavex.face_plus.bean.Point
import com.sollavex.face_plus.bean.FaceplusDetectResult

/**
 * Face++数据转换至本应用相应的数据模型
 */
object FaceDetectConverter {

    // 将Face++的数据转化至项目的数据
    fun convert(faceplusResult: FaceplusDetectResult): FaceDetectResult? {
        val faceDetectResult = FaceDetectResult()

        // 这里默认只取图片的第一个幅面
        val face = faceplusResult.faces[0]
        val attributes = face.attributes
        faceDetectResult.gender = attributes.gender.value
        faceDetectResult.age = attributes.age.value
        // Any gender value other than exactly "Male", including null, selects the female score.
        faceDetectResult.beauty = if ("Male" == faceDetectResult.gender) attributes.beauty.male_score else attributes.beauty.female_score
        // The highest of the four skin values, truncated to an Int.
        faceDetectResult.health = EmotionSkinConverter.getSkinScore(attributes.skinstatus).toInt()
        faceDetectResult.emotion = EmotionSkinConverter.getEmotionName(LeApplication.getInstance().applicationContext, attributes.emotion)
        faceDetectResult.expression = EmotionSkinConverter.getExpressionScore(attributes.emotion, attributes.smile.value)

        val landmark = face.landmark
        faceDetectResult.eyebrow = arrayOf(
                Point(landmark.left_eyebrow_left_corner.x, landmark.left_eyebrow_left_corner.y),
                Point(landmark.right_eyebrow_right_corner.x, landmark.right_eyebrow_right_corner.y)
        ).asList()

        faceDetectResult.eye = arrayOf(
                Point(landmark.left_eye_left_corner.x, landmark.left_eye_left_corner.y),
                Point(landmark.left_eye_right_corner.x, landmark.left_eye_right_corner.y),
                Point(landmark.right_eye_left_corner.x, landmark.right_eye_left_corner.y),
                Point(landmark.right_eye_right_corner.x, landmark.right_eye_right_corner.y)
        ).asList()

        faceDetectResult.contour = arrayOf(
                Point(landmark.contour_left4.x, landmark.contour_left4.y),
                Point(landmark.contour_right4.x, landmark.contour_right4.y)
        ).asList()

        // The first nose point is the midpoint of the two upper nose contour points. For example,
        // x values 100 and 140 give 120. The second point is the tip.
        faceDetectResult.nose = arrayOf(
                Point((landmark.nose_contour_left1.x + landmark.nose_contour_right1.x) / 2, (landmark.nose_contour_left1.y + landmark.nose_contour_right1.y) / 2),
                Point(landmark.nose_tip.x, landmark.nose_tip.y)
        ).asList()

        // Points run left corner, upper lip top, right corner, lower lip bottom, which is
        // clockwise around the mouth in image coordinates.
        faceDetectResult.mouth = arrayOf(
                Point(landmark.mouth_left_corner.x, landmark.mouth_left_corner.y),
                Point(landmark.mouth_upper_lip_top.x, landmark.mouth_upper_lip_top.y),
                Point(landmark.mouth_right_corner.x, landmark.mouth_right_corner.y),
                Point(landmark.mouth_lower_lip_bottom.x, landmark.mouth_lower_lip_bottom.y)
        ).asList()

        // Keeps the full Face++ result so data not copied above stays reachable.
        faceDetectResult.detectResult = faceplusResult

        return faceDetectResult
    }
}
