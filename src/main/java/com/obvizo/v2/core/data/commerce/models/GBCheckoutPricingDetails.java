/*
 * Carries the tax amount and optional shipping total of a checkout, read from JSON and passed
 * between Android components either as a Parcel or through Java serialization. The parcel layout
 * is the tax double, then a presence byte for shipping, then the shipping total only when that
 * byte is 1.
 */
package com.obvizo.v2.core.data.commerce.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class GBCheckoutPricingDetails implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public static class Shipping implements Serializable {

        private static final long serialVersionUID = 1L;

        public double total;
    }

    public double taxAmount;
    public Shipping shipping;

    public GBCheckoutPricingDetails(JSONObject json) {
        if (json != null) {
            taxAmount = json.optDouble("tax_amount", 0);
            JSONObject shippingJson = json.optJSONObject("shipping");
            if (shippingJson != null) {
                // shipping stays null when the JSON has no shipping object, and that null is what
                // the presence byte records.
                shipping = new Shipping();
                shipping.total = shippingJson.optDouble("total", 0);
            }
        }
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. Reading the total
     * without checking the byte would misalign the parcel whenever shipping was absent.
     */
    protected GBCheckoutPricingDetails(Parcel in) {
        taxAmount = in.readDouble();
        if (in.readByte() != 0) {
            shipping = new Shipping();
            shipping.total = in.readDouble();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(taxAmount);
        dest.writeByte((byte) (shipping != null ? 1 : 0));
        if (shipping != null) {
            dest.writeDouble(shipping.total);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GBCheckoutPricingDetails> CREATOR = new Creator<GBCheckoutPricingDetails>() {
        @Override
        public GBCheckoutPricingDetails createFromParcel(Parcel in) {
            return new GBCheckoutPricingDetails(in);
        }

        @Override
        public GBCheckoutPricingDetails[] newArray(int size) {
            return new GBCheckoutPricingDetails[size];
        }
    };
}
