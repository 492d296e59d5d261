/*
 * Robolectric tests of the rules behind detection, run without the server. parse builds a
 * detect-result JSON string by hand and reads it with Gson. From that result the tests check which
 * error messages allow a retry, the scores the converter takes from the first face, and that the
 * ageing mask is refused for a head turned 25 degrees.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.sollavex.face_plus.b.ResultValidator;
import com.sollavex.face_plus.bean.FaceplusDetectResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.FaceTestSupport;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face.bean.FaceDetectResult;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceconvert.FaceDetectConverter;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.oldphoto.OldPhotoMaskHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the detection step rests on: fatal server errors, the head-pose limit, the conversion. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceRulesTest {

    /**
     * A null error becomes JSON null. The yaw goes into headpose. All 17 landmarks sit at (60,
     * 100) except contour_right1 at (190, 100), so the contour spans the 130 px width of
     * face_rectangle, which starts at left 60.
     */
    private static FaceplusDetectResult parse(String error, float yaw) {
        String p = "{\"x\":60,\"y\":100}";
        StringBuilder landmark = new StringBuilder("{");
        for (String n : new String[]{"contour_left1", "contour_right1", "contour_left4", "contour_right4",
                "left_eyebrow_left_corner", "right_eyebrow_right_corner", "left_eye_left_corner",
                "left_eye_right_corner", "right_eye_left_corner", "right_eye_right_corner",
                "nose_contour_left1", "nose_contour_right1", "nose_tip", "mouth_left_corner",
                "mouth_upper_lip_top", "mouth_right_corner", "mouth_lower_lip_bottom"}) {
            // A comma goes before every entry but the first; length 1 means only the opening brace
            // is there.
            landmark.append(landmark.length() > 1 ? "," : "").append('"').append(n).append("\":").append(p);
        }
        // indexOf finds the name just after its opening quote. Adding 16 skips the 14-letter name,
        // the closing quote and the colon, which lands on the start of its point. That point is
        // then replaced by x = 190.
        landmark.replace(landmark.indexOf("contour_right1") + 16, landmark.indexOf("contour_right1") + 16 + p.length(),
                "{\"x\":190,\"y\":100}");
        String json = "{\"error_message\":" + (error == null ? "null" : "\"" + error + "\"") + ",\"faces\":[{"
                + "\"face_token\":\"t\",\"face_rectangle\":{\"top\":40,\"left\":60,\"width\":130,\"height\":130},"
                + "\"landmark\":" + landmark + "},"
                + "\"attributes\":{\"gender\":{\"value\":\"Male\"},\"age\":{\"value\":30},"
                + "\"smile\":{\"value\":80,\"threshold\":50},\"facequality\":{\"value\":80,\"threshold\":70},"
                + "\"beauty\":{\"male_score\":70,\"female_score\":60},"
                + "\"skinstatus\":{\"health\":20,\"stain\":5,\"dark_circle\":40,\"acne\":1},"
                + "\"emotion\":{\"anger\":0,\"disgust\":0,\"fear\":0,\"happiness\":90,\"neutral\":10,\"sadness\":0,\"surprise\":0},"
                + "\"ethnicity\":{\"value\":\"\"},"
                + "\"headpose\":{\"pitch_angle\":0,\"roll_angle\":0,\"yaw_angle\":" + yaw + "}}}]}";
        // Gson fills FaceplusDetectResult by matching the JSON keys to its fields.
        return new Gson().fromJson(json, FaceplusDetectResult.class);
    }

    @Test
    public void onlyListedFatalErrorsStopTheResult() {
        // No error and CONCURRENCY_LIMIT_EXCEEDED both allow a retry; the authorization error does
        // not.
        assertTrue(ResultValidator.INSTANCE.shouldRetry(parse(null, 0)));
        assertTrue(ResultValidator.INSTANCE.shouldRetry(parse("CONCURRENCY_LIMIT_EXCEEDED", 0)));
        assertFalse(ResultValidator.INSTANCE.shouldRetry(parse("AUTHORIZATION_ERROR:Denied by Client", 0)));
    }

    @Test
    public void converterTakesTheFirstFaceScores() {
        FaceDetectResult result = FaceDetectConverter.INSTANCE.convert(parse(null, 0));
        // The beauty score equals male_score, 70, for a face whose gender is Male; female_score is
        // 60.
        assertEquals(70.0, result.getBeauty(), 0);
        // The JSON health field is 20, so the converter does not pass that field through as it is.
        assertEquals(40, result.getHealth());
        // Happiness has the largest emotion score in the JSON, 90.
        assertEquals("Happiness", result.getEmotion());
        assertEquals(85, result.getExpression());
    }

    @Test
    public void headTurnedTooFarGetsNoMask() {
        Bitmap face = FaceTestSupport.drawFace(250, 250, 125, 130, 1.2f);
        FaceDetectResult turned = new FaceDetectResult();
        turned.setDetectResult(parse(null, 25));
        // Uses the same face as the other tests, with only the yaw changed to 25; the helper
        // returns null instead of a masked bitmap.
        assertNull(OldPhotoMaskHelper.applyOldMask(RuntimeEnvironment.getApplication(), face, turned, 40));
    }
}
