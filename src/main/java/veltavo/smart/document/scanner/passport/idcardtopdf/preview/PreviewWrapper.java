/*
 * Pairs a Doc with a selected flag, a rotation, a filter, corner points and an image path, and can
 * travel in a Parcel. writeToParcel and the Parcel constructor must keep the same field order:
 * doc, selected flag, rotation, corner array, image path.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.preview;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.filter.FilterItem;

public class PreviewWrapper implements Parcelable {
    public Doc document;
    public boolean selected = false;
    /**
     * Rotation is reached only through setRotation and getRotation, and no range is enforced on
     * it.
     */
    private int rotation;
    public FilterItem filter;
    public Point[] corners;
    public String imagePath;

    public PreviewWrapper() {

    }

    protected PreviewWrapper(Parcel in) {
        // The doc is read with Doc's class loader because readParcelable needs one to find the
        // concrete class.
        document = in.readParcelable(Doc.class.getClassLoader());
        selected = in.readByte() != 0;
        rotation = in.readInt();
        corners = in.createTypedArray(Point.CREATOR);
        imagePath = in.readString();
    }

    public static final Creator<PreviewWrapper> CREATOR = new Creator<PreviewWrapper>() {
        @Override
        public PreviewWrapper createFromParcel(Parcel in) {
            return new PreviewWrapper(in);
        }

        @Override
        public PreviewWrapper[] newArray(int size) {
            return new PreviewWrapper[size];
        }
    };

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(document, flags);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(rotation);
        dest.writeTypedArray(corners, flags);
        dest.writeString(imagePath);
    }
}
