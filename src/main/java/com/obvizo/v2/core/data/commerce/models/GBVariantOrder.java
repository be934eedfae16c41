/*
 * An ordered variant line with title, quantity and unit price, built from JSON through the base
 * model or rebuilt from a Parcel.
 */
package com.obvizo.v2.core.data.commerce.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GBVariantOrder extends AbsCommerceBaseModel implements Parcelable {

    private static final long serialVersionUID = 1L;

    public String title;
    public int quantity;
    public double price;

    public GBVariantOrder(JSONObject json) {
        super(json);
        if (json != null) {
            title = json.optString("title");
            // A missing quantity gives 0 here, unlike the bag variant's default of 1, and a
            // missing price gives 0.
            quantity = json.optInt("quantity");
            price = json.optDouble("price", 0);
        }
    }

    /**
     * Restores only the inherited id and the three fields of this class, in the order
     * writeToParcel writes them, so both methods must change together.
     */
    protected GBVariantOrder(Parcel in) {
        id = in.readString();
        title = in.readString();
        quantity = in.readInt();
        price = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeInt(quantity);
        dest.writeDouble(price);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GBVariantOrder> CREATOR = new Creator<GBVariantOrder>() {
        @Override
        public GBVariantOrder createFromParcel(Parcel in) {
            return new GBVariantOrder(in);
        }

        @Override
        public GBVariantOrder[] newArray(int size) {
            return new GBVariantOrder[size];
        }
    };
}
