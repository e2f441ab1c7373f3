/*
 * Industry option that is both mapped by Gson and Parcelable. writeToParcel and the Parcel
 * constructor move the same six fields in the same order, including the checked flag, so any added
 * field must go into both at the same position.
 */
package cn.elvenia.jishulink.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Industry implements Parcelable {
    public int id;
    @SerializedName(alternate = "value", value = "name")
    public String name;
    public String group;
    public boolean isHot;
    public String icon;  //行业类型
    /**
     * Expose only matters when Gson is built with excludeFieldsWithoutExposeAnnotation, where
     * checked is then kept out of JSON in both directions, yet it still travels through a Parcel.
     */
    @Expose(serialize = false, deserialize = false)
    public boolean checked;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as one byte, 1 or 0, because Parcel writing here uses bytes for flags.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.group);
        dest.writeByte(this.isHot ? (byte) 1 : (byte) 0);
        dest.writeString(this.icon);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    public Industry() {
    }

    /**
     * Reads fields in the exact order written; any nonzero byte becomes true.
     */
    protected Industry(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.group = in.readString();
        this.isHot = in.readByte() != 0;
        this.icon = in.readString();
        this.checked = in.readByte() != 0;
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<Industry> CREATOR = new Creator<Industry>() {
        @Override
        public Industry createFromParcel(Parcel source) {
            return new Industry(source);
        }

        @Override
        public Industry[] newArray(int size) {
            return new Industry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
