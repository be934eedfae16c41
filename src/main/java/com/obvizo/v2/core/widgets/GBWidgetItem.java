/*
 * Describes one cell of a widget list: its item type, owning widget and section, fractional width,
 * click handler, border and margin flags, and position data, which an adapter reads back through
 * the getters. The id, section, span and listener setters are private, so those values can only be
 * set through the nested Builder. The Builder's self-typed setters let builder subclasses chain
 * their own methods, and build() hands back the same instance the builder has been changing.
 */
package com.obvizo.v2.core.widgets;

import android.view.View;

public class GBWidgetItem {
	
	private int widgetItemType;
	/**
	 * Fraction of the row width, defaulting to the full row; the Builder rejects values outside
	 * 0..1.
	 */
	private float spanWidth = 1;
	private String widgetId;
	private String parentWidgetSectionId;
	private View.OnClickListener clickListener;
	
	private boolean showBorderTop = false;
	private boolean showBorderBottom = false;
	private boolean shouldApplyMarginTop = false;
	private boolean shouldApplyMarginBottom = false;
	
	private boolean shouldBeginUnderNavbar = false;
	
	//Used to kown if the item is the first or the last in the widget
	//This info can be used in the Adapter to manage paddings, margins and border display
	private boolean isFirstItem = false;
	private boolean isLastItem = false;
	
	/**
	 * Both position fields start at 0 and change only through their public setters; nothing in
	 * this class computes them.
	 */
	private int widgetRankPosition = 0;
	private int widgetGroupChildPosition  = 0;
	
	public GBWidgetItem() {
		
		isFirstItem = false;
		isLastItem = false;
	}
	
	public String getParentWidgetSectionId() {
		return parentWidgetSectionId;
	}
	
	private void setParentWidgetSectionId(String parentWidgetSectionId) {
		this.parentWidgetSectionId = parentWidgetSectionId;
	}
	
	public String getWidgetId() {
		return widgetId;
	}
	
	private void setWidgetId(String widgetId) {
		this.widgetId = widgetId;
	}
	
	public float getSpanWidth() {
		return spanWidth;
	}
	
	private void setSpanWidth(float spanWidth) {
		this.spanWidth = spanWidth;
	}
	
	public int getWidgetItemType() {
		return widgetItemType;
	}
	
	public void setWidgetItemType(int widgetItemType) {
		this.widgetItemType = widgetItemType;
	}
	
	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	private void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public boolean showBorderTop() {
		return showBorderTop;
	}

	public void setShowBorderTop(boolean showBorderTop) {
		this.showBorderTop = showBorderTop;
	}

	public boolean showBorderBottom() {
		return showBorderBottom;
	}

	public void setShowBorderBottom(boolean showBorderBottom) {
		this.showBorderBottom = showBorderBottom;
	}

	public boolean shoudlApplyMarginTop() {
		return shouldApplyMarginTop;
	}

	public void setShouldApplyMarginTop(boolean shouldApplyMarginTop) {
		this.shouldApplyMarginTop = shouldApplyMarginTop;
	}

	public boolean shouldApplyMarginBottom() {
		return shouldApplyMarginBottom;
	}

	public void setShouldApplyMarginBottom(boolean shouldApplyMarginBottom) {
		this.shouldApplyMarginBottom = shouldApplyMarginBottom;
	}

	public boolean shouldBeginUnderNavbar() {
		return shouldBeginUnderNavbar;
	}

	public void setShouldBeginUnderNavbar(boolean shouldBeginUnderNavbar) {
		this.shouldBeginUnderNavbar = shouldBeginUnderNavbar;
	}

	public boolean isLastItem() {
		return isLastItem;
	}

	public void setLastItem(boolean isLastItem) {
		this.isLastItem = isLastItem;
	}

	public boolean isFirstItem() {
		return isFirstItem;
	}

	public void setFirstItem(boolean isFirstItem) {
		this.isFirstItem = isFirstItem;
	}
	
