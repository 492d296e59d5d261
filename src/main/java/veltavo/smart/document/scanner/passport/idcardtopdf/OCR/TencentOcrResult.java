/*
 * An immutable value for one recognised line that can travel in a Bundle or Intent as a
 * Parcelable.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.OCR;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recognised line: its box on the picture and its text.
 */
public class TencentOcrResult implements Parcelable {
    private int x;
    private int y;
    private int width;
    private int height;
    private String text;

    public TencentOcrResult(int x, int y, int width, int height, String text) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.text = text;
    }

    protected TencentOcrResult(Parcel in) {
        // Java evaluates arguments left to right, so the reads run in the order writeToParcel
        // writes them: x, y, width, height, text. Changing one side alone misreads every field.
        this(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readString());
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getText() {
        return text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(width);
        dest.writeInt(height);
        // text may be null; writeString and readString carry null through.
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        // 0 means the content holds no file descriptors.
        return 0;
    }

    /**
     * The platform finds this field by name to rebuild instances, and newArray serves typed arrays
     * of results.
     */
    public static final Creator<TencentOcrResult> CREATOR = new Creator<TencentOcrResult>() {
        @Override
        public TencentOcrResult createFromParcel(Parcel in) {
            return new TencentOcrResult(in);
        }

        @Override
        public TencentOcrResult[] newArray(int size) {
            return new TencentOcrResult[size];
        }
    };
}
