/*
 * Parses a GIF byte array into frame records, then renders the frames one at a time on a shared
 * canvas. read() resets the state, reads the header, global color table, extensions and image
 * descriptors into GifFrame records, and sizes the canvas; input that is not a GIF or is truncated
 * is reported to the listener. Callers then call getNextFrame, which shows frame 0 first, and
 * advance. getNextFrame applies the previous frame's disposal, LZW-decodes the current frame,
 * paints its non-transparent pixels and copies the canvas into a bitmap from the listener.
 */
package com.obvizo.v2.core.data.images.helpers.gifdecoder

import android.graphics.Bitmap
import com.obvizo.v2.core.data.images.helpers.GifDecoderListener
import java.io.ByteArrayOutputStream

/**
 * Decodes the frames of a GIF image (GIF87a / GIF89a)
 */
class GifDecoder(private val mListener: GifDecoderListener) {

    companion object {
        /**
         * LZW codes are at most 12 bits, so the dictionary holds at most 4096 entries.
         */
        private const val MAX_STACK_SIZE = 4096
        /**
         * Used when a frame has no delay or a delay under 20 ms.
         */
        private const val DEFAULT_DELAY_MS = 100
        /**
         * GIF89a disposal methods: 2 clears the frame's area, 3 restores the canvas as it was
         * before the frame.
         */
        private const val DISPOSAL_BACKGROUND = 2
        private const val DISPOSAL_PREVIOUS = 3
    }

    private class GifFrame {
        var x = 0
        var y = 0
        var width = 0
        var height = 0
        var interlaced = false
        var transparent = false
        var transparentIndex = 0
        var disposal = 0
        var delay = 0
        var colorTable: IntArray? = null
        var lzwMinCodeSize = 0
        var data: ByteArray = ByteArray(0)
    }

    private var mData: ByteArray = ByteArray(0)
    private var mPosition = 0
    private var mWidth = 0
    private var mHeight = 0
    private var mGlobalColorTable: IntArray? = null
    private val mFrames = ArrayList<GifFrame>()
    /**
     * -1 before the first frame; getNextFrame treats it as 0.
     */
    private var mFramePointer = -1
    private var mCanvas: IntArray = IntArray(0)
    /**
     * A copy taken before drawing a frame with disposal 3, restored before the next frame is
     * drawn.
     */
    private var mSavedCanvas: IntArray? = null

    /**
     * 1 when there is no NETSCAPE2.0 block; otherwise the 16-bit little-endian value from that
     * block.
     */
    var loopCount = 1
        private set

    fun read(data: ByteArray) {
        mData = data
        mPosition = 0
        mFrames.clear()
        mFramePointer = -1
        loopCount = 1
        try {
            readContents()
        } catch (e: IndexOutOfBoundsException) {
            mListener.onDecodeFailed("Truncated GIF data")
        }
        // Allocated even after a failure, because the size comes from the header.
        mCanvas = IntArray(mWidth * mHeight)
    }

    fun getFrameCount(): Int {
        return mFrames.size
    }

    fun getDelay(n: Int): Int {
        // -1 for an index outside the frames.
        if (n < 0 || n >= mFrames.size) return -1
        return mFrames[n].delay
    }

    fun advance() {
        if (mFrames.isEmpty()) return
        // Wraps around: with 3 frames, pointer 2 goes to 0.
        mFramePointer = (mFramePointer + 1) % mFrames.size
    }

    fun getNextFrame(): Bitmap {
        if (mFramePointer < 0) mFramePointer = 0
        val frame = mFrames[mFramePointer]

        // The first frame starts from a cleared canvas and drops any saved copy, so every loop
        // starts the same way.
        if (mFramePointer == 0) {
            mCanvas.fill(0)
            mSavedCanvas = null
        } else {
            val previous = mFrames[mFramePointer - 1]
            // Background disposal fills with 0 (transparent) rather than a background color; read
            // skips the background index.
            if (previous.disposal == DISPOSAL_BACKGROUND) {
                fillRect(previous, 0)
            } else if (previous.disposal == DISPOSAL_PREVIOUS && mSavedCanvas != null) {
                mSavedCanvas!!.copyInto(mCanvas)
            }
        }

        // Saved before drawing, so restoring the copy later undoes exactly this frame.
        if (frame.disposal == DISPOSAL_PREVIOUS) {
            mSavedCanvas = mCanvas.copyOf()
        }

        drawFrame(frame, decodeFramePixels(frame))

        // The whole canvas is copied on each call, not just the frame's rectangle.
        val bitmap = mListener.obtainFrameBitmap(mWidth, mHeight)
        bitmap.setPixels(mCanvas, 0, mWidth, 0, 0, mWidth, mHeight)
        return bitmap
    }

