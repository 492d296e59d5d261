/*
 * Holds one record of ids, folder name, creation time, position, original and cropped file paths,
 * filter type, points, temp path and a child count, and makes it Parcelable. The Parcel
 * constructor and writeToParcel must handle the fields in exactly the same order, so any new field
 * needs a matching change in both. DocCreator rebuilds instances from a Parcel, and DocList uses
 * createTime and childrenCount to group records.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.comom;

import android.os.Parcel;
import android.os.Parcelable;

public class Doc implements Parcelable {
  /**
   * Android looks up this public static final field by name when it unparcels a Doc.
   */
  public static final Creator<Doc> CREATOR = new DocCreator();
  public Long id;
  public String folderName;
  public long createTime;
  public long position;
  public String originPath;
  public String cropPath;
  /**
   * Stays 1 for the no-arg constructor; the seven-argument constructor replaces it.
   */
  public int filterType = 1;
  public String points;
  public String tempPath;
  public int childrenCount;

  public Doc() {
  }

  /**
   * Leaves points, tempPath and childrenCount at their defaults of null, null and 0.
   */
  public Doc(Long id, String folderName, long createTime, long position, String originPath,
      String cropPath, int filterType) {
    this.id = id;
    this.folderName = folderName;
    this.createTime = createTime;
    this.position = position;
    this.originPath = originPath;
    this.cropPath = cropPath;
    this.filterType = filterType;
  }

  /**
   * Reads fields in the order writeToParcel wrote them; any mismatch would shift every later
   * value.
   */
  protected Doc(Parcel in) {
    // A leading flag byte records whether the boxed id was null, because writeLong cannot carry
    // null; 0 means null, and any other value means a long follows.
    if (in.readByte() == 0) {
      id = null;
    } else {
      id = in.readLong();
    }
    folderName = in.readString();
    createTime = in.readLong();
    position = in.readLong();
    originPath = in.readString();
    cropPath = in.readString();
    filterType = in.readInt();
    points = in.readString();
    tempPath = in.readString();
    childrenCount = in.readInt();
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    if (id == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeLong(id);
    }
    dest.writeString(folderName);
    dest.writeLong(createTime);
    dest.writeLong(position);
    dest.writeString(originPath);
    dest.writeString(cropPath);
    dest.writeInt(filterType);
    dest.writeString(points);
    dest.writeString(tempPath);
    dest.writeInt(childrenCount);
  }

  /**
   * 0 means the parcel holds no special objects such as file descriptors.
   */
  @Override public int describeContents() {
    return 0;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getFolderName() {
    return folderName;
  }

  public void setFolderName(String folderName) {
    this.folderName = folderName;
  }

  public long getCreateTime() {
    return createTime;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  public long getPosition() {
    return position;
  }

  public void setPosition(long position) {
    this.position = position;
  }

  public String getOriginPath() {
    return originPath;
  }

  public void setOriginPath(String originPath) {
    this.originPath = originPath;
  }

  public String getCropPath() {
    return cropPath;
  }

  public void setCropPath(String cropPath) {
    this.cropPath = cropPath;
  }

  public int getFilterType() {
    return filterType;
  }

  public void setFilterType(int filterType) {
    this.filterType = filterType;
  }

  @Override public String toString() {
    return "Doc{"
        + "id="
        + id
        + ", folderName='"
        + folderName
        + '\''
        + ", createTime="
        + createTime
        + ", position="
        + position
        + ", originPath='"
        + originPath
        + '\''
        + ", cropPath='"
        + cropPath
        + '\''
        + ", filterType="
        + filterType
        + ", points='"
        + points
        + '\''
        + ", tempPath='"
        + tempPath
        + '\''
        + ", childrenCount="
        + childrenCount
        + '}';
  }

  /**
   * createFromParcel always builds a Doc, so a parceled AdDoc is read back as a plain Doc.
   */
  public static class DocCreator implements Creator<Doc> {
    @Override public Doc createFromParcel(Parcel source) {
      return new Doc(source);
    }

    @Override public Doc[] newArray(int size) {
      return new Doc[size];
    }
  }
}
