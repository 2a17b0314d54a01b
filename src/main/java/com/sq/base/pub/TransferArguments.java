/*
 * Carries a source page name, an id and a Bundle between screens, and can travel either as a
 * Parcelable or through Java serialization. Parceling writes fromPage, id, bundle in that order,
 * and both the Parcel constructor and readFromParcel must read them in the same order or fields
 * get wrong values. The bundle is transient, so Java serialization drops it and a deserialized
 * object has a null bundle.
 */
package com.sq.base.pub;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TransferArguments implements Serializable, Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fromPage);
        dest.writeInt(id);
        dest.writeBundle(bundle);
    }

    public void readFromParcel(Parcel source) {
        fromPage = source.readString();
        id = source.readInt();
        bundle = source.readBundle();
    }

    /**
     * Android uses this creator to rebuild instances and arrays when unmarshalling a parcel.
     */
    public static final Creator<TransferArguments> CREATOR = new Creator<TransferArguments>() {
        @Override
        public TransferArguments createFromParcel(Parcel source) {
            return new TransferArguments(source);
        }

        @Override
        public TransferArguments[] newArray(int size) {
            return new TransferArguments[size];
        }
    };
    public int getId() {
        return id;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getFromPage() {
        return fromPage;
    }

    public void setBundle(Bundle mBundle) {
        this.bundle = mBundle;
    }

    public void setFromPage(String mFromPage) {
        this.fromPage = mFromPage;
    }

    public void setId(int mId) {
        this.id = mId;
    }

    private String fromPage;
    private int id;
    private transient Bundle bundle;

    /**
     * id is not set here and stays 0 until setId is called.
     */
    public TransferArguments(String fromPage, Bundle bundle) {
        this.fromPage = fromPage;
        this.bundle = bundle;
    }


    public TransferArguments(Parcel source) {
        fromPage = source.readString();
        id = source.readInt();
        bundle = source.readBundle();
    }

    @Override
    public String toString() {
        return "TransferArguments{" +
                "fromPage='" + fromPage + '\'' +
                ", id=" + id +
                ", bundle =" + bundle +
                '}';
    }
}
