package com.garvinex

import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The Storj backend's jobs, through MainActivity's channel. */
@RunWith(RobolectricTestRunner::class)
class StorjJobsTest {
    private val channel = Channel()

    private fun initUser(grant: String, prefix: String = "alice") = channel.call("storj_init_user",
        "_fixedPrefix" to prefix, "_bucketName" to "home", "_passphrase" to "pw", "_serializedAccess" to grant)

    private fun initDev(grant: String) = channel.call("storj_init_dev",
        "_apiKey" to "", "_satellite" to "", "_passphrase" to "pw", "_access" to grant)

    @Test
    fun initUserAnswersTrueAndGarbledAccessAnError() {
        assertEquals("StorjException", initUser("%%not base64%%").code)
        assertEquals("StorjException", initUser("").code)
        assertEquals(Reply("true"), initUser(grant()))
        assertEquals(Reply("true"), channel.call("storj_create_bucket", "_bucket" to "home"))
    }

    @Test
    fun initDevMergesCaveatsByOr() {
        val caveats = ""","macaroon":{"caveats":[{"disallow_writes":true},{"disallow_list":false,"disallow_deletes":true},{"disallow_writes":false}]}"""
        assertEquals(Reply("true"), initDev(grant(caveats)))
        assertEquals(Reply("false"), channel.call("storj_disallow_list"))
        assertEquals(Reply("true"), channel.call("storj_disallow_writes"))
        assertEquals(Reply("true"), channel.call("storj_disallow_deletes"))
        // The inspected access holds the API key, which stays out of the log.
        assertFalse(ShadowLog.getLogs().any { it.msg.contains("api_key") })
    }

    @Test
    fun disallowWithoutCaveatsIsAnErrorReply() {
        assertEquals(Reply("true"), initDev(grant()))
        assertEquals("error", channel.call("storj_disallow_list").code)
        assertEquals(Reply(listOf<String>()), channel.call("storj_list_bucket"))
    }

    @Test
    fun bucketsAreCreatedListedAndDeletedWithTheirObjects() {
        val grant = grant()
        assertEquals(Reply("true"), initUser(grant))
        assertEquals(Reply("true"), channel.call("storj_create_bucket", "_bucket" to "b1"))
        assertEquals(Reply("true"), channel.call("storj_create_bucket", "_bucket" to "b2"))
        assertEquals("StorjException", channel.call("storj_create_bucket", "_bucket" to "b1").code)
        assertEquals(Reply(listOf("b1", "b2")), channel.call("storj_list_bucket"))
        store(grant, "b1", "alice/a/x.txt", ByteArray(3))
        assertEquals(Reply("true"), channel.call("storj_delete_bucket", "_bucket" to "b1"))
        assertEquals(Reply(listOf("b2")), channel.call("storj_list_bucket"))
        assertEquals("StorjException", channel.call("storj_delete_bucket", "_bucket" to "b1").code)
    }

    @Test
    fun userModeObjectJobsWorkUnderTheFixedPrefix() {
        val grant = grant()
        assertEquals(Reply("true"), initUser(grant))
        channel.call("storj_create_bucket", "_bucket" to "home")
        assertEquals(Reply("true"), channel.call("storj_create_folder", "_bucket" to "home", "_prefix" to "docs"))
        store(grant, "home", "alice/docs/a.txt", ByteArray(5))
        store(grant, "home", "alice/docs/sub/b.txt", ByteArray(7))
        store(grant, "home", "alice/top.txt", ByteArray(11))
        store(grant, "home", "alicex/other.txt", ByteArray(13))
        store(grant, "home", "bob/c.txt", ByteArray(17))
        assertEquals(Reply("docs/.file_placeholder,docs/a.txt,docs/sub/b.txt,top.txt"),
            channel.call("storj_list_object", "_bucket" to "home", "_prefix" to ""))
        assertEquals(Reply(".file_placeholder,a.txt,sub/b.txt"), channel.call("storj_list_object", "_bucket" to "home", "_prefix" to "docs"))
        val listed = channel.call("storj_list_object_by_prefix", "_bucket" to "home", "_prefix" to "docs").value as String
        assertTrue(listed, listed.contains(""""key":"sub\/b.txt","isPrefix":false,"system":{"contentLength":7"""))
        assertEquals(Reply("12"), channel.call("storj_folder_size", "_bucket" to "home", "_prefix" to "docs"))
        assertEquals(Reply("23"), channel.call("storj_storage_size"))
        // Calls sent before either is answered each get their own reply.
        assertEquals(listOf(Reply("12"), Reply(".file_placeholder,a.txt,sub/b.txt")), channel.callTogether(
            MethodCall("storj_folder_size", mapOf("_bucket" to "home", "_prefix" to "docs")),
            MethodCall("storj_list_object", mapOf("_bucket" to "home", "_prefix" to "docs"))))
        assertEquals(Reply("true"), channel.call("storj_delete_object", "_isFolder" to "false", "_bucket" to "home", "_prefix" to "top.txt"))
        assertEquals(Reply("true"), channel.call("storj_delete_object", "_isFolder" to "true", "_bucket" to "home", "_prefix" to "docs"))
        assertEquals(Reply(""), channel.call("storj_list_object", "_bucket" to "home", "_prefix" to ""))
        assertEquals("StorjException", channel.call("storj_delete_object", "_isFolder" to "false", "_bucket" to "home", "_prefix" to "gone.txt").code)
    }

    @Test
    fun devModeObjectJobsWorkUnderTheBucketsStoredPrefix() {
        val grant = grant(""","encryption_access":{"store_entries":[{"bucket":"team","unencrypted_path":"shared"},{"bucket":"raw"}]}""")
        assertEquals(Reply("true"), initDev(grant))
        channel.call("storj_create_bucket", "_bucket" to "team")
        channel.call("storj_create_bucket", "_bucket" to "raw")
        assertEquals(Reply("true"), channel.call("storj_create_folder", "_bucket" to "team", "_prefix" to "docs"))
        assertEquals(Reply("true"), channel.call("storj_create_folder", "_bucket" to "raw", "_prefix" to "docs"))
        store(grant, "team", "shared/docs/a.txt", ByteArray(4))
        assertEquals(Reply("docs/.file_placeholder,docs/a.txt"), channel.call("storj_list_object", "_bucket" to "team", "_prefix" to ""))
        assertEquals(Reply("docs/.file_placeholder"), channel.call("storj_list_object", "_bucket" to "raw", "_prefix" to ""))
        assertEquals(Reply("4"), channel.call("storj_folder_size", "_bucket" to "team", "_prefix" to "docs"))
        assertEquals(Reply("true"), channel.call("storj_delete_object", "_isFolder" to "true", "_bucket" to "team", "_prefix" to "docs"))
        assertEquals(Reply("[]"), channel.call("storj_list_object_by_prefix", "_bucket" to "team", "_prefix" to ""))
    }
}
