/*
 * Carries one recommended item: detail text, image id, id, account, price, zanNum and state. It
 * can travel through Java serialization and through an Android Parcel. The Parcel form writes
 * seven values in a fixed order, and CREATOR reads them back in that same order into a fresh
 * instance.
 */
package com.velsatra.hongyi.hb.bean.life;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Recommend implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public String detail = "";
    public long imgId = 0;
    public long id = 0;
    public String account = "";
    public String price = "";

    public long zanNum = 0;

    public int state = 0;

    public Recommend() {
    }

    /**
     * Parcel values carry no names, so these reads must follow writeToParcel's order exactly; one
     * swap would misread every later field.
     */
    public static final Parcelable.Creator<Recommend> CREATOR = new Parcelable.Creator<Recommend>() {

        @Override
        public Recommend createFromParcel(Parcel source) {
            Recommend r = new Recommend();
            r.id = source.readLong();
            r.detail = source.readString();
            r.imgId = source.readLong();
            r.account = source.readString();
            r.price = source.readString();
            r.zanNum = source.readLong();
            r.state = source.readInt();
            return r;
        }

        @Override
        public Recommend[] newArray(int size) {
            return new Recommend[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes long, string, long, string, string, long, int; a new field must go in at the same
     * position in createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.detail);
        dest.writeLong(this.imgId);
        dest.writeString(this.account);
        dest.writeString(this.price);
        dest.writeLong(this.zanNum);
        dest.writeInt(this.state);
    }
}
