/*
 * Wraps a folder upload InputStream. Each read or skipped byte count is added to
 * exchange.progressUpload, and uploadProgress and uploadResult are set from that total. The total
 * lives on the Exchange passed in, so streams that share one Exchange add into a single figure.
 * Here close only closes the underlying stream and never sets uploadProgress, so nothing in this
 * class reports 100.
 */
package com.garvinex

import java.io.IOException
import java.io.InputStream

class StreamUploadFolder(private val input: InputStream, private val totalBytes: Long, private val exchange: Exchange) : InputStream() {
    @Throws(IOException::class)
    override fun available(): Int = input.available()

    @Throws(IOException::class)
    override fun close() {
        input.close()
    }

    @Throws(IOException::class)
    override fun read(): Int {
        val read = input.read()

        // End of stream (-1) adds nothing; a single-byte read counts as 1.
        if (read != -1) {
            updateProgress(1)
        }

        return read
    }

    @Throws(IOException::class)
    override fun read(toStore: ByteArray): Int {
        val read = input.read(toStore)

        if (read != -1) {
            updateProgress(read)
        }

        return read
    }

    @Throws(IOException::class)
    override fun read(toStore: ByteArray, off: Int, len: Int): Int {
        val read = input.read(toStore, off, len)

        if (read != -1) {
            updateProgress(read)
        }

        return read
    }

    @Throws(IOException::class)
    override fun skip(n: Long): Long {
        val skip = input.skip(n)
        // The skip count is truncated to Int and added as if those bytes were read.
        updateProgress(skip.toInt())

        return skip
    }

    private fun updateProgress(increment: Int) {
        exchange.progressUpload+=increment
        // exchange.progressUpload is a running total on the shared Exchange. For example, 300 of
        // 1200 bytes gives 25.
        val percentage = (exchange.progressUpload * 100 / totalBytes).toInt()

        // Update percentage progression

        if (percentage == 100) {
            // Only exactly 100 is held back as 99. If more bytes than totalBytes pass through,
            // values above 100 are passed on unchanged.
            uploadProgress = 99
        } else {
            uploadProgress = percentage
        }

        // uploadResult holds the raw byte total, not the percentage.
        uploadResult = exchange.progressUpload.toInt()
    }

    override fun markSupported(): Boolean {
        return false
    }
}
