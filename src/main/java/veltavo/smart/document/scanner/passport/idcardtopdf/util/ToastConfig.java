/*
 * Holds the gravity, offsets and duration for a toast. The values are filled only through its
 * Builder, whose build copies its four fields into a new ToastConfig.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.util;

/**
 * Toast的配置，包括显示位置，时间等，提供一个builder来构造
 */
public class ToastConfig {

    private int gravity;
    private int xOffset;
    private int yOffset;
    /**
     * Values that were never set stay 0. A duration of 0 equals Toast.LENGTH_SHORT when ToastUtil
     * applies it.
     */
    private int duration;

    public int getGravity() {
        return gravity;
    }

    public int getXOffset() {
        return xOffset;
    }

    public int getYOffset() {
        return yOffset;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Only gravity has a setter. The offsets stay 0, and duration can be set only through its
     * public field.
     */
    public static class Builder {
        private int gravity;
        private int xOffset;
        private int yOffset;
        public int duration;

        /**
         * 设置显示位置
         * @param gravity
         * @return
         */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Each call makes a new ToastConfig, so one builder can produce several configs.
         */
        public ToastConfig build() {
            ToastConfig config = new ToastConfig();
            config.gravity = this.gravity;
            config.xOffset = this.xOffset;
            config.yOffset = this.yOffset;
            config.duration = this.duration;
            return config;
        }
    }
}
