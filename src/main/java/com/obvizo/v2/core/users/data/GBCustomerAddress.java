/*
 * Wraps an address JSON object and makes it Parcelable by writing the whole object as one JSON
 * string and parsing it back when read.
 */
package com.obvizo.v2.core.users.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A billing or shipping address of the shop's customer
 */
public class GBCustomerAddress implements Parcelable {

    private final JSONObject mJson;

    public GBCustomerAddress(JSONObject json) {
        mJson = json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The object travels as a single string, and createFromParcel reads it back with one
        // readString.
        dest.writeString(mJson.toString());
    }

    public static final Creator<GBCustomerAddress> CREATOR = new Creator<GBCustomerAddress>() {
        @Override
        public GBCustomerAddress createFromParcel(Parcel in) {
            try {
                return new GBCustomerAddress(new JSONObject(in.readString()));
            } catch (JSONException e) {
                return new GBCustomerAddress(new JSONObject());
            }
        }

        @Override
        public GBCustomerAddress[] newArray(int size) {
            return new GBCustomerAddress[size];
        }
    };
}
