package com.garvinex.example

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.fasterxml.jackson.databind.ObjectMapper
import com.garvinex.Helper
import com.garvinex.MainActivity
import com.garvinex.S3Mock
import com.garvinex.downloadProgress
import com.garvinex.uploadProgress
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.net.URI
import java.nio.file.Files
import kotlin.system.exitProcess
import linksharing.AuthService
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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
    private val timeoutMillis = 120_000L

    @Test
    fun run() {
        val folder = System.getProperty("example.folder", "").let {
            if (it.isEmpty()) Files.createTempDirectory("picked").toFile().also { File(it, "Storj").mkdir() } else File(it)
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The system's folder picker: the user picks the folder.
        val shadow = shadowOf(activity)
        val request = shadow.nextStartedActivityForResult
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(folder)))
        println("picked folder: $folder")

        val calls = ObjectMapper().readValue(File(System.getProperty("example.calls")), List::class.java)
        // Gateway mode (storj_init_dev with an empty access) talks to S3Mock, the gateway's stand-in.
        val gateway = calls.any { (it as Map<*, *>)["method"] == "storj_init_dev" && (it["arguments"] as Map<*, *>)["_access"] == "" }
        val s3 = if (gateway) S3Mock(9090).also { println("gateway stand-in (S3Mock) on http://localhost:9090") } else null
        // storj_share posts to the auth service that the config names: its stand-in runs there.
        val authUrl = URI(Helper.getConfigValue(activity, "authService")!!)
        val share = calls.any { (it as Map<*, *>)["method"] == "storj_share" } && System.getProperty("example.auth") != "off"
        val auth = if (share) AuthService(authUrl.port).also { println("auth service stand-in on $authUrl") } else null
        var transfer: String? = null
        for (entry in calls) {
            val method = (entry as Map<*, *>)["method"] as String
            // A cancel goes out while its transfer runs; any other call waits for it to end.
            if (transfer != null && method != "storj_${transfer}_cancel") {
                waitForTransfer(transfer)
            }
            transfer = null
            if (method == "storj_upload_object") uploadProgress = 0
            if (method == "storj_download_object") downloadProgress = 0
            val reply = send(activity, MethodCall(method, entry["arguments"]))
            println("$method ${entry["arguments"] ?: ""}\n    -> $reply")
            if (reply.startsWith("value") && method.matches(Regex("storj_(up|down)load_object"))) {
                transfer = method.removePrefix("storj_").removeSuffix("_object")
            }
        }
        if (transfer != null) waitForTransfer(transfer)

        println("files under the picked folder:")
        folder.walkTopDown().drop(1).forEach {
            println(if (it.isFile) "    ${it.relativeTo(folder)}  ${it.length()} bytes" else "    ${it.relativeTo(folder)}/")
        }
        s3?.stop()
        auth?.stop()
    }

    /** Sends one call through the channel and idles the main looper until the reply comes. */
    private fun send(activity: MainActivity, call: MethodCall): String {
        var reply: String? = null
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) { reply = "value: $result" }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { reply = "error: $errorCode: $errorMessage" }
            override fun notImplemented() { reply = "not implemented" }
        }
        activity.flutterEngine.dartExecutor.send(MainActivity.CHANNEL, call, result)
        val end = System.currentTimeMillis() + timeoutMillis
        while (reply == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return reply ?: "no reply in ${timeoutMillis / 1000} s"
    }

    /** Waits until the transfer's published progress reaches 100 (done) or -100 (failed). */
    private fun waitForTransfer(transfer: String) {
        val end = System.currentTimeMillis() + timeoutMillis
        fun progress() = if (transfer == "upload") uploadProgress else downloadProgress
        while (progress() != 100 && progress() != -100 && System.currentTimeMillis() < end) {
            Thread.sleep(10)
        }
        println("    $transfer progress: ${progress()}")
    }
}
