/*
 * Animates a view's rotation property between two angles in degrees, over 200 ms by default or a
 * given number of milliseconds.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.util;

import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimUtils {

    public static void rotate(View view, int from, int to) {
        rotateDuration(view, from, to, 200);
    }

    public static void rotateDuration(View view, int from, int to, int duration) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotation", from, to);
        objectAnimator.setDuration(duration);
        objectAnimator.start();
    }
}
