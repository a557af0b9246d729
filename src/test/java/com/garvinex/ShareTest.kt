package com.garvinex

import java.net.URI
import linksharing.AuthService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** storj_share on the Storj backend, through the auth service's stand-in that the config names. */
@RunWith(RobolectricTestRunner::class)
class ShareTest {
    @Test
    fun shareAnswersTheKeyIdIssuedForTheGrant() {
        val channel = Channel()
        val port = URI(Helper.getConfigValue(RuntimeEnvironment.getApplication(), "authService")!!).port
        val auth = AuthService(port)
        val userGrant = grant()
        val devGrant = grant()
        try {
            channel.call("storj_init_user", "_fixedPrefix" to "alice", "_bucketName" to "home", "_passphrase" to "pw", "_serializedAccess" to userGrant)
            val userKey = channel.call("storj_share", "_bucket" to "home", "_prefix" to "a.txt", "_expiry" to 600).value as String
            assertEquals(userGrant, auth.grants[userKey])
            channel.call("storj_init_dev", "_apiKey" to "", "_satellite" to "", "_passphrase" to "", "_access" to devGrant)
            val devKey = channel.call("storj_share", "_bucket" to "home", "_prefix" to "a.txt", "_expiry" to 600).value as String
            assertEquals(devGrant, auth.grants[devKey])
            assertNotEquals(userKey, devKey)
        } finally {
            auth.stop()
        }
        assertEquals("StorjException", channel.call("storj_share", "_bucket" to "home", "_prefix" to "a.txt", "_expiry" to 600).code)
        assertEquals(Reply(listOf<String>()), channel.call("storj_list_bucket"))
    }
}
