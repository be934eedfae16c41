/*
 * Declares one operation that turns a price given as a double into display text.
 */
package com.obvizo.v2.modules.commerce.interfaces;

public interface ICommerceUtils {

	public String getFormattedPrice(double price);
}
