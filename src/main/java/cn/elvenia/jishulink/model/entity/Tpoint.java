/*
 * Technical tag that Gson fills from several key spellings and that Android parcels for passing
 * between components. relatives holds child tags, read from relatives or children, so a parcel
 * carries the whole subtree recursively. The Parcel constructor and writeToParcel must handle the
 * same fields in the same order.
 */
package cn.elvenia.jishulink.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 技术标签
 */
public class Tpoint implements Parcelable {

    public String userId;
    public int autoId;
    public int id;
    public String tPointId;
    /**
     * Gson accepts name, tPointName or value as the JSON key for this field.
     */
    @SerializedName(value = "name",alternate = {"tPointName","value"})
    public String name;
    @SerializedName(value = "relatives",alternate = "children")
    public List<Tpoint> relatives;
    public String description;
    public boolean hasChildren;
    /**
     * 话题是否为添加的
     */
    @Expose
    public boolean isChose; //话题添加为true

    @Expose
    public boolean create;     // 话题创建
    public int priority;
    public String group;

    public Tpoint() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; moving one read shifts every later field
     * onto the wrong bytes.
     */
    protected Tpoint(Parcel in) {
        userId = in.readString();
        autoId = in.readInt();
        id = in.readInt();
        tPointId = in.readString();
        name = in.readString();
        description = in.readString();
        hasChildren = in.readByte() != 0;
        // Reuses CREATOR for each child, so nested tags are rebuilt recursively; a null list
        // written by writeTypedList comes back as null.
        relatives = in.createTypedArrayList(CREATOR);
        isChose = in.readByte() != 0;
        create = in.readByte() != 0;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    // CREATOR接口
    public static final Creator<Tpoint> CREATOR = new Creator<Tpoint>() {
        @Override
        public Tpoint createFromParcel(Parcel in) {
            return new Tpoint(in);
        }

        @Override
        public Tpoint[] newArray(int size) {
            return new Tpoint[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeInt(autoId);
        dest.writeInt(id);
        dest.writeString(tPointId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeByte((byte) (hasChildren ? 1 : 0));
        dest.writeTypedList(relatives);
        dest.writeByte((byte) (isChose ? 1 : 0));
        dest.writeByte((byte) (create ? 1 : 0));
    }
}
