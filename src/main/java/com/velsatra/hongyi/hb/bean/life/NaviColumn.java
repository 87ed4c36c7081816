/*
 * Column tree node that can pass between Android components as a Parcel and sorts by level, then
 * by id. writeToParcel and CREATOR must keep one field order, id, parentId, name, logoId, level,
 * because a Parcel stores no names and is read back strictly in sequence. The fields are public,
 * so the setters are not the only way to change them.
 */
package com.velsatra.hongyi.hb.bean.life;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A channel or tab of the column tree. The natural order is by level, then by id.
 */
public class NaviColumn implements Parcelable, Comparable<NaviColumn> {
    public int id;
    public int parentId;
    public String name;
    public long logoId;
    public int level;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLogoId() {
        return logoId;
    }

    public void setLogoId(long logoId) {
        this.logoId = logoId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int compareTo(NaviColumn another) {
        if (level != another.level) {
            // The lower level always sorts first, whatever the ids: level 1 id 90 comes before
            // level 2 id 3.
            return level < another.level ? -1 : 1;
        }
        // At the same level the ids decide, compared without subtraction so there is no int
        // overflow: ids 3 and 7 give -1, and equal ids give 0.
        return id < another.id ? -1 : (id == another.id ? 0 : 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(parentId);
        dest.writeString(name);
        dest.writeLong(logoId);
        dest.writeInt(level);
    }

    public static final Parcelable.Creator<NaviColumn> CREATOR = new Parcelable.Creator<NaviColumn>() {
        @Override
        public NaviColumn createFromParcel(Parcel source) {
            NaviColumn column = new NaviColumn();
            column.id = source.readInt();
            column.parentId = source.readInt();
            column.name = source.readString();
            column.logoId = source.readLong();
            column.level = source.readInt();
            return column;
        }

        @Override
        public NaviColumn[] newArray(int size) {
            return new NaviColumn[size];
        }
    };
}
