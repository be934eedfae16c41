package com.obvizo.v2.core.widgets.common.interfaces;

/**
 * A widget cell whose layout must be computed again when its data changes
 */
public interface IWidgetDynamicCell {

	void notifyDataSetChanged();
}
