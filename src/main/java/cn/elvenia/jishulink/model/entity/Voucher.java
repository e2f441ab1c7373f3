/*
 * Voucher record that Gson fills from JSON and Android parcels between components. Besides the
 * ticket fields, it carries expert-issued extras: the issuing expert read from the user key,
 * minimum spend, usable scenes, a goods map and a selected flag. writeToParcel and the Parcel
 * constructor move all 22 fields in one shared order that differs from declaration order, so a new
 * field must go at the same position in both.
 */
package cn.elvenia.jishulink.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

/**
 * 优惠券
 */
public class Voucher implements Parcelable {

    /*ticketId   优惠券id*/
    public String ticketId;
    /*activityId  用在活动领取的优惠券才有这个Id（否则为null）*/
    public String activityId;
    /*conrolId  用在系统自动发放的优惠券才有这个Id（否则为null）*/
    public String controlId;
    /*code  优惠券码*/
    public String code;
    /*faceValue    面值（=0 代表是打折券，!--此时使用discount。=0,代表是现金券，使用code--!）*/
    public int faceValue;
    /*discount    折扣比例 （只有在faceValue=0时有意义）*/
    public int discount;
    /*type     券种类*/
    public String type;
    /*applyId     申请Id*/
    public String applyId;
    /*possessedId 拥有者*/
    public String possessedId;
    /*createdOn    创建时间*/
    public long createdOn;
    /*    expiredOn    到期时间*/
    public long expiredOn;
    /*shareTimes  允许分享次数规则*/
    public int shareTimes;
    /*status   状态*/
    public String status;


    //以下是专家相关的优惠券增加的字段
    public int expertUseScene;
    public String expertId;
    public boolean disabled;
    //专家信息
    @SerializedName(value = "user")
    public BaseUser expert;
    //显示专家发放还是集识发放，true：专家，false ：集识
    public boolean expertActivity;
    //最低消费
    public int minConsumption;
    //适用场景
    public List<String> useScene;
    //1.Ask 2.Course 3.Cooperation 4.Livecast
    public HashMap<String, String> goods;

    //是否选中
    public boolean selected;


    /**
     * Empty constructor for building a voucher before its public fields are filled; the Parcel
     * constructor below is the other way to create one.
     */
    public Voucher() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ticketId);
        dest.writeString(this.activityId);
        dest.writeString(this.controlId);
        dest.writeString(this.code);
        dest.writeInt(this.faceValue);
        dest.writeInt(this.discount);
        dest.writeString(this.type);
        dest.writeString(this.applyId);
        dest.writeString(this.possessedId);
        dest.writeLong(this.createdOn);
        dest.writeLong(this.expiredOn);
        dest.writeInt(this.shareTimes);
        dest.writeString(this.status);
        dest.writeByte(this.disabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.expertId);
        dest.writeInt(this.expertUseScene);
        // Uses Java serialization, so everything the BaseUser holds must be Serializable or this
        // call fails at runtime.
        dest.writeSerializable(this.expert);
        dest.writeByte(this.expertActivity ? (byte) 1 : (byte) 0);
        // A null useScene is written as a null marker and comes back as null from
        // createStringArrayList.
        dest.writeStringList(this.useScene);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.minConsumption);
        dest.writeSerializable(this.goods);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; swapping any two would shift
     * every later read.
     */
    protected Voucher(Parcel in) {
        this.ticketId = in.readString();
        this.activityId = in.readString();
        this.controlId = in.readString();
        this.code = in.readString();
        this.faceValue = in.readInt();
        this.discount = in.readInt();
        this.type = in.readString();
        this.applyId = in.readString();
        this.possessedId = in.readString();
        this.createdOn = in.readLong();
        this.expiredOn = in.readLong();
        this.shareTimes = in.readInt();
        this.status = in.readString();
        this.disabled = in.readByte() != 0;
        this.expertId = in.readString();
        this.expertUseScene = in.readInt();
        this.expert = (BaseUser) in.readSerializable();
        this.expertActivity = in.readByte() != 0;
        this.useScene = in.createStringArrayList();
        this.selected = in.readByte() != 0;
        this.minConsumption = in.readInt();
        // Unchecked cast: the value is whatever writeSerializable stored, a HashMap or null.
        this.goods = (HashMap<String, String>) in.readSerializable();
    }

    /**
     * Lets Android rebuild vouchers and arrays of them from a parcel through the protected
     * constructor.
     */
    public static final Creator<Voucher> CREATOR = new Creator<Voucher>() {
        @Override
        public Voucher createFromParcel(Parcel source) {
            return new Voucher(source);
        }

        @Override
        public Voucher[] newArray(int size) {
            return new Voucher[size];
        }
    };
}
