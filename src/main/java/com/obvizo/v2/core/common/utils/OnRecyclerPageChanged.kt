/*
 * Reports a page index each time horizontal scrolling lands exactly on a page boundary.
 */
package com.obvizo.v2.core.common.utils

import androidx.recyclerview.widget.RecyclerView

/**
 * Custom class to detect horizontal page changes when swiping on a [RecyclerView]
 *
 */
class OnRecyclerPageChanged(private var listener: ((position: Int) -> Unit)?) : RecyclerView.OnScrollListener() {

    private var currentPosition = -1

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Offset over visible width counts pages scrolled: 2160/1080 = 2.0 reports page 2, while
        // 1500/1080 ≈ 1.39 reports nothing. Starting at -1 lets page 0 fire, and repeats are
        // skipped.
        val lastPage = recyclerView.computeHorizontalScrollOffset().toFloat() / recyclerView.computeHorizontalScrollExtent()
        val lastPageInt = lastPage.toInt()

        if (currentPosition != lastPageInt && lastPage - lastPageInt == 0f) {
            currentPosition = lastPageInt
            listener?.invoke(lastPageInt)
        }
    }

}
