/*
 * Holds two read-only integers, w and h, set once at construction.
 */
package com.obvizo.gbuikit.utils

class GBUIDimension(val w: Int, val h: Int)
