/*
 * Holds a major's ids, name, aspect and member count, and implements Android Parcelable so it can
 * travel in a Parcel. writeToParcel and the Parcel constructor must keep the same field order: id,
 * tagId, name, tPointId, memberCount, aspect. This order differs from the order the fields are
 * declared in.
 */
package cn.elvenia.jishulink.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Major implements Parcelable {
    public String id, tagId,name,aspect;
    public String tPointId;
    public int memberCount;

    public Major() {
    }

    protected Major(Parcel in) {
        this.id = in.readString();
        this.tagId = in.readString();
        this.name = in.readString();
        this.tPointId = in.readString();
        this.memberCount = in.readInt();
        this.aspect = in.readString();


    }

    /**
     * Android looks up the static CREATOR field to rebuild instances, and it delegates to the
     * Parcel constructor.
     */
    public static final Creator<Major> CREATOR = new Creator<Major>() {
        @Override
        public Major createFromParcel(Parcel in) {
            return new Major(in);
        }

        @Override
        public Major[] newArray(int size) {
            return new Major[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.tagId);
        dest.writeString(this.name);
        dest.writeString(this.tPointId);
        dest.writeInt(this.memberCount);
        dest.writeString(this.aspect);
    }
}
