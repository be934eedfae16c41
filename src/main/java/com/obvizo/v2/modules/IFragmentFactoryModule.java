/*
 * Declares an empty interface that asks nothing of implementers.
 */
package com.obvizo.v2.modules;

public interface IFragmentFactoryModule {
}
