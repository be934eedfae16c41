/*
 * Holds the id and status of a transaction's order, read from JSON and passable as a Parcel or
 * through Java serialization.
 */
package com.obvizo.v2.core.data.commerce.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class GBTransactionOrderInfo implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String status;

    /**
     * A null object leaves both fields null, and missing keys give empty strings.
     */
    public GBTransactionOrderInfo(JSONObject json) {
        if (json != null) {
            id = json.optString("id");
            status = json.optString("status");
        }
    }

    /**
     * Reads id then status, matching the order in which writeToParcel writes them, so both methods
     * must change together.
     */
    protected GBTransactionOrderInfo(Parcel in) {
        id = in.readString();
        status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GBTransactionOrderInfo> CREATOR = new Creator<GBTransactionOrderInfo>() {
        @Override
        public GBTransactionOrderInfo createFromParcel(Parcel in) {
            return new GBTransactionOrderInfo(in);
        }

        @Override
        public GBTransactionOrderInfo[] newArray(int size) {
            return new GBTransactionOrderInfo[size];
        }
    };
}
