package com.garvinex

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.storj.Access
import io.storj.Uplink
import java.io.File
import java.nio.file.Files
import java.util.Base64
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A reply on the channel: the value, or the error code and message. */
data class Reply(val value: Any?, val code: String? = null, val message: String? = null)

/**
 * MainActivity as the app starts it, its folder request answered with [folder] (by default a new
 * one holding Storj/), and its channel. The tests and the example host talk to it through here.
 */
class Channel(val folder: File = Files.createTempDirectory("picked").toFile().also { File(it, "Storj").mkdir() }) {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    init {
        val shadow = shadowOf(activity)
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(folder)))
    }

    fun call(method: String, vararg args: Pair<String, Any>) = call(method, mapOf(*args))

    /** Sends one call and idles the main looper until its reply comes. */
    fun call(method: String, arguments: Any?): Reply = callTogether(MethodCall(method, arguments))[0]

    /** Sends the calls before any reply is handled, as the Dart side may, then waits for each reply. */
    fun callTogether(vararg calls: MethodCall): List<Reply> {
        val replies = arrayOfNulls<Reply>(calls.size)
        calls.forEachIndexed { i, call ->
            activity.flutterEngine.dartExecutor.send(MainActivity.CHANNEL, call, object : MethodChannel.Result {
                override fun success(result: Any?) { replies[i] = Reply(result) }
                override fun error(code: String, message: String?, details: Any?) { replies[i] = Reply(null, code, message) }
                override fun notImplemented() { replies[i] = Reply(null, "notImplemented") }
            })
        }
        val end = System.currentTimeMillis() + 60_000
        while (null in replies && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return replies.map { it ?: Reply(null, "no reply", "none in 60 s") }
    }

    /** Uploads [file] (a folder when it is one) under [prefix] and returns its final progress. */
    fun upload(bucket: String, file: File, prefix: String = "docs"): Int {
        uploadProgress = 0
        assertEquals(Reply("true"), call("storj_upload_object", "_isFolder" to "${file.isDirectory}", "_bucket" to bucket,
            "_localPath" to file.path, "_fileName" to file.name, "_prefix" to prefix))
        return awaitProgress { uploadProgress }
    }

    /** Downloads [name] from under [prefix] into the picked folder and returns its final progress. */
    fun download(bucket: String, name: String, isFolder: Boolean, prefix: String = "docs"): Int {
        downloadProgress = 0
        assertEquals(Reply("true"), call("storj_download_object", "_isFolder" to "$isFolder", "_bucket" to bucket,
            "_fileName" to name, "_prefix" to prefix))
        return awaitProgress { downloadProgress }
    }

    /** Waits for the transfer's published progress to reach 100 or -100, and returns it. */
    fun awaitProgress(progress: () -> Int): Int {
        val end = System.currentTimeMillis() + 60_000
        while (progress() != 100 && progress() != -100 && System.currentTimeMillis() < end) Thread.sleep(5)
        return progress()
    }
}

private var satellites = 0

/** A serialized access grant on a satellite of its own, with extra JSON fields. */
fun grant(extra: String = ""): String {
    val json = """{"satellite_addr":"sat${++satellites}.test:7777","api_key":"key"$extra}"""
    return Base64.getUrlEncoder().encodeToString(json.toByteArray())
}

/** Stores an object straight on the access's satellite, as another client would. */
fun store(grant: String, bucket: String, key: String, data: ByteArray) {
    Uplink().openProject(Access.parse(grant)).uploadObject(bucket, key).apply { write(data); commit() }
}

/** Reads an object straight from the access's satellite. */
fun fetch(grant: String, bucket: String, key: String): ByteArray =
    Uplink().openProject(Access.parse(grant)).downloadObject(bucket, key).readBytes()

/** A local folder album/ holding a file, sub/ with a file, and an empty folder. */
fun album(parent: File): File = File(parent, "album").apply {
    File(this, "sub").mkdirs()
    File(this, "empty").mkdirs()
    File(this, "p.txt").writeText("page one")
    File(this, "sub/q.txt").writeText("page two, deeper")
}