	public int getWidgetRankPosition() {
		return widgetRankPosition;
	}

	public void setWidgetRankPosition(int widgetRankPosition) {
		this.widgetRankPosition = widgetRankPosition;
	}

	public int getWidgetGroupChildPosition() {
		return widgetGroupChildPosition;
	}

	public void setWidgetGroupChildPosition(int widgetGroupChildPosition) {
		this.widgetGroupChildPosition = widgetGroupChildPosition;
	}

	// The id is not stored on the item
	private void setId(String id) {}


	/**
	 * T is the concrete builder type, so each setter returns it through an unchecked cast; a
	 * subclass declared as Builder<SubBuilder> keeps its own setters available after calling
	 * setSpanWidth.
	 */
	public static class Builder <T extends Builder> {
		
		/**
		 * Protected so subclass builders can reach the item they fill in; it is the object that
		 * build() returns.
		 */
		protected GBWidgetItem itemBuilt;
		
		public Builder(String widgetId, int widgetItemType) {
			
			itemBuilt = new GBWidgetItem();
			itemBuilt.setWidgetItemType(widgetItemType);
			itemBuilt.setWidgetId(widgetId);
		}
		
		/**
		 * Lets a subclass pass in an instance of its own item type; the given item's type and id
		 * are overwritten with the arguments.
		 */
		public Builder (GBWidgetItem itemBuilt, String widgetId, int widgetItemType) {
			
			this.itemBuilt = itemBuilt;
			this.itemBuilt.setWidgetItemType(widgetItemType);
			this.itemBuilt.setWidgetId(widgetId);
		}
		
		public T setParentWidgetSectionId(String parentSectionId) {
			itemBuilt.setParentWidgetSectionId(parentSectionId);
			return (T) this;
		}
		
		/**
		 * Forwards to the item's setId, which stores nothing, so the id given here is not kept on
		 * the item.
		 */
		public T setId(String id) {
			itemBuilt.setId(id);
			return (T) this;
		}
		
		public T setSpanWidth(float spanWidth) {
			
			// Both ends are allowed: 0 and 1 are stored, while 1.5 or -0.1 throws before the item
			// is touched.
			if (spanWidth > 1 || spanWidth < 0)
				throw new IllegalArgumentException("the span width should be a value between 0 and 1");
			else
				itemBuilt.setSpanWidth(spanWidth);
			
			return (T) this;
		}
		
		public T setClickListener(View.OnClickListener listener) {
			itemBuilt.setClickListener(listener);
			return (T) this;
		}
		
		public T setShowBorderTop(boolean showBorderTop) {
			itemBuilt.setShowBorderTop(showBorderTop);
			return (T) this;
		}
		
		public T setShowBorderBottom(boolean showBorderBottom) {
			itemBuilt.setShowBorderBottom(showBorderBottom);
			return (T) this;
		}
		
		public T setShoulApplyMarginTop(boolean shouldApplyMarginTop) {
			itemBuilt.setShouldApplyMarginTop(shouldApplyMarginTop);
			return (T) this;
		}
		
		public T setShoulApplyMarginBottom(boolean shouldApplyMarginBottom) {
			itemBuilt.setShouldApplyMarginBottom(shouldApplyMarginBottom);
			return (T) this;
		}
		
		public T setShouldBeginUnderNavbar(boolean shouldBeginUnderNavbar) {
			itemBuilt.setShouldBeginUnderNavbar(shouldBeginUnderNavbar);
			return (T) this;
		}
		
		/**
		 * The builder has no method for the first-item flag; that flag can only be set on the
		 * built item through setFirstItem.
		 */
		public T setIsLastItem(boolean isLastItem) {
			itemBuilt.setLastItem(isLastItem);
			return (T) this;
		}
		
		/**
		 * Returns the builder's own item, so a setter called after build() still changes the item
		 * already handed out, and calling build() twice gives the same object.
		 */
		public GBWidgetItem build() {
			return itemBuilt;
		}
	}
}
