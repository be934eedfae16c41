/*
 * Tags an image request with the URL it was made for, exposed as mUrl.
 */
package com.obvizo.v2.core.data.images.models

import java.lang.ref.WeakReference

import kotlinx.coroutines.Job

class GBImageRequestTag(job: Job, url: String?) {
    init {
        WeakReference(job)
    }

    val mUrl = url
}
