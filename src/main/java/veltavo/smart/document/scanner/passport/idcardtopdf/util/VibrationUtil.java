/*
 * Vibrates the device once with a short fixed waveform and returns the Vibrator, or null when the
 * system service is unavailable.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;

/**
 * 震动工具类
 */
public class VibrationUtil {

    public static Vibrator vibrateDevice() {
        // The pattern waits 0 ms, vibrates for 100 ms, then pauses 100 ms. The repeat index -1
        // plays it once.
        final long pattern[] = {0, 100, 100};
        final Vibrator vibrator = (Vibrator) LeApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the waveform is wrapped in a VibrationEffect and tagged with
            // alarm-stream audio attributes; older versions pass the raw pattern.
            VibrationEffect effect = VibrationEffect.createWaveform(pattern, -1);
            vibrator.vibrate(effect, new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_ALARM)
                    .build());
        } else {
            vibrator.vibrate(pattern, -1);
        }
        // The Vibrator is returned so a caller can, for example, cancel the vibration.
        return vibrator;
    }
}
