/*
 * Parses a product variant from JSON: price, stock, SKU, its product, optional media and its
 * selected option values, which are sorted and then flattened into optionsText as "Name : label"
 * pairs joined by " | ". getVariantShareUrl links to the product page with the variant id as the
 * anchor, and hasStock treats a stock of -1 as unlimited.
 */
package com.obvizo.v2.core.data.commerce.models;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBVariant extends AbsCommerceBaseModel {

    public double price;
    public double compareAt;
    public double weight;
    /**
     * -1 means unlimited for hasStock; 0 when the JSON omits it.
     */
    public int stock;
    public int position;
    public String sku;
    public int product_id;
    public int media_id;
    public List<GBVariantSelectedOption> option_values;
    public GBProduct product;
    public GBMedia media;

    /**
     * Computed once at parse time; later edits to option_values do not update it, while
     * getOptionsTextStats rebuilds the text on each call.
     */
    public String optionsText;


    /**
     * Leaves option_values null; the text builders return an empty string for a null list.
     */
    public GBVariant() {

    }

    public GBVariant(JSONObject json) {
        super(json);
        if (json != null) {
            price = json.optDouble("price", 0);
            compareAt = json.optDouble("compare_at", -1);
            weight = json.optDouble("weight", 0);
            stock = json.optInt("stock", 0);
            position = json.optInt("position", 0);
            sku = Utils.retrieveStringValueFromJsonObject(json, "sku", "--");
            product = new GBProduct(json.optJSONObject("product"));

            if (json.optJSONObject("media") != null) {
                media = new GBMedia(json.optJSONObject("media"));
            }

            //Parse selected options
            option_values = new ArrayList<GBVariantSelectedOption>();
            JSONArray selectedOptionsJsonArray = json.optJSONArray("option_values");
            if (selectedOptionsJsonArray != null) {
                for (int i = 0; i < selectedOptionsJsonArray.length(); i++) {
                    option_values.add(new GBVariantSelectedOption(selectedOptionsJsonArray.optJSONObject(i)));
                }
            }

            //Re-order option values
            Collections.sort(option_values);

            // Sorting first makes optionsText follow GBVariantSelectedOption's ordering rather
            // than JSON order.
            optionsText = getSelectedOptionsText();
        }
    }


    /**
     * Build specific product url with variant ID in anchor.
     */
    public String getVariantShareUrl(String context) {
        // Falls back to the app base URL when the mobile URL setting is not a valid string; slug
        // "shirt" and id 12 end the result in "/products/shirt#12".
        StringBuilder url = new StringBuilder();
        String store_mobile_url = Settings.getMobileUrl();
        if (!Utils.isStringValid(store_mobile_url)) {
            store_mobile_url = GBLinksManager.getAppBaseURL();
        }
        url.append(store_mobile_url);
        url.append("/products/");
        url.append(product.slug);
        url.append("#");
        url.append(id);
        return url.toString();
    }


    private String getSelectedOptionsText() {
        StringBuilder variantName = new StringBuilder();
        if (option_values != null && !option_values.isEmpty()) {
            for (int i = 0; i < option_values.size(); i++) {
                // The separator goes before every pair but the first, giving "Color : Red | Size :
                // M" for two options.
                if (i > 0) {
                    variantName.append(" | ");
                }

                GBVariantSelectedOption variantOption = option_values.get(i);
                variantName.append(Utils.upperCaseFirstLetter(variantOption.option.name));
                variantName.append(" : ");
                variantName.append(variantOption.label);
            }
        }
        return variantName.toString();
    }

    public String getOptionsTextStats() {
        StringBuilder variantName = new StringBuilder();
        if (option_values != null && !option_values.isEmpty()) {
            for (int i = 0; i < option_values.size(); i++) {
                if (i > 0) {
                    variantName.append(" | ");
                }

                GBVariantSelectedOption variantOption = option_values.get(i);
                variantName.append(Utils.upperCaseFirstLetter(variantOption.option.name));
                variantName.append(" : ");
                variantName.append(variantOption.label);
            }
        }
        return variantName.toString();
    }

    public GBProduct getProduct() {
        return product;
    }

    public boolean hasStock() {
        return this.hasStock(1);
    }

    /**
     * Stock 3 covers quantity 2 but not 5; stock -1 covers any quantity.
     */
    public boolean hasStock(int quantity) {
        return this.stock >= quantity || this.stock == -1;
    }

    public int getStock() {
        return this.stock;
    }
}
