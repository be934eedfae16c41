/*
 * AppCompat image view that adds no behaviour of its own. The shorter constructors pass null
 * attributes and style 0.
 */
package com.obvizo.gbuikit.components.imageview

import android.content.Context
import android.util.AttributeSet

open class GBUIImageView : androidx.appcompat.widget.AppCompatImageView {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

}
