package com.garvinex

import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Uploads and downloads on the Storj backend in user mode, through MainActivity's channel. */
@RunWith(RobolectricTestRunner::class)
class TransferTest {
    private val grant = grant()
    private val local = Files.createTempDirectory("local").toFile()

    private fun open(channel: Channel = Channel()) = channel.apply {
        call("storj_init_user", "_fixedPrefix" to "alice", "_bucketName" to "home", "_passphrase" to "pw", "_serializedAccess" to grant)
        call("storj_create_bucket", "_bucket" to "home")
    }

    @Test
    fun uploadFileStoresItsBytesUnderThePrefix() {
        val channel = open()
        val file = File(local, "a.txt").apply { writeText("hello storj") }
        assertEquals(100, channel.upload("home", file))
        assertArrayEquals(file.readBytes(), fetch(grant, "home", "alice/docs/a.txt"))
        assertEquals(-100, channel.upload("home", File(local, "missing.txt")))
        assertEquals(Reply("docs/a.txt"), channel.call("storj_list_object", "_bucket" to "home", "_prefix" to ""))
    }

    @Test
    fun uploadFolderStoresTheTreeWithPlaceholders() {
        val channel = open()
        assertEquals(100, channel.upload("home", album(local)))
        assertEquals(Reply("album/.file_placeholder,album/empty/.file_placeholder,album/p.txt,album/sub/.file_placeholder,album/sub/q.txt"),
            channel.call("storj_list_object", "_bucket" to "home", "_prefix" to "docs"))
        assertEquals("page two, deeper", String(fetch(grant, "home", "alice/docs/album/sub/q.txt")))
        // A folder upload that fails is not reported as done.
        assertEquals(-100, channel.upload("no-such-bucket", album(local)))
    }

    @Test
    fun downloadFileLandsInTheStorjFolder() {
        val channel = open()
        store(grant, "home", "alice/docs/notes.txt", "my notes".toByteArray())
        assertEquals(100, channel.download("home", "notes.txt", false))
        assertEquals("my notes", File(channel.folder, "Storj/notes.txt").readText())
        // Without a Storj folder in the picked folder the download fails.
        assertEquals(-100, open(Channel(Files.createTempDirectory("picked").toFile())).download("home", "notes.txt", false))
    }

    @Test
    fun downloadFolderRebuildsTheTreeWithoutPlaceholders() {
        val channel = open()
        assertEquals(100, channel.upload("home", album(local)))
        assertEquals(100, channel.download("home", "album", true))
        val tree = File(channel.folder, "Storj/album")
        assertEquals("page one", File(tree, "p.txt").readText())
        assertEquals("page two, deeper", File(tree, "sub/q.txt").readText())
        assertTrue(File(tree, "empty").isDirectory)
        assertFalse(tree.walk().any { it.name.startsWith(".file_placeholder") })
    }

    /** Starts a transfer, cancels it once its first bytes have moved, and returns its progress a second later. */
    private fun cancelMidway(channel: Channel, method: String, vararg args: Pair<String, Any>): Int {
        val upload = method == "storj_upload_object"
        uploadResult = 0
        downloadResult = 0
        assertEquals(Reply("true"), channel.call(method, *args))
        val end = System.currentTimeMillis() + 60_000
        while ((if (upload) uploadResult else downloadResult) == 0 && System.currentTimeMillis() < end) Thread.sleep(1)
        assertEquals(Reply("true"), channel.call(method.replace("object", "cancel")))
        Thread.sleep(1000)
        return if (upload) uploadProgress else downloadProgress
    }

    @Test
    fun cancelStopsTheLatestTransfer() {
        val channel = open()
        val big = File(local, "big.bin").apply { writeBytes(ByteArray(64 shl 20)) }
        assertNotEquals(100, cancelMidway(channel, "storj_upload_object", "_isFolder" to "false", "_bucket" to "home",
            "_localPath" to big.path, "_fileName" to big.name, "_prefix" to ""))
        assertEquals(Reply(""), channel.call("storj_list_object", "_bucket" to "home", "_prefix" to ""))

        store(grant, "home", "alice/big.bin", ByteArray(64 shl 20))
        assertNotEquals(100, cancelMidway(channel, "storj_download_object", "_isFolder" to "false", "_bucket" to "home",
            "_fileName" to "big.bin", "_prefix" to ""))
        assertTrue(File(channel.folder, "Storj").walk().filter { it.isFile }.all { it.length() < big.length() })

        // A cancelled folder download creates none of the files that follow.
        (1..4).forEach { store(grant, "home", "alice/many/$it.bin", ByteArray(16 shl 20)) }
        assertNotEquals(100, cancelMidway(channel, "storj_download_object", "_isFolder" to "true", "_bucket" to "home",
            "_fileName" to "many", "_prefix" to ""))
        assertTrue(File(channel.folder, "Storj/many").list()!!.size < 4)
        assertNotEquals(100, cancelMidway(channel, "storj_upload_object", "_isFolder" to "true", "_bucket" to "home",
            "_localPath" to local.path, "_fileName" to local.name, "_prefix" to ""))
    }
}
