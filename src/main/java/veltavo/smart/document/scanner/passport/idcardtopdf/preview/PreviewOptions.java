/*
 * Holds the settings that decide what happens to a set of scanned docs: whether their database
 * rows stay, an export type, the docs themselves and a selected index. PreviewPresenter reads the
 * first two to decide what to delete. The object travels between components as a Parcelable, and
 * the Builder fills the same four fields for code that sets them one at a time.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.preview;

import android.os.Parcel;
import android.os.Parcelable;

import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;

import java.util.List;

public class PreviewOptions implements Parcelable {
    public boolean keepInDatabase;//if false, the docs are deleted from the database
    public int exportType; //0 - the local files of the docs are deleted
    public List<Doc> docs;
    public int selectedIndex;

    public PreviewOptions() {
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them: byte, int, typed list,
     * int. If one side changes without the other, every later field is misread.
     */
    protected PreviewOptions(Parcel in) {
        keepInDatabase = in.readByte() != 0;
        exportType = in.readInt();
        docs = in.createTypedArrayList(Doc.CREATOR);
        selectedIndex = in.readInt();
    }

    public static final Creator<PreviewOptions> CREATOR = new Creator<PreviewOptions>() {
        @Override
        public PreviewOptions createFromParcel(Parcel in) {
            return new PreviewOptions(in);
        }

        @Override
        public PreviewOptions[] newArray(int size) {
            return new PreviewOptions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (keepInDatabase ? 1 : 0));
        dest.writeInt(exportType);
        dest.writeTypedList(docs);
        dest.writeInt(selectedIndex);
    }

    /**
     * Unset builder fields keep Java defaults, so a bare build() gives keepInDatabase false and
     * exportType 0, which PreviewPresenter treats as deleting both the rows and the files.
     */
    public static class Builder {
        boolean keepInDatabase;
        int exportType;
        List<Doc> docs;
        int selectedIndex;

        public Builder setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this;
        }

        public Builder setExportType(int exportType) {
            this.exportType = exportType;
            return this;
        }

        public Builder setDocs(List<Doc> docs) {
            this.docs = docs;
            return this;
        }

        public Builder setKeepInDatabase(boolean keepInDatabase) {
            this.keepInDatabase = keepInDatabase;
            return this;
        }

        public PreviewOptions build() {
            PreviewOptions previewOptions = new PreviewOptions();
            previewOptions.exportType = exportType;
            // The list reference is passed on as is, so later changes to the caller's list show up
            // in the built options.
            previewOptions.docs = docs;
            previewOptions.selectedIndex = selectedIndex;
            previewOptions.keepInDatabase = keepInDatabase;
            return previewOptions;
        }
    }
}
