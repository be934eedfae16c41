/*
 * Parses a shipping method from JSON, carries it between Android components as a Parcel, and
 * builds the title and description lines shown for it at checkout. The JSON constructor and the
 * Parcel constructor fill the same fields, and writeToParcel writes them in the order the Parcel
 * constructor reads them back. Pricing, shipping and delivery-time kinds are stored as raw strings
 * and mapped to the nested enums on each read. The display methods get price formatting, the
 * weight unit and the store address from the commerce module manager singleton at call time.
 */
package com.obvizo.v2.core.data.commerce.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import org.json.JSONObject;

/**
 * Shipping method model.
 */
public class GBShippingMethod extends AbsCommerceBaseModel implements Parcelable {

    private static final long serialVersionUID = 306431427749447156L;
    private static final String TAG = GBShippingMethod.class.getSimpleName();

    public String name, description, deliveryTime;
    public double price;
    public double stripeTotal;
    public boolean isLocalPickup;
    /**
     * Threshold from which shipping is free; -1 when the JSON omits it, and any value of zero or
     * below shows no free-shipping line.
     */
    public int freeShippingMin;
    private String pricingType;
    private String shippingType;
    /**
     * Delivery bounds use -1 for unset; getShippingDelaySentence picks its wording from which
     * bounds are set.
     */
    private int deliveryTimeMin;
    private int deliveryTimeMax;
    private String deliveryTimeType;

    public GBShippingMethod(JSONObject json) {
        super(json);

        name = json.optString("name");
        description = json.optString("description");
        deliveryTime = json.optString("delivery_time");
        // With no "price" key optDouble yields NaN, which fails the price > 0 test in
        // getTitleWithPrice, so no price is shown.
        price = json.optDouble("price");
        isLocalPickup = json.optBoolean("is_local_pickup");
        freeShippingMin = json.optInt("free_shipping_min", -1);
        stripeTotal = json.optDouble("stripe_total");
        pricingType = json.optString("pricing_type");
        shippingType = json.optString("shipping_type");
        // Any value other than "HOURS", this default included, maps to DeliveryTimeType.DAYS.
        deliveryTimeType = json.optString("delivery_time_type", "DAYS");
        deliveryTimeMin = json.optInt("delivery_time_min", -1);
        deliveryTimeMax = json.optInt("delivery_time_max", -1);
    }

    /**
     * Reads fields in the same order writeToParcel writes them; adding or reordering a field on
     * one side without the other makes every later value come from the wrong position.
     */
    protected GBShippingMethod(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        deliveryTime = in.readString();
        price = in.readDouble();
        stripeTotal = in.readDouble();
        isLocalPickup = in.readByte() != 0;
        freeShippingMin = in.readInt();
        pricingType = in.readString();
        shippingType = in.readString();
        deliveryTimeType = in.readString();
        deliveryTimeMin = in.readInt();
        deliveryTimeMax = in.readInt();
    }

    public static final Creator<GBShippingMethod> CREATOR = new Creator<GBShippingMethod>() {
        @Override
        public GBShippingMethod createFromParcel(Parcel in) {
            return new GBShippingMethod(in);
        }

        @Override
        public GBShippingMethod[] newArray(int size) {
            return new GBShippingMethod[size];
        }
    };

