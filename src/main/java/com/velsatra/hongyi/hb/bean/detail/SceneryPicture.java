/*
 * Describes one picture or travel note for a scenic spot and can be passed between Android
 * components both as a Parcelable and as a Serializable. Parcel writing and reading are a matched
 * pair that must keep the same field order and types.
 */
package com.velsatra.hongyi.hb.bean.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SceneryPicture implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;
    public long id;
    public String detail;
    public long pictureId;
    public long sceneryId;
    public long actionId;// Tab 的 ID
    public String user;
    public String time;
    public long interestNum;
    public long uninterestNum;
    public int style;// 游记 2 , 美图 1

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is long, string, long, long, long, string, string, long, long, int.
        // createFromParcel must read exactly this sequence, or every later field is read from the
        // wrong bytes.
        dest.writeLong(id);
        dest.writeString(detail);
        dest.writeLong(pictureId);
        dest.writeLong(sceneryId);
        dest.writeLong(actionId);
        dest.writeString(user);
        dest.writeString(time);
        dest.writeLong(interestNum);
        dest.writeLong(uninterestNum);
        dest.writeInt(style);
    }

    /**
     * Android finds this through the public static final field named CREATOR, so renaming it
     * breaks unparcelling.
     */
    public static final Creator<SceneryPicture> CREATOR = new Creator<SceneryPicture>() {

        @Override
        public SceneryPicture createFromParcel(Parcel source) {
            // Rebuilds the object with the no-argument constructor and fills fields in the write
            // order; adding a field means adding it at the same position in both methods.
            SceneryPicture info = new SceneryPicture();
            info.id = source.readLong();
            info.detail = source.readString();
            info.pictureId = source.readLong();
            info.sceneryId = source.readLong();
            info.actionId = source.readLong();
            info.user = source.readString();
            info.time = source.readString();
            info.interestNum = source.readLong();
            info.uninterestNum = source.readLong();
            info.style = source.readInt();
            return info;
        }

        @Override
        public SceneryPicture[] newArray(int size) {
            return new SceneryPicture[size];
        }
    };
}
