package com.garvinex

import com.minio.minio_android.MinioClient
import java.io.ByteArrayInputStream
import java.io.File
import java.net.ServerSocket
import java.net.URL
import java.nio.file.Files
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The object jobs in gateway mode, through MainActivity's channel, on one S3Mock. */
@RunWith(RobolectricTestRunner::class)
class GatewayJobsTest {
    companion object {
        lateinit var s3: S3Mock
        val url get() = "http://localhost:${s3.port}"

        @BeforeClass @JvmStatic
        fun startGateway() {
            s3 = S3Mock(ServerSocket(0).use { it.localPort })
        }

        @AfterClass @JvmStatic
        fun stopGateway() = s3.stop()

        fun put(bucket: String, key: String, size: Int) =
            MinioClient(url, "k", "s").putObject(bucket, key, ByteArrayInputStream(ByteArray(size)), size.toLong(), "text/plain")
    }

    private val channel = Channel()

    private fun initGateway(satellite: String = url) = channel.call("storj_init_dev",
        "_apiKey" to "key", "_satellite" to satellite, "_passphrase" to "secret", "_access" to "")

    @Test
    fun initDevWithoutAccessOpensTheGateway() {
        assertEquals("StorjException", initGateway("not an endpoint").code)
        assertEquals(Reply("true"), initGateway())
        assertTrue(channel.call("storj_list_bucket").value is List<*>)
    }

    @Test
    fun bucketsAreCreatedListedAndDeletedWithTheirObjects() {
        initGateway()
        assertEquals(Reply("true"), channel.call("storj_create_bucket", "_bucket" to "gw-b1"))
        assertEquals("StorjException", channel.call("storj_create_bucket", "_bucket" to "gw-b1").code)
        assertTrue((channel.call("storj_list_bucket").value as List<*>).contains("gw-b1"))
        put("gw-b1", "a/x.txt", 3)
        assertEquals(Reply("true"), channel.call("storj_delete_bucket", "_bucket" to "gw-b1"))
        assertTrue(!(channel.call("storj_list_bucket").value as List<*>).contains("gw-b1"))
    }

    @Test
    fun objectJobsWorkThroughTheGateway() {
        initGateway()
        channel.call("storj_create_bucket", "_bucket" to "gw-home")
        assertEquals(Reply("true"), channel.call("storj_create_folder", "_bucket" to "gw-home", "_prefix" to "docs"))
        put("gw-home", "docs/a.txt", 5)
        put("gw-home", "docs/sub/b.txt", 7)
        put("gw-home", "docsx/c.txt", 11)
        assertEquals(Reply(".file_placeholder,a.txt,sub/b.txt"), channel.call("storj_list_object", "_bucket" to "gw-home", "_prefix" to "docs"))
        val listed = channel.call("storj_list_object_by_prefix", "_bucket" to "gw-home", "_prefix" to "docs").value as String
        assertTrue(listed, listed.contains(""""key":"sub\/b.txt","isPrefix":false,"system":{"contentLength":7"""))
        assertEquals(Reply("12"), channel.call("storj_folder_size", "_bucket" to "gw-home", "_prefix" to "docs"))
        assertEquals(Reply("23"), channel.call("storj_folder_size", "_bucket" to "gw-home", "_prefix" to ""))
        assertEquals(Reply("true"), channel.call("storj_delete_object", "_isFolder" to "false", "_bucket" to "gw-home", "_prefix" to "docs/a.txt"))
        assertEquals(Reply("true"), channel.call("storj_delete_object", "_isFolder" to "true", "_bucket" to "gw-home", "_prefix" to "docs"))
        assertEquals(Reply("docsx/c.txt"), channel.call("storj_list_object", "_bucket" to "gw-home", "_prefix" to ""))
    }

    @Test
    fun uploadsAndDownloadsGoThroughTheGateway() {
        initGateway()
        channel.call("storj_create_bucket", "_bucket" to "gw-files")
        val local = Files.createTempDirectory("local").toFile()
        val file = File(local, "a.txt").apply { writeText("hello gateway") }
        assertEquals(100, channel.upload("gw-files", file))
        assertEquals(100, channel.upload("gw-files", album(local)))
        assertEquals(Reply("a.txt,album/.file_placeholder,album/empty/.file_placeholder,album/p.txt,album/sub/.file_placeholder,album/sub/q.txt"),
            channel.call("storj_list_object", "_bucket" to "gw-files", "_prefix" to "docs"))
        assertEquals(100, channel.download("gw-files", "a.txt", false))
        assertEquals(100, channel.download("gw-files", "album", true))
        val storj = File(channel.folder, "Storj")
        assertEquals("hello gateway", File(storj, "a.txt").readText())
        assertEquals("page two, deeper", File(storj, "album/sub/q.txt").readText())
        assertTrue(File(storj, "album/empty").isDirectory)
    }

    @Test
    fun shareAnswersAPresignedUrlThatServesTheObject() {
        initGateway()
        channel.call("storj_create_bucket", "_bucket" to "gw-share")
        MinioClient(url, "k", "s").putObject("gw-share", "a/b.txt", ByteArrayInputStream("shared bytes".toByteArray()), 12, "text/plain")
        val link = channel.call("storj_share", "_bucket" to "gw-share", "_prefix" to "a/b.txt", "_expiry" to 600).value as String
        assertEquals("shared bytes", URL(link).readText())
    }
}
