/*
 * Implements IWidgetsFactoryModule with an empty body and no members of its own.
 */
package com.obvizo.v2.ads.module;

import com.obvizo.v2.modules.IWidgetsFactoryModule;

public class AdsWidgetFactoryModule implements IWidgetsFactoryModule {
}
