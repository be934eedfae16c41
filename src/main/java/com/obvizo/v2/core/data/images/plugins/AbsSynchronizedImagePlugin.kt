package com.obvizo.v2.core.data.images.plugins

/**
 * Subclasses must end each hook with finishExecution, or the loader never moves on to the next
 * plugin.
 */
abstract class AbsSynchronizedImagePlugin : AbsBaseImagePlugin() {
    /**
     * Every SynchronizedPlugin must call this function in order to finish the last plugin before running next one
     */
    protected fun finishExecution() {
        if (mImageLoader != null)
            mImageLoader!!.executeNextImagePlugin()
    }

    override fun runPluginBeforeDisplay(): Boolean {
        finishExecution()
        return true
    }

    override fun runPluginAfterDisplay() {
        finishExecution()
    }
}
