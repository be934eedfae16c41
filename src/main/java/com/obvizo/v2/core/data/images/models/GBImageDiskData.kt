/*
 * Serializable record of how an image is stored. It holds the file format (PNG by default) plus
 * optional base64 text, file path, raw bytes and response headers.
 */
package com.obvizo.v2.core.data.images.models

import java.io.Serializable

/**
 * Internal data structure used to figure out how to read / display the image
 */
open class GBImageDiskData : Serializable {

    companion object {
        /**
         * A fixed serialVersionUID lets instances serialized earlier be read back as long as the
         * field layout stays compatible.
         */
        private const val serialVersionUID = -2152461237347911562L
    }

    var mFileFormat = FileFormat.PNG
    var mBase64Data : String? = null
    var mBitmapPath : String? = null
    var mImageByteArray : ByteArray? = null
    var mHeaders: HashMap<String, ArrayList<String>>? = null

    constructor()

    /**
     * Copy constructor
     */
    protected constructor(gbImageDiskData: GBImageDiskData?) {
        // A null source leaves all the defaults in place. The byte array and header map are shared
        // with the source, not duplicated.
        gbImageDiskData?.let {
            mBase64Data = gbImageDiskData.mBase64Data
            mFileFormat = gbImageDiskData.mFileFormat
            mBitmapPath = gbImageDiskData.mBitmapPath
            mImageByteArray = gbImageDiskData.mImageByteArray
            mHeaders = gbImageDiskData.mHeaders
        }
    }

    enum class FileFormat {
        PNG, JPEG, GIF, BASE64
    }
}
