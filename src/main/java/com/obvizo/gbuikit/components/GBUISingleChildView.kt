/*
 * A FrameLayout base that holds at most one child and keeps a reference to it in view. The usual
 * addView overloads all end in the three-argument form, which throws once a child exists.
 */
package com.obvizo.gbuikit.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Let you create custom view with only one child
 */
abstract class GBUISingleChildView : FrameLayout {
    var view: View? = null

     /*============
         Constructors
          ============*/
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // The check uses childCount, so a child that was removed earlier no longer blocks a new
        // one.
        if (childCount >= 1)
            throw IllegalStateException("Only one child view is allowed")
        else {
            view = child
            super.addView(child, index, params)
       }
    }
}
