/*
 * Lets an image plugin trigger the plugin that runs after it.
 */
package com.obvizo.v2.core.data.images.plugins

interface OnNextImagePluginInterface {
    fun executeNextImagePlugin()
}
