/*
 * Wraps an upload InputStream so that each read or skip adds to the running total on exchange and
 * recomputes a percentage from totalBytes. During reading, uploadProgress is held at 99 or below,
 * and only close sets it to 100. A caller polling uploadProgress therefore sees completion after
 * the stream is closed, not when the last byte is read.
 */
package com.garvinex

import java.io.IOException
import java.io.InputStream

/**
 * Adds every byte read or skipped to exchange.progressUpload and publishes it through uploadProgress
 * and uploadResult.
 */
class StreamUploadFile(private val input: InputStream, private val totalBytes: Long, private val exchange: Exchange) : InputStream() {
    @Throws(IOException::class)
    override fun available(): Int = input.available()

    @Throws(IOException::class)
    override fun close() {
        uploadProgress = 100
        input.close()
    }

    @Throws(IOException::class)
    override fun read(): Int {
        val read = input.read()

        // A result of -1 means end of stream and adds nothing; a single-byte read counts as 1.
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
        // Skipped bytes are counted the same way as bytes read, and a skip of 0 leaves the total
        // unchanged.
        updateProgress(skip.toInt())

        return skip
    }

    private fun updateProgress(increment: Int) {
        exchange.progressUpload+=increment
        // Integer division truncates, so 1199 of 1200 bytes gives 99. A totalBytes of 0 makes this
        // division throw ArithmeticException.
        val percentage = (exchange.progressUpload * 100 / totalBytes).toInt()

        // Update percentage progression; 100 is only reported once the stream is closed

        if (percentage == 100) {
            uploadProgress = 99
        } else {
            uploadProgress = percentage
        }

        uploadResult = exchange.progressUpload.toInt()
    }

    /**
     * mark and reset are reported as unsupported, so callers cannot rewind the stream.
     */
    override fun markSupported(): Boolean {
        return false
    }
}
