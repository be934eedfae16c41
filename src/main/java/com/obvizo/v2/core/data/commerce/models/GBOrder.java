/*
 * Represents a checkout order that is either parsed from a server JSON object or rebuilt from an
 * Android Parcel, and answers questions about its shipping and payment choices. The JSON
 * constructor fills every field, derives the status enum, the ID list and the name of the selected
 * shipping method, and then takes a stats snapshot through setStatsOrder. writeToParcel and the
 * Parcel constructor carry only some of the fields and must read them in the same order. Fields
 * that are not carried, such as terms acceptance, tax data, contact details and stats, come back
 * at their defaults after a round trip. After a Parcel restore, statusType is derived again on
 * first call to getStatusType.
 */
package com.obvizo.v2.core.data.commerce.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBCustomerAddress;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBOrder extends AbsCommerceBaseModel implements Parcelable {

    public boolean acceptTerms;
    public boolean readyToPay;
    public double subtotal;
    public double taxRate;
    public String company;
    public double total;
    public String promoCode;
    public String bagId;
    public String userId;
    public String origin;
    public double discount;
    public double taxAmount;
    public GBCustomerAddress billingAddress;
    public GBCustomerAddress shippingAddress;
    public String shippingAddressId;
    public String billingAddressId;
    public List<GBShippingMethod> availableShippingMethods;
    public String shippingMethod;
    public String shippingMethodName;
    public String status;
    public GBOrderStatusType statusType;
    public GBCheckoutPricingDetails pricingDetails;
    public String invoiceUrl;
    public String orderNumber;
    public String email;
    public String phone;
    public String vatNumber;
    public List<GBVariantOrder> items;
    public GBPaymentServicesInfo availablePaymentMethods;
    public String createdAt;
    public ArrayList<String> listShippingMethodIDS;
    public String trackingUrl;
    public boolean toUpdateOnServer;
    public double shippingCost;

    /**
     * The stats snapshot is set only by setStatsOrder, so it stays null for orders rebuilt from a
     * Parcel.
     */
    private StatsManager.OrderStatsInfos statsOrder;
    private StatsManager.PaymentMethod statsPaymentMethod;
    /**
     * The JSON constructor sets this back to REGULAR through setStatsOrder.
     */
    private StatsManager.CheckoutPath statsCheckoutPath = StatsManager.CheckoutPath.REGULAR;
    public GBMercadoPagoOrderInfos mercadoPagoOrderInfos;
    public GBTransactionOrderInfo transactionOrderInfo;
    public String customerNote;

    /**
     * Collects each method's id in list order, and returns an empty list when there are no
     * methods.
     */
    private ArrayList<String> getListShippingMethodsIds() {
        ArrayList<String> listShippingMethodIDS = new ArrayList<>();
        if (availableShippingMethods != null)
            for (GBShippingMethod shippingMethod : availableShippingMethods)
                listShippingMethodIDS.add(shippingMethod.id);

        return listShippingMethodIDS;
    }


    /**
     * The match ignores case, so "express" is valid when a method's id is "EXPRESS"; it is false
     * when there are no methods or the given id fails the string check.
     */
    public boolean isShippingMethodValid(String shippingId) {
        if (!hasShippingMethods() || !Utils.isStringValid(shippingId))
            return false;

        for (GBShippingMethod shippingMethod : availableShippingMethods) {
            if (shippingId.equalsIgnoreCase(shippingMethod.id)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasShippingMethods() {
        return availableShippingMethods != null && availableShippingMethods.size() > 0;
    }

    /**
     * True only when the stored selection matches one of the available method ids.
     */
    public boolean hasShippingMethodSelected() {
        return Utils.isStringValid(shippingMethod) && isShippingMethodValid(shippingMethod);
    }

    public boolean isSelectedShippingMethodValid() {
        return (hasShippingMethods() && hasShippingMethodSelected());
    }

    /**
     * True when payment info is present and its service list has at least one entry.
     */
    public boolean hasPaymentMethods() {
        return availablePaymentMethods != null && availablePaymentMethods.getServices().size() > 0;
    }

    /**
     * A positive stored cost wins; otherwise the pricing details' shipping total is used, or 0
     * when that is missing. A missing "shipping_cost" key makes optDouble return NaN, and since
     * NaN > 0 is false, the code falls back to the pricing details; a stored 0 also falls back.
     */
    public double getShippingCost() {
        if (shippingCost > 0) {
            return shippingCost;
        }
        return !(pricingDetails != null && pricingDetails.shipping != null) ? 0 : pricingDetails.shipping.total;
    }

    /**
     * Unlike isShippingMethodValid, this match is case-sensitive through contentEquals, so
     * "express" against the id "EXPRESS" yields UNKNOWN here.
     */
    public GBShippingMethod.ShippingType getShippingType() {
        if (availableShippingMethods != null && Utils.isStringNonNull(shippingMethod)) {
            for (GBShippingMethod shippingMethod : availableShippingMethods) {
                if (shippingMethod.id.contentEquals(this.shippingMethod)) {
                    return shippingMethod.getShippingType();
                }
            }
        }

        return GBShippingMethod.ShippingType.UNKNOWN;
    }

    /**
     * The required constructor which parses the given JSON object and populate all object's fields.
     *
     * @param json The JSON object holding the information to store into the new GBOrder object.
     */
    public GBOrder(JSONObject json) {
        super(json);

        // The id is set here from the "id" key, after the base constructor has run.
        id = json.optString("id");

        // Drop the fractional seconds and mark the date as UTC
        String createdAtValue = json.optString("created_at");
        // The split is on a literal dot, and the part before the first dot gets a UTC offset:
        // "A.B" becomes "A+00:00", a value with no dot is kept whole, and a missing key gives
        // "+00:00".
        String[] arr = createdAtValue.split("\\.");
        createdAt = arr[0] + "+00:00";

        status = json.optString("status");
        // Matching ignores case, so "offline_payment" maps to OFFLINEPAYMENT.
        statusType = GBOrderStatusType.getTypeFromValue(status);
        acceptTerms = json.optBoolean("accept_terms");
        readyToPay = json.optBoolean("ready_to_pay");
        // optDouble returns NaN, not 0, for a missing or non-numeric key; this applies to every
        // double read in this constructor.
        subtotal = json.optDouble("subtotal");
        taxRate = json.optDouble("tax_rate");
        total = json.optDouble("total");
        promoCode = json.optString("promo_code");
        bagId = json.optString("bag_id");
        userId = json.optString("user_id");
        origin = json.optString("origin");
        discount = json.optDouble("discount");
        taxAmount = json.optDouble("tax_amount");
        // Both addresses stay null when their keys are missing, while the pricing, payment and
        // payment-provider objects further down are always constructed, even from a null JSON
        // object.
        JSONObject addressJson = json.optJSONObject("billing_address");
        if (addressJson != null) {
            billingAddress = new GBCustomerAddress(addressJson);
        }
        billingAddressId = json.optString("billing_address_id");
        addressJson = json.optJSONObject("shipping_address");
        if (addressJson != null) {
            shippingAddress = new GBCustomerAddress(addressJson);
        }
        shippingAddressId = json.optString("shipping_address_id");
        shippingMethod = json.optString("shipping_method");
        pricingDetails = new GBCheckoutPricingDetails(json.optJSONObject("pricing_details"));
        invoiceUrl = json.optString("invoice_url");
        orderNumber = json.optString("order_num");
        email = json.optString("email");
        trackingUrl = json.optString("shipping_tracking_url");
        phone = json.optString("phone");
        vatNumber = json.optString("vat_number");

        // After this constructor, items is always a list, empty when the "items" array is missing.
        items = new ArrayList<>();
        JSONArray jArray = json.optJSONArray("items");
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++)
                items.add(new GBVariantOrder(jArray.optJSONObject(i)));
        }

        // As each method is parsed, its id is compared to the selected shipping method without
        // regard to case, to find the display name; if several ids match, the last one wins, and
        // if none match the name stays null.
        availableShippingMethods = new ArrayList<>();
        jArray = json.optJSONArray("available_shipping_methods");
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                GBShippingMethod shippingMethod = new GBShippingMethod(jArray.optJSONObject(i));
                availableShippingMethods.add(shippingMethod);
                if (Utils.isStringValid(this.shippingMethod) && shippingMethod.id.equalsIgnoreCase(this.shippingMethod)) {
                    shippingMethodName = shippingMethod.name;
                }
            }
        }
        // The list is built once, so later changes to availableShippingMethods do not refresh it.
        listShippingMethodIDS = getListShippingMethodsIds();

        availablePaymentMethods = new GBPaymentServicesInfo(json.optJSONObject("available_payment_methods"));
        shippingCost = json.optDouble("shipping_cost");
        mercadoPagoOrderInfos = new GBMercadoPagoOrderInfos(json.optJSONObject("mercado_infos"));

        // Only the first transaction is kept; the field stays null when the array is missing or
        // empty.
        jArray = json.optJSONArray("transactions");
        if (jArray != null && jArray.length() > 0) {
            transactionOrderInfo = new GBTransactionOrderInfo(jArray.optJSONObject(0));
        }
        company = json.optString("company");
        customerNote = json.optString("customer_note");
        //Set toUpdateOnServer value false
        toUpdateOnServer = false;
        //Stats
        setStatsOrder(this);
    }

    public List<GBVariantOrder> getItems() {
        return items;
    }

    /**
     * Needed because the Parcel constructor does not set statusType; the status string is mapped
     * the first time this is called.
     */
    public GBOrderStatusType getStatusType() {
        if (statusType == null)
            statusType = GBOrderStatusType.getTypeFromValue(status);
        return statusType;
    }

    public boolean isAcceptTerms() {
        return acceptTerms;
    }

    public boolean isReadyToPay() {
        return readyToPay;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public double getTaxRate() {
        return taxRate;
    }

    public double getTotal() {
        return total;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getBagId() {
        return bagId;
    }

    public String getUserId() {
        return userId;
    }

    public String getOrigin() {
        return origin;
    }

    public double getDiscount() {
        return discount;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public GBCustomerAddress getBillingAddress() {
        return billingAddress;
    }

    public GBCustomerAddress getShippingAddress() {
        return shippingAddress;
    }

    public String getShippingAddressId() {
        return shippingAddressId;
    }

    public String getBillingAddressId() {
        return billingAddressId;
    }

    public List<GBShippingMethod> getAvailableShippingMethods() {
        return availableShippingMethods;
    }

    public String getShippingMethod() {
        return shippingMethod;
    }

    public String getShippingMethodName() {
        return shippingMethodName;
    }

    public GBCheckoutPricingDetails getPricingDetails() {
        return pricingDetails;
    }

    public String getInvoiceUrl() {
        return invoiceUrl;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getEmail() {
        return email;
    }

    public GBPaymentServicesInfo getAvailablePaymentMethods() {
        return availablePaymentMethods;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public ArrayList<String> getListShippingMethodIDS() {
        return listShippingMethodIDS;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel
     *
     * @param dest  The Parcel in which the object should be written
     * @param flags Additional flags about how the object should be written
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads values back in this exact sequence, so adding, removing or
        // reordering a write here must be mirrored there.
        dest.writeString(id);
        dest.writeString(orderNumber);
        dest.writeString(createdAt);
        dest.writeString(status);
        dest.writeDouble(total);
        dest.writeTypedList(items);
        dest.writeParcelable(billingAddress, flags);
        dest.writeParcelable(shippingAddress, flags);
        dest.writeDouble(shippingCost);
        dest.writeDouble(subtotal);
        dest.writeTypedList(availableShippingMethods);
        dest.writeString(shippingMethodName);
        dest.writeString(shippingMethod);
        dest.writeString(invoiceUrl);
        dest.writeParcelable(pricingDetails, flags);
        dest.writeString(trackingUrl);
        dest.writeDouble(discount);
        dest.writeParcelable(mercadoPagoOrderInfos, flags);
        dest.writeParcelable(transactionOrderInfo, flags);
        dest.writeString(company);
        dest.writeString(customerNote);
    }


    /**
     * Calls the no-argument base constructor and reads the values in writeToParcel's order. Fields
     * that are never written, such as email, phone, taxRate, listShippingMethodIDS and the stats
     * fields, keep their Java defaults or initialisers.
     */
    protected GBOrder(Parcel in) {
        super();

        id = in.readString();
        orderNumber = in.readString();
        createdAt = in.readString();
        status = in.readString();
        total = in.readDouble();
        // Each element is rebuilt through the element type's CREATOR, matching writeTypedList on
        // the write side.
        items = in.createTypedArrayList(GBVariantOrder.CREATOR);
        billingAddress = in.readParcelable(GBCustomerAddress.class.getClassLoader());
        shippingAddress = in.readParcelable(GBCustomerAddress.class.getClassLoader());
        shippingCost = in.readDouble();
        subtotal = in.readDouble();
        availableShippingMethods = in.createTypedArrayList(GBShippingMethod.CREATOR);
        shippingMethodName = in.readString();
        shippingMethod = in.readString();
        invoiceUrl = in.readString();
        pricingDetails = in.readParcelable(GBCheckoutPricingDetails.class.getClassLoader());
        trackingUrl = in.readString();
        discount = in.readDouble();
        mercadoPagoOrderInfos = in.readParcelable(GBMercadoPagoOrderInfos.class.getClassLoader());
        transactionOrderInfo = in.readParcelable(GBTransactionOrderInfo.class.getClassLoader());
        company = in.readString();
        customerNote = in.readString();
    }

    /**
     * Android uses this factory to rebuild orders and order arrays from a Parcel.
     */
    public static final Creator<GBOrder> CREATOR = new Creator<GBOrder>() {
        @Override
        public GBOrder createFromParcel(Parcel in) {
            return new GBOrder(in);
        }

        @Override
        public GBOrder[] newArray(int size) {
            return new GBOrder[size];
        }
    };

    public StatsManager.OrderStatsInfos getStatsOrder() {
        return statsOrder;
    }

    /**
     * Takes the snapshot from the given order, which may differ from this one, and resets the
     * checkout path to REGULAR. A path set earlier is therefore lost, so setStatsCheckoutPath must
     * be called after this. It returns this so calls can be chained.
     */
    public GBOrder setStatsOrder(GBOrder order) {
        this.statsOrder = new StatsManager.OrderStatsInfos(order);
        setStatsCheckoutPath(StatsManager.CheckoutPath.REGULAR);
        return this;
    }

    public StatsManager.PaymentMethod getStatsPaymentMethod() {
        return statsPaymentMethod;
    }

    public GBOrder setStatsPaymentMethod(StatsManager.PaymentMethod statsPaymentMethod) {
        this.statsPaymentMethod = statsPaymentMethod;
        return this;
    }

    public StatsManager.CheckoutPath getStatsCheckoutPath() {
        return statsCheckoutPath;
    }

    public GBOrder setStatsCheckoutPath(StatsManager.CheckoutPath statsCheckoutPath) {
        this.statsCheckoutPath = statsCheckoutPath;
        return this;
    }

    public GBMercadoPagoOrderInfos getMercadoPagoOrderInfos() {
        return mercadoPagoOrderInfos;
    }

    public GBTransactionOrderInfo getTransactionOrderInfo() {
        return transactionOrderInfo;
    }

    /**
     * Enumeration used for storing the order status types
     */
    public enum GBOrderStatusType {

        /**
         * The enum name and the stored value differ only for OFFLINEPAYMENT ("OFFLINE_PAYMENT")
         * and UNKNOWN ("unknown").
         */
        CANCELLED("CANCELLED"), DELIVERED("DELIVERED"), EXPIRED("EXPIRED"), PAID("PAID"), RECOVERED("RECOVERED"), REFUND("REFUND"), FULFILLED("FULFILLED"),ONGOING("ONGOING"), PENDING("PENDING"),OFFLINEPAYMENT("OFFLINE_PAYMENT") ,UNKNOWN("unknown");

        private String value;

        /**
         * The basic constructor used for creating a new entry into the enumeration type.
         *
         * @param value The String value associated to the entry.
         */
        private GBOrderStatusType(String value) {
            this.value = value;
        }

        /**
         * The method which returns the string value of the specified enum entry.
         *
         * @return The String representation for the given enum entry
         */
        public String getValue() {
            return value;
        }

        /**
         * Scans the entries in declaration order and compares without regard to case, so "paid"
         * gives PAID. A string that fails the validity check or matches nothing gives UNKNOWN.
         */
        public static GBOrderStatusType getTypeFromValue(String statusTypeValue) {
            if (Utils.isStringValid(statusTypeValue)) {
                for (GBOrderStatusType type : values()) {
                    if (type.getValue().equalsIgnoreCase(statusTypeValue)) {
                        return type;
                    }
                }
            }
            return GBOrderStatusType.UNKNOWN;
        }

    }

}
