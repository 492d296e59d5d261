/*
 * Plain holder for the values ImageLoader.load reads: the resource kind, three alternative
 * sources, placeholder and error images given as a drawable or a resource id, and transformation
 * settings. The nested Builder gathers the same values and build copies them into a new
 * LoadOptions. Only url, filePath, bytes and multiTransform have setters; the other builder fields
 * are package-private or public and are assigned directly.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.image;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class LoadOptions {
    /**
     * 要显示资源的类型
     */
    public int kind = 0;

    public String url;
    public String filePath;
    public byte[] bytes;

    public Drawable placeholder;
    /**
     * 0 means no resource id, and ImageLoader then falls back to the drawable; the same holds for
     * errorRes.
     */
    public int placeholderRes;
    public Drawable errorDrawable;
    public int errorRes;

    public BitmapTransformation transformation;
    /**
     * When true, ImageLoader applies its transform twice.
     */
    public boolean multiTransform = false;

    public static class Builder {
        String url;
        String filePath;
        private byte[] bytes;

        Drawable placeholder;
        int placeholderRes;
        Drawable errorDrawable;
        int errorRes;

        public int kind;

        public BitmapTransformation transformation;
        boolean multiTransform = false;

        public Builder setMultiTransform(boolean multiTransform) {
            this.multiTransform = multiTransform;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setBytes(byte[] bytes) {
            this.bytes = bytes;
            return this;
        }

        /**
         * Each field is copied by assignment, so the byte array is shared with the builder, not
         * duplicated.
         */
        public LoadOptions build() {
            LoadOptions options = new LoadOptions();
            options.kind = kind;
            options.url = url;
            options.filePath = filePath;
            options.placeholder = placeholder;
            options.placeholderRes = placeholderRes;
            options.errorDrawable = errorDrawable;
            options.errorRes = errorRes;
            options.multiTransform = multiTransform;
            options.transformation = transformation;
            options.bytes = bytes;
            return options;
        }
    }
}
