/*
 * Catalog page entry that can be passed between Android components as a Parcel. It carries two
 * strings: a display name and the page XML name, stored in the field called XML.
 */
package com.velsatra.hongyi.hb.bean.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of an issue's catalog: its name and the name of its page XML.
 */
public class NewspaperCatalogItem implements Parcelable {
    private String name;
    private String XML;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getXML() {
        return XML;
    }

    public void setXML(String XML) {
        this.XML = XML;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match createFromParcel, name then XML, because a Parcel is read back
        // by position, not by field name; swapping one side swaps the two values.
        dest.writeString(name);
        dest.writeString(XML);
    }

    public static final Parcelable.Creator<NewspaperCatalogItem> CREATOR = new Parcelable.Creator<NewspaperCatalogItem>() {
        @Override
        public NewspaperCatalogItem createFromParcel(Parcel source) {
            NewspaperCatalogItem item = new NewspaperCatalogItem();
            item.name = source.readString();
            item.XML = source.readString();
            return item;
        }

        @Override
        public NewspaperCatalogItem[] newArray(int size) {
            return new NewspaperCatalogItem[size];
        }
    };
}
