/*
 * Callbacks of an image file load: a start notice and a success or failure, both carrying a
 * GBImageResponse.
 */
package com.obvizo.v2.core.data.images

import com.obvizo.v2.core.data.images.models.GBImageResponse

interface ImageFileListener {
    fun onImageFileLoadStarted()
    fun onImageFileLoadSuccess(response: GBImageResponse)
    fun onImageFileLoadFailed(response: GBImageResponse)
}
