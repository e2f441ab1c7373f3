/*
 * Parcelable holder for three Tpoint lists so they can pass between Android components. The parcel
 * constructor reads the lists in the same order writeToParcel writes them, and both must change
 * together.
 */
package cn.elvenia.jishulink.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * function: 领域专家能力，验证
 */

public class ExpertCapabilitiesRet implements Parcelable {
    public ArrayList<Tpoint> studyObjects;
    public ArrayList<Tpoint> applyOrients;
    public ArrayList<Tpoint> softUseds;


    /**
     * Reads studyObjects, applyOrients and softUseds in write order; swapping two steps would put
     * one list's items into another.
     */
    protected ExpertCapabilitiesRet(Parcel in) {
        studyObjects = in.createTypedArrayList(Tpoint.CREATOR);
        applyOrients = in.createTypedArrayList(Tpoint.CREATOR);
        softUseds = in.createTypedArrayList(Tpoint.CREATOR);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ExpertCapabilitiesRet> CREATOR = new Creator<ExpertCapabilitiesRet>() {
        @Override
        public ExpertCapabilitiesRet createFromParcel(Parcel in) {
            return new ExpertCapabilitiesRet(in);
        }

        @Override
        public ExpertCapabilitiesRet[] newArray(int size) {
            return new ExpertCapabilitiesRet[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as length -1 and comes back as null.
        dest.writeTypedList(studyObjects);
        dest.writeTypedList(applyOrients);
        dest.writeTypedList(softUseds);
    }
}