    /**
     * Appends a bracketed note to the name: the localized free label for local pickup, otherwise
     * the formatted price when it is above zero. Name "Express" with price 5 gives "Express ("
     * plus the module's formatting of 5 plus ")"; with price 0 it gives just "Express".
     */
    public String getTitleWithPrice() {
        StringBuilder text = new StringBuilder();
        if (Utils.isStringValid(name)) {
            text.append(name);
        }

        if (isLocalPickup) {
            text.append(" (" + Languages.getCommerceCheckoutFree() + ")");
        } else if (price > 0) {
            // Price formatting goes through the module's bridge, so the price is left out when the
            // module is not activated.
            if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
                text.append(" (");
                text.append(GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceUtils().getFormattedPrice(price));
                text.append(")");
            }
        }
        return text.toString();
    }

    /**
     * For delivery methods, joins the description, the bracketed delay sentence and, on a new
     * line, a free-from threshold; for local pickup, returns the store's legal name and address.
     * An exception while building the delivery text is logged, and the text built up to that point
     * is returned.
     */
    public String getDescriptionWithDelivery() {
        StringBuilder text = new StringBuilder();
        if (!isLocalPickup) {
            if (Utils.isStringValid(description)) {
                text.append(description);
            }

            try {
                if (text.length() > 0) {
                    text.append(" ");
                }
                text.append(getShippingDelaySentence());

                // The threshold line reads the commerce base infos, so it is skipped when the
                // module is inactive or has none.
                if (freeShippingMin > 0) {
                    if (GBCommerceModuleManager.getInstance().isModuleActivated()
                            && GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceBaseInfos() != null) {

                        if (text.length() > 0) {
                            text.append("\n");
                        }
                        // Weight pricing shows the threshold, a space and the store's weight unit;
                        // price pricing formats it as money; any other type, UNKNOWN included,
                        // shows the bare number.
                        switch (getPricingType()) {
                            case BY_WEIGHT:
                                text.append(Languages.getCommerceCheckoutFreeFrom().replace("[VALUE]", freeShippingMin + " " + GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceBaseInfos().weight_unit));
                                break;
                            case BY_PRICE:
                                text.append(Languages.getCommerceCheckoutFreeFrom().replace("[VALUE]", GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceUtils().getFormattedPrice(freeShippingMin)));
                                break;
                            default:
                                text.append(Languages.getCommerceCheckoutFreeFrom().replace("[VALUE]", String.valueOf(freeShippingMin)));
                        }
                    }
                }
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }

        } else {
            // The store's legal name and address joined by ", ", or empty when no base infos are
            // available.
            GBCommerceBaseInfos commerceBaseInfos = GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceBaseInfos();

            if (commerceBaseInfos != null) {
                text.append(commerceBaseInfos.legal_name);
                text.append(", ");
                text.append(commerceBaseInfos.commerce_address);
            }
        }
        return text.toString();
    }

    /**
     * Returns a localized delivery-time sentence in parentheses, or an empty string for the pickup
     * shipping type or when no usable bounds are set.
     */
    private String getShippingDelaySentence() {
        StringBuilder text = new StringBuilder();
        if (getShippingType() != ShippingType.PICKUP) {
            if (deliveryTimeMin != -1 && deliveryTimeMax == -1) {
                text.append(Languages.getCommerceCheckoutDeliveryMinShipping(deliveryTimeMin, getDeliveryTimeType()));
            } else if (deliveryTimeMin == -1 && deliveryTimeMax != -1) {
                text.append(Languages.getCommerceCheckoutDeliveryMaxShipping(deliveryTimeMax, getDeliveryTimeType()));
            } else if (deliveryTimeMin != -1) {
                int min = Math.min(deliveryTimeMin, deliveryTimeMax);
                int max = Math.max(deliveryTimeMin, deliveryTimeMax);

                if (max > min) {
                    text.append(Languages.getCommerceCheckoutDeliveryMinMaxShipping(min, max, getDeliveryTimeType()));
                }
            }
        }

        String result = text.toString();
        // Parentheses go only around a non-empty sentence, so an empty "()" is never returned.
        if (!result.isEmpty()) {
            result = "(" + result + ")";
        }

        return result;
    }

    public PricingType getPricingType() {
        return PricingType.getType(pricingType);
    }

    public ShippingType getShippingType() {
        return ShippingType.getType(shippingType);
    }

    public DeliveryTimeType getDeliveryTimeType() {
        return DeliveryTimeType.getType(deliveryTimeType);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(deliveryTime);
        dest.writeDouble(price);
        dest.writeDouble(stripeTotal);
        // The flag travels as one byte, 1 or 0, matching the readByte() != 0 check in the Parcel
        // constructor.
        dest.writeByte((byte) (isLocalPickup ? 1 : 0));
        dest.writeInt(freeShippingMin);
        dest.writeString(pricingType);
        dest.writeString(shippingType);
        dest.writeString(deliveryTimeType);
        dest.writeInt(deliveryTimeMin);
        dest.writeInt(deliveryTimeMax);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public enum PricingType {
        BY_WEIGHT,
        BY_PRICE,
        UNKNOWN;

        /**
         * Matching is exact and case-sensitive; anything else, "by_weight" for instance, becomes
         * UNKNOWN.
         */
        public static PricingType getType(String pricingType) {
            switch (pricingType) {
                case "BY_WEIGHT":
                    return BY_WEIGHT;
                case "BY_PRICE":
                    return BY_PRICE;
                default:
                    return UNKNOWN;
            }
        }
    }

    public enum ShippingType {
        PICKUP,
        ZIPCODE,
        TRANSPORT,
        UNKNOWN;

        /**
         * These keys are lowercase, unlike PricingType's; an unmatched string becomes UNKNOWN,
         * which getShippingDelaySentence handles like any non-pickup type.
         */
        public static ShippingType getType(String shippingType) {
            switch (shippingType) {
                case "pickup":
                    return PICKUP;
                case "zipcode":
                    return ZIPCODE;
                case "transport":
                    return TRANSPORT;
                default:
                    return UNKNOWN;
            }
        }
    }

    public enum DeliveryTimeType {
        DAYS,
        HOURS;

        public static DeliveryTimeType getType(String deliveryTimeType) {
            switch (deliveryTimeType) {
                case "HOURS":
                    return HOURS;
                default:
                    return DAYS;
            }
        }
    }
}