    private fun fillRect(frame: GifFrame, color: Int) {
        // Clipped to the canvas, so frames that run past the logical screen do not overflow.
        for (row in frame.y until minOf(frame.y + frame.height, mHeight)) {
            for (col in frame.x until minOf(frame.x + frame.width, mWidth)) {
                mCanvas[row * mWidth + col] = color
            }
        }
    }

    private fun drawFrame(frame: GifFrame, pixels: ByteArray) {
        // Local table first, then the global one. With neither, nothing is drawn, but the canvas
        // is still returned.
        val colorTable = frame.colorTable ?: mGlobalColorTable ?: return
        var pass = 1
        var inc = 8
        var line = 0
        for (i in 0 until frame.height) {
            var row = i
            // Interlaced rows are stored in four passes: every 8th row from 0, every 8th from 4,
            // every 4th from 2, then every 2nd from 1. Height 10 gives rows 0,8,4,2,6,1,3,5,7,9.
            if (frame.interlaced) {
                if (line >= frame.height) {
                    pass++
                    when (pass) {
                        2 -> line = 4
                        3 -> { line = 2; inc = 4 }
                        4 -> { line = 1; inc = 2 }
                    }
                }
                row = line
                line += inc
            }
            row += frame.y
            // Rows below the canvas are skipped, and columns past its right edge end the row.
            if (row >= mHeight) continue
            val srcOffset = i * frame.width
            for (col in 0 until frame.width) {
                val x = frame.x + col
                if (x >= mWidth) break
                val index = pixels[srcOffset + col].toInt() and 0xff
                // Transparent pixels leave the canvas unchanged, so the content beneath them stays
                // visible.
                if (frame.transparent && index == frame.transparentIndex) continue
                if (index < colorTable.size) {
                    mCanvas[row * mWidth + x] = colorTable[index]
                }
            }
        }
    }

    /**
     * LZW decompression of the frame's image data into color table indexes
     */
    private fun decodeFramePixels(frame: GifFrame): ByteArray {
        // prefix and suffix form the LZW dictionary; pixelStack holds one code's expansion in
        // reverse order.
        val pixelCount = frame.width * frame.height
        val pixels = ByteArray(pixelCount)
        val prefix = ShortArray(MAX_STACK_SIZE)
        val suffix = ByteArray(MAX_STACK_SIZE)
        val pixelStack = ByteArray(MAX_STACK_SIZE + 1)

        val dataSize = frame.lzwMinCodeSize
        // A size above 11 would place the first free code at 4096 or beyond, outside the
        // dictionary, so the frame stays all index 0.
        if (dataSize > 11) return pixels
        // With a minimum size of 2: clear is 4, end is 5, the first free code is 6, and codes
        // start at 3 bits with mask 7.
        val clear = 1 shl dataSize
        val end = clear + 1
        var available = clear + 2
        var oldCode = -1
        var codeSize = dataSize + 1
        var codeMask = (1 shl codeSize) - 1
        // Codes below clear are single-pixel roots whose suffix is the code itself.
        for (code in 0 until clear) {
            prefix[code] = 0
            suffix[code] = code.toByte()
        }

        val data = frame.data
        var datum = 0
        var bits = 0
        var first = 0
        var top = 0
        var pi = 0
        var bi = 0

        while (pi < pixelCount) {
            if (top == 0) {
                // Bytes are packed least significant bit first, so each new byte goes above the
                // bits already held. When data runs out, the remaining pixels stay 0.
                if (bits < codeSize) {
                    if (bi >= data.size) break
                    datum += (data[bi++].toInt() and 0xff) shl bits
                    bits += 8
                    continue
                }
                var code = datum and codeMask
                datum = datum shr codeSize
                bits -= codeSize

                // End ends the frame; a code above the next free slot cannot be valid.
                if (code > available || code == end) break
                // Clear resets the code size and the free slot, and makes the next code a root.
                if (code == clear) {
                    codeSize = dataSize + 1
                    codeMask = (1 shl codeSize) - 1
                    available = clear + 2
                    oldCode = -1
                    continue
                }
                // The first code after a clear is output as it is and adds no dictionary entry.
                if (oldCode == -1) {
                    pixelStack[top++] = suffix[code]
                    oldCode = code
                    first = code
                    continue
                }
                val inCode = code
                // A code equal to the next free slot is not defined yet: its string is the
                // previous string followed by that string's first pixel.
                if (code == available) {
                    pixelStack[top++] = first.toByte()
                    code = oldCode
                }
                // Follows the prefixes down to a root, pushing suffixes, so the stack pops the
                // pixels in forward order.
                while (code > clear) {
                    pixelStack[top++] = suffix[code]
                    code = prefix[code].toInt()
                }
                first = suffix[code].toInt() and 0xff
                // Decoding stops once the dictionary is full.
                if (available >= MAX_STACK_SIZE) break
                pixelStack[top++] = first.toByte()
                prefix[available] = oldCode.toShort()
                suffix[available] = first.toByte()
                available++
                if ((available and codeMask) == 0 && available < MAX_STACK_SIZE) {
                    codeSize++
                    codeMask += available
                }
                oldCode = inCode
            }
            // One pixel is popped per iteration; a non-empty stack is emptied before the next code
            // is read.
            top--
            pixels[pi++] = pixelStack[top]
        }
        return pixels
    }

