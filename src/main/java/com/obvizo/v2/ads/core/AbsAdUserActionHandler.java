/*
 * Abstract AbstractAdHandler subclass that adds no members of its own.
 */
package com.obvizo.v2.ads.core;

import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;

public abstract class AbsAdUserActionHandler extends AbstractAdHandler {
}
