/*
 * Builds a store's commerce settings from a JSON object, using org.json optional getters so that
 * missing keys become empty strings, zero or false instead of throwing. Two private helpers turn
 * the tax-mode and field-status text codes into enums, falling back to UNKNOWN and OPTIONAL for
 * anything they do not recognise. When no price format object is supplied, the constructor fills
 * in a default one. The no-argument constructor sets nothing, so its reference fields stay null.
 */
package com.obvizo.v2.core.data.commerce.models;

import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

public class GBCommerceBaseInfos extends AbsCommerceBaseModel {
    public int webzine_id;
    public boolean enabled;
    public String currency;
    public TaxMode tax_mode;
    public String vat_number;
    public String legal_name;
    public String phone;
    public String contact_mail;
    public GBAddress commerce_address;
    public String weight_unit;
    public String account_mail;
    public String logo;
    public String refund_policy;
    public String refund_policy_title;
    public String privacy_policy;
    public String privacy_policy_title;
    public String terms_of_services;
    public String terms_of_services_title;
    public boolean guest_order_enabled;
    public String local_pickup_range;
    public boolean local_pickup_enabled;
    public String product_types_management;
    public String default_product_type;
    public boolean tax_on_shipping_rates;
    public boolean tax_advanced_settings;
    public String dominant_color;
    public String twitter_url;
    public String facebook_url;
    public String instagram_url;
    public boolean discountsCodeAvailable;

    /**
     * After the JSON constructor this is never null, because a default format is built when the
     * key is missing.
     */
    public GBPriceFormat price_format;
    public String lang;
    public String currency_display_symbol;
    /**
     * After the JSON constructor none of these four are null, since the mapping helper always
     * returns a value.
     */
    public FieldVisibility company_visibility;
    public FieldVisibility vat_number_visibility;
    public FieldVisibility customer_note_visibility;
    public FieldVisibility phone_number_visibility;

    public GBCommerceBaseInfos() {
    }

    /**
     * The required constructor which parses the given JSON object and populate all object's fields.
     *
     * @param json The JSON object holding the information to store into the new GBCommerceBaseInfos object.
     */
    public GBCommerceBaseInfos(JSONObject json) {
        // The base class gets the same JSON first, and then this class reads its own keys.
        super(json);
        webzine_id = json.optInt("webzine_id");
        enabled = json.optBoolean("enabled");
        currency = json.optString("currency");
        lang = json.optString("lang");
        // A missing key gives an empty string, which matches no case in the helper, so the mode
        // becomes UNKNOWN.
        tax_mode = retrieveTaxMode(json.optString("tax_mode"));
        // When the key is missing or is not an object, optJSONObject yields null and that null is
        // passed straight to GBAddress.
        commerce_address = new GBAddress(json.optJSONObject("commerce_address"));
        weight_unit = json.optString("weight_unit");
        vat_number = json.optString("vat_number");
        legal_name = json.optString("legal_name");
        phone = json.optString("phone");
        contact_mail = json.optString("contact_mail");
        account_mail = json.optString("account_mail");
        logo = json.optString("logo");
        refund_policy = json.optString("refund_policy");
        refund_policy_title = json.optString("refund_policy_title");
        privacy_policy = json.optString("privacy_policy");
        privacy_policy_title = json.optString("privacy_policy_title");
        terms_of_services = json.optString("terms_of_services");
        terms_of_services_title = json.optString("terms_of_services_title");
        // Without a server format this falls back to the currency symbol placed on the right, a
        // space as thousands separator, a dot as decimal separator and two decimal places.
        if(json.optJSONObject("price_format") != null) {
            price_format = new GBPriceFormat(json.optJSONObject("price_format"));
        } else {
            price_format = new GBPriceFormat();
            price_format.currency_display = "SYMBOL";
            price_format.currency_position = "RIGHT";
            price_format.thousand_sep = " ";
            price_format.decimal_sep = ".";
            price_format.decimal_precision = 2;
        }
        guest_order_enabled = json.optBoolean("guest_order_enabled");
        local_pickup_range = json.optString("local_pickup_range");
        local_pickup_enabled = json.optBoolean("local_pickup_enabled");
        product_types_management = json.optString("product_types_management");
        default_product_type = json.optString("default_product_type");
        tax_on_shipping_rates = json.optBoolean("tax_on_shipping_rates");
        tax_advanced_settings = json.optBoolean("tax_advanced_settings");
        dominant_color = json.optString("dominant_color");
        twitter_url = json.optString("twitter_url");
        facebook_url = json.optString("facebook_url");
        instagram_url = json.optString("instagram_url");
        discountsCodeAvailable = json.optBoolean("discountsCodeAvailable");

        currency_display_symbol = json.optString("currency_display_symbol");
        // The JSON keys end in "_status" rather than matching the field names; for example
        // "company_field_status" set to "Hidden" gives HIDDEN.
        company_visibility = retrieveFieldVisibility(json.optString("company_field_status"));
        vat_number_visibility = retrieveFieldVisibility(json.optString("vat_number_status"));
        customer_note_visibility = retrieveFieldVisibility(json.optString("customer_note_status"));
        phone_number_visibility = retrieveFieldVisibility(json.optString("phone_number_status"));
    }

    /**
     * The switch is case-sensitive: "EXCL_TAXES" gives TAX_EXCL and "INCL_TAXES" gives TAX_INCL,
     * while "excl_taxes", an empty string or any other text stays UNKNOWN.
     */
    private TaxMode retrieveTaxMode(String taxMode) {
        TaxMode returnedTaxMode = TaxMode.UNKNOWN;

        if(Utils.isStringValid(taxMode)) {
            switch (taxMode) {
                case "EXCL_TAXES" :
                    returnedTaxMode = TaxMode.TAX_EXCL;
                    break;
                case "INCL_TAXES" :
                    returnedTaxMode = TaxMode.TAX_INCL;
                    break;
            }
        }
        return returnedTaxMode;
    }

    /**
     * Only the exact values "Hidden", "Mandatory" and "Optional" are recognised, so "mandatory" in
     * lower case falls back to OPTIONAL, as does a missing key.
     */
    private FieldVisibility retrieveFieldVisibility(String fieldVisibility) {
        FieldVisibility returnedFieldVisibility = FieldVisibility.OPTIONAL;
        if (Utils.isStringValid(fieldVisibility)) {
            switch (fieldVisibility) {
                case "Hidden":
                    returnedFieldVisibility = FieldVisibility.HIDDEN;
                    break;
                case "Mandatory":
                    returnedFieldVisibility = FieldVisibility.MANDATORY;
                    break;
                case "Optional":
                    returnedFieldVisibility = FieldVisibility.OPTIONAL;
                    break;
            }
        }
        return returnedFieldVisibility;
    }

    public enum TaxMode {
        TAX_INCL,
        TAX_EXCL,
        UNKNOWN
    }

    public enum FieldVisibility{
        HIDDEN,
        OPTIONAL,
        MANDATORY,
    }
}
