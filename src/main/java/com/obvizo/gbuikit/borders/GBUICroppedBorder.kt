/*
 * A border drawable that can erase a horizontal gap in its top edge. After the normal drawing it
 * clears a rectangle from startX to startX plus length, reaching down to twice the stroke width.
 */
package com.obvizo.gbuikit.borders

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

open class GBUICroppedBorder (borderRadius : Float) : GBUIBaseBorder(borderRadius) {
    private var startX   = 0
    private var length = 0
    private var enableBlank = false
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        // CLEAR mode makes the rectangle erase pixels to transparent instead of painting them.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    open fun setBlank(enabled : Boolean, startX : Int, length : Int) {
        enableBlank = enabled
        this.startX = startX
        this.length = length
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // Example: startX 16, length 40 and stroke 2 clear the area from x 16 to 56 and y 0 to 4.
        if (enableBlank && length > 0) {
            canvas.drawRect(startX.toFloat(), 0.toFloat(), (startX + length).toFloat(), (strokeWidth * 2).toFloat(), paint)
        }
    }
}