    private fun readContents() {
        // Only the "GIF" prefix is checked, not the version; input shorter than 6 bytes throws an
        // out-of-bounds error that read catches.
        val header = String(mData, 0, 6, Charsets.US_ASCII)
        if (!header.startsWith("GIF")) {
            mListener.onDecodeFailed("Not a GIF image")
            return
        }
        mPosition = 6
        // Sizes are little-endian 16-bit values.
        mWidth = readShort()
        mHeight = readShort()
        val packed = readByte()
        mPosition += 2 // background color index, pixel aspect ratio
        // Bit 0x80 flags a global table of 2^(n+1) entries; n = 7 gives 256.
        if (packed and 0x80 != 0) {
            mGlobalColorTable = readColorTable(2 shl (packed and 7))
        }

        // A graphic control block applies to the next image; an image without one keeps the
        // defaults.
        var pendingControl: GifFrame? = null
        while (mPosition < mData.size) {
            when (readByte()) {
                // 0x2C starts an image and 0x21 an extension; any other byte, such as the trailer,
                // ends parsing.
                0x2C -> {
                    val frame = pendingControl ?: GifFrame()
                    pendingControl = null
                    readImage(frame)
                    mFrames.add(frame)
                }
                0x21 -> {
                    when (readByte()) {
                        0xF9 -> pendingControl = readGraphicControl()
                        0xFF -> readApplicationExtension()
                        else -> skipSubBlocks()
                    }
                }
                else -> return
            }
        }
    }

    private fun readGraphicControl(): GifFrame {
        val frame = GifFrame()
        readByte() // block size
        val packed = readByte()
        // The disposal is in bits 2–4 and the transparency flag in bit 0.
        frame.disposal = (packed and 0x1c) shr 2
        frame.transparent = packed and 1 != 0
        // The delay is stored in hundredths of a second: 2 gives 20 ms and is kept, while 1 or 0
        // becomes 100 ms.
        val delay = readShort() * 10
        frame.delay = if (delay < 20) DEFAULT_DELAY_MS else delay
        frame.transparentIndex = readByte()
        readByte() // block terminator
        return frame
    }

    private fun readApplicationExtension() {
        val block = readBlock()
        val identifier = String(block, Charsets.US_ASCII)
        if (identifier == "NETSCAPE2.0") {
            var sub = readBlock()
            while (sub.isNotEmpty()) {
                // Sub-block id 1 carries the loop count, little-endian, in the next two bytes.
                if (sub[0].toInt() == 1 && sub.size >= 3) {
                    loopCount = (sub[1].toInt() and 0xff) or ((sub[2].toInt() and 0xff) shl 8)
                }
                sub = readBlock()
            }
        } else {
            skipSubBlocks()
        }
    }

    private fun readImage(frame: GifFrame) {
        frame.x = readShort()
        frame.y = readShort()
        frame.width = readShort()
        frame.height = readShort()
        val packed = readByte()
        frame.interlaced = packed and 0x40 != 0
        if (packed and 0x80 != 0) {
            frame.colorTable = readColorTable(2 shl (packed and 7))
        }
        // Only images without a control block still have delay 0 at this point.
        if (frame.delay == 0) frame.delay = DEFAULT_DELAY_MS
        frame.lzwMinCodeSize = readByte()
        val output = ByteArrayOutputStream()
        var block = readBlock()
        while (block.isNotEmpty()) {
            output.write(block)
            block = readBlock()
        }
        frame.data = output.toByteArray()
    }

    private fun readColorTable(size: Int): IntArray {
        // Always 256 entries, so any byte index is in range; entries the file does not define stay
        // 0.
        val table = IntArray(256)
        for (i in 0 until size) {
            val r = readByte()
            val g = readByte()
            val b = readByte()
            table[i] = (0xff shl 24) or (r shl 16) or (g shl 8) or b
        }
        return table
    }

    private fun readBlock(): ByteArray {
        val size = readByte()
        // A size that runs past the data throws IndexOutOfBoundsException, which read reports as
        // truncated; a size of 0 gives the empty terminator block.
        val block = mData.copyOfRange(mPosition, mPosition + size)
        mPosition += size
        return block
    }

    private fun skipSubBlocks() {
        var size = readByte()
        while (size > 0) {
            mPosition += size
            size = readByte()
        }
    }

    private fun readByte(): Int {
        // Masked so bytes read as 0–255 instead of negative values.
        return mData[mPosition++].toInt() and 0xff
    }

    private fun readShort(): Int {
        return readByte() or (readByte() shl 8)
    }
}
