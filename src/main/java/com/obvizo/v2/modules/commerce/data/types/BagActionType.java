/*
 * Enumerates three kinds of bag change: adding, updating quantity and removing.
 */
package com.obvizo.v2.modules.commerce.data.types;

public enum BagActionType {
    ADD,
    UPDATE_QUANTITY,
    REMOVE
}
