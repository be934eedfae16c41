/*
 * Empty base class that bounds the UI parameter type of GBRecyclerViewIndicator.
 */
package com.obvizo.recyclerindicator;

public class BaseUIParameters {
}
