/*
 * Turns Face++ emotion and skin attributes into display values: an emotion label, a skin score and
 * a weighted expression score. Both emotion methods build their seven scores in the same fixed
 * order, anger to surprise, and pick the entry at MathUtil.getMaxIndex.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceconvert

import android.content.Context
import veltavo.smart.document.scanner.passport.idcardtopdf.R
import com.sollavex.core.base.util.log.LogUtil
import com.sollavex.face_plus.bean.Emotion
import com.sollavex.face_plus.bean.Skinstatus

object EmotionSkinConverter {

    private val TAG = javaClass.simpleName

    // 表情
    fun getEmotionName(context: Context, emotion: Emotion): String {
        val emotions = context.resources.getStringArray(R.array.emotion_faceplus)

        // The order must match the order of R.array.emotion_faceplus, because the chosen index is
        // used directly as the label index.
        val scores = doubleArrayOf(
                emotion.anger,
                emotion.disgust,
                emotion.fear,
                emotion.happiness,
                emotion.neutral,
                emotion.sadness,
                emotion.surprise
        )

        return emotions[MathUtil.getMaxIndex(scores)]
    }

    // 皮肤
    fun getSkinScore(skinstatus: Skinstatus): Double {
        return MathUtil.max(doubleArrayOf(
                skinstatus.acne, skinstatus.dark_circle, skinstatus.health, skinstatus.stain
        ))
    }

    // 表情指数
    fun getExpressionScore(emotion: Emotion, smile: Double): Int {
        val scores = doubleArrayOf(
                emotion.anger,
                emotion.disgust,
                emotion.fear,
                emotion.happiness,
                emotion.neutral,
                emotion.sadness,
                emotion.surprise
        )

        val index = MathUtil.getMaxIndex(scores)
        var smilePercent = 0.4 // 微笑得分权重

        // Index 3, happiness, falls through to else, where the smile weight also rises to 0.5.
        val expressionPercent: Double = when (index) {
            0, 1 -> // 负面表情
                0.1

            2 -> // 负面表情
                0.2

            4 -> // 中性表情
                0.4

            5, 6 -> // 负面表情
                0.3

            else -> { // 积极表情
                smilePercent = 0.5
                0.5
            }
        }

        // For example, smile 80 and happiness 90 give 80*0.5 + 90*0.5 = 85. Anger 70 with smile 10
        // gives 10*0.4 + 70*0.1 = 11.0, which becomes 11. toInt truncates toward zero.
        val result = smile * smilePercent + scores[index] * expressionPercent

        LogUtil.d(TAG, "表情转换：$smile * $smilePercent + ${scores[index]} * $expressionPercent = $result")

        return result.toInt()
    }
}
