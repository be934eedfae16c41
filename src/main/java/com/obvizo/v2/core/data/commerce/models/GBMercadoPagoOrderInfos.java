/*
 * Holds the preference id and init point of a MercadoPago order, read from the JSON keys
 * preference_id and init_point, and can travel as a Parcel or through Java serialization.
 */
package com.obvizo.v2.core.data.commerce.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class GBMercadoPagoOrderInfos implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public String preferenceId;
    public String initPoint;

    /**
     * A null object leaves both fields null, while missing keys give empty strings from optString.
     */
    public GBMercadoPagoOrderInfos(JSONObject json) {
        if (json != null) {
            preferenceId = json.optString("preference_id");
            initPoint = json.optString("init_point");
        }
    }

    /**
     * Reads the two strings in the same order writeToParcel writes them, preferenceId first;
     * swapping either side would exchange the values.
     */
    protected GBMercadoPagoOrderInfos(Parcel in) {
        preferenceId = in.readString();
        initPoint = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(preferenceId);
        dest.writeString(initPoint);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GBMercadoPagoOrderInfos> CREATOR = new Creator<GBMercadoPagoOrderInfos>() {
        @Override
        public GBMercadoPagoOrderInfos createFromParcel(Parcel in) {
            return new GBMercadoPagoOrderInfos(in);
        }

        @Override
        public GBMercadoPagoOrderInfos[] newArray(int size) {
            return new GBMercadoPagoOrderInfos[size];
        }
    };
}
