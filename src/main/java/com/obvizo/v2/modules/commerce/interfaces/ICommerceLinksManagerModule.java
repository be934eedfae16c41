/*
 * Declares an empty interface; implementers take on a type but no methods.
 */
package com.obvizo.v2.modules.commerce.interfaces;

public interface ICommerceLinksManagerModule {
}
