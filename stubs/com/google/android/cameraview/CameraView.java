/*
 * Stand-in for the camera device view (a fork of google/cameraview, not served anywhere), with only the members
 * the app calls. No camera is opened: start() reports the camera opened, and takePicture() hands over the bytes
 * of the JPEG file named by the system property "cameraview.picture" (null bytes, i.e. a failed shot, when it
 * is unset or unreadable). Callbacks run on the main thread.
 */
package com.google.android.cameraview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {

    /** Names the JPEG file whose bytes each shot hands over. */
    public static final String PICTURE_PROPERTY = "cameraview.picture";

    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;

    /** The fork's Callback: opened, closed, picture taken, shot started, failures, zoom. */
    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        /** JPEG bytes (null on failure) and the facing of the camera that took the picture. */
        public void onPictureTaken(CameraView cameraView, byte[] data, int facing) {
        }

        /** A shot has started. */
        public void onStartTake() {
        }

        /** The camera cannot be used. */
        public void onCameraUnavailable() {
        }

        public void onCameraError(RuntimeException e) {
        }

        /** The newer camera API failed; the first one is to be used next time. */
        public void onCamera2Failed() {
        }

        public void onZoomChanged(float scale, float raw) {
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Callback> callbacks = new ArrayList<>();
    private boolean opened;
    private boolean autoFocus;
    private int flash = FLASH_OFF;
    private int facing = FACING_BACK;
    private boolean manualFocusable;
    private boolean onlyCamera1;
    private boolean maxPictureSize = true;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void start() {
        opened = true;
        mainHandler.post(() -> {
            for (Callback cb : new ArrayList<>(callbacks)) {
                cb.onCameraOpened(this);
            }
        });
    }

    public void stop() {
        if (!opened) {
            return;
        }
        opened = false;
        mainHandler.post(() -> {
            for (Callback cb : new ArrayList<>(callbacks)) {
                cb.onCameraClosed(this);
            }
        });
    }

    public boolean isCameraOpened() {
        return opened;
    }

    public void takePicture() {
        for (Callback cb : new ArrayList<>(callbacks)) {
            cb.onStartTake();
        }
        final byte[] data = readPicture();
        final int shotFacing = facing;
        mainHandler.post(() -> {
            for (Callback cb : new ArrayList<>(callbacks)) {
                cb.onPictureTaken(this, data, shotFacing);
            }
        });
    }

    private static byte[] readPicture() {
        String path = System.getProperty(PICTURE_PROPERTY);
        if (path == null || path.isEmpty()) {
            return null;
        }
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * In this stub, setAutoFocus, setFlash and setFacing only store their values and touch no
     * camera; getFlash, getFacing and the facing sent with a shot are the only readers. In
     * google/cameraview these setters pass each value on to the camera implementation.
     */
    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public int getFlash() {
        return flash;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getFacing() {
        return facing;
    }

    public void setManualFocusable(boolean manualFocusable) {
        this.manualFocusable = manualFocusable;
    }

    public void setIsOnlyUseCamera1(boolean onlyCamera1) {
        this.onlyCamera1 = onlyCamera1;
    }

    public void setMaxPictureSize(boolean maxPictureSize) {
        this.maxPictureSize = maxPictureSize;
    }
}
