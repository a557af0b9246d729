package com.garvinex.example

import com.fasterxml.jackson.databind.ObjectMapper
import com.garvinex.Channel
import com.garvinex.Helper
import com.garvinex.S3Mock
import com.garvinex.downloadProgress
import com.garvinex.uploadProgress
import java.io.File
import java.net.URI
import kotlin.system.exitProcess
import linksharing.AuthService
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Example host: does Flutter's and the system's part for MainActivity under Robolectric and sends
 * it the calls of a JSON file, given as the argument (default example/calls.json). Java properties:
 * example.folder, the folder to answer the folder request with (default: a new one holding Storj/);
 * example.auth=off leaves the auth service's stand-in stopped.
 */
fun main(args: Array<String>) {
    System.setProperty("example.calls", args.getOrElse(0) { "example/calls.json" })
    // Robolectric's sandbox is made by its JUnit runner, so the host runs as one.
    val result = JUnitCore().run(ExampleHost::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
class ExampleHost {
    @Test
    fun run() {
        val picked = System.getProperty("example.folder", "")
        val channel = if (picked.isEmpty()) Channel() else Channel(File(picked))
        println("picked folder: ${channel.folder}")

        val calls = ObjectMapper().readValue(File(System.getProperty("example.calls")), List::class.java).map { it as Map<*, *> }
        // Gateway mode (storj_init_dev with an empty access) talks to S3Mock, the gateway's stand-in.
        val gateway = calls.any { it["method"] == "storj_init_dev" && (it["arguments"] as Map<*, *>)["_access"] == "" }
        val s3 = if (gateway) S3Mock(9090).also { println("gateway stand-in (S3Mock) on http://localhost:9090") } else null
        // storj_share posts to the auth service that the config names: its stand-in runs there.
        val authUrl = URI(Helper.getConfigValue(RuntimeEnvironment.getApplication(), "authService")!!)
        val share = calls.any { it["method"] == "storj_share" } && System.getProperty("example.auth") != "off"
        val auth = if (share) AuthService(authUrl.port).also { println("auth service stand-in on $authUrl") } else null

        var transfer: String? = null
        for (entry in calls) {
            val method = entry["method"] as String
            // A cancel goes out while its transfer runs; any other call waits for it to end.
            if (transfer != null && method != "storj_${transfer}_cancel") {
                waitForTransfer(channel, transfer)
            }
            transfer = null
            if (method == "storj_upload_object") uploadProgress = 0
            if (method == "storj_download_object") downloadProgress = 0
            val reply = channel.call(method, entry["arguments"])
            println("$method ${entry["arguments"] ?: ""}")
            println(if (reply.code == null) "    -> value: ${reply.value}" else "    -> error: ${reply.code}: ${reply.message}")
            if (reply.code == null && method.matches(Regex("storj_(up|down)load_object"))) {
                transfer = method.removePrefix("storj_").removeSuffix("_object")
            }
        }
        if (transfer != null) waitForTransfer(channel, transfer)

        println("files under the picked folder:")
        channel.folder.walkTopDown().drop(1).forEach {
            println(if (it.isFile) "    ${it.relativeTo(channel.folder)}  ${it.length()} bytes" else "    ${it.relativeTo(channel.folder)}/")
        }
        s3?.stop()
        auth?.stop()
    }

    /** Waits until the transfer's published progress reaches 100 (done) or -100 (failed). */
    private fun waitForTransfer(channel: Channel, transfer: String) {
        val progress = channel.awaitProgress { if (transfer == "upload") uploadProgress else downloadProgress }
        println("    $transfer progress: $progress")
    }
}
